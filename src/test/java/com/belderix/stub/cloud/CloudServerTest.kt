package com.belderix.stub.cloud

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** The account rules the login screens rely on, over HTTP against the stand-in. */
class CloudServerTest {
    private fun call(server: CloudServer, method: String, path: String, body: Map<String, Any>? = null, token: String? = null): Map<*, *> {
        val con = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        con.requestMethod = method
        token?.let { con.setRequestProperty("Authorization", it) }
        if (body != null) {
            con.doOutput = true
            con.outputStream.use { it.write(Gson().toJson(body).toByteArray()) }
        }
        return Gson().fromJson(con.inputStream.reader().readText(), Map::class.java)
    }

    private fun code(answer: Map<*, *>) = (answer["code"] as Double).toInt()

    @Test
    fun registerWithCodeThenLoginActsForThatAccount() {
        CloudServer().start().use { s -> check(s) }
    }

    private fun check(s: CloudServer) {
        call(s, "POST", "/app/v1/auth/sendVerifyCode", mapOf("account" to "13800000000", "scene" to 1))
        val sent = s.lastCode("13800000000")!!
        val wrong = (sent.toInt() + 1).toString().padStart(6, '0').takeLast(6)
        val reg = mapOf("phone" to "13800000000", "password" to "abc123")
        assertEquals(10003, code(call(s, "POST", "/app/v1/auth/register", reg + ("code" to wrong))))
        assertEquals(200, code(call(s, "POST", "/app/v1/auth/register", reg + ("code" to sent))))

        assertEquals(10002, code(call(s, "POST", "/app/v1/auth/login", mapOf("account" to "13800000000", "password" to "abc124"))))
        val login = call(s, "POST", "/app/v1/auth/login", mapOf("account" to "13800000000", "password" to "abc123"))
        val token = (login["data"] as Map<*, *>)["token"] as String

        val rooms = call(s, "GET", "/app/v4/room/list?home_id=${s.homeId("13800000000")}&page_no=1&page_size=199", token = token)
        assertEquals(200, code(rooms))
        assertEquals(10401, code(call(s, "GET", "/app/v4/room/list?home_id=${s.homeId("13800000000")}", token = "x")))
    }
}
