// Stand-in for the account endpoints of the app's cloud (lib/api/account/api/AccountApiService.kt):
// registration with a verification code, password and code login, reset, WeChat login and bind, documents.
package com.belderix.stub.cloud

import java.security.SecureRandom
import java.util.UUID

/**
 * Accounts are keyed by the phone number or e-mail the app sends (`account`, `phone` or `email`).
 * Codes are 6 random digits, valid for 10 minutes, used up by the call they authorise (checkVerifyCode
 * only looks, since register/reset send the same code again). Errors: 10400 missing/bad parameter,
 * 10001 already registered, 10002 wrong account or password, 10003 wrong code, 10005 no valid code,
 * 10004 not registered, 10401 bad token, 10404 no such document.
 */
internal class Accounts(private val server: CloudServer) {
    class Account(val id: Int, val name: String, var password: String?, val area: String?, val country: String?)
    class Code(val code: String, val until: Long)

    private val byName = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()
    val codes = HashMap<String, Code>()
    private val linked = HashMap<String, Account>()          // "wechat:<authcode>" -> account
    private val pending = HashMap<String, String>()          // register_token -> third-party id
    private val random = SecureRandom()

    fun byName(name: String) = byName[name] ?: throw IllegalArgumentException("no account $name")
    fun byToken(token: String?): Account? = token?.let { tokens[it] }

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/app/v1/auth/sendVerifyCode") { c -> send(c) }
        route("POST", "/app/v1/auth/checkVerifyCode") { c -> check(c, name(c), use = false); true }
        route("POST", "/app/v3/auth/account/check") { c -> mapOf("exist" to (name(c) in byName)) }
        route("POST", "/app/v1/auth/register") { c -> tokenOf(create(c, name(c))) }
        route("POST", "/app/v1/auth/login") { c ->
            val a = existing(name(c))
            if (a.password == null || a.password != password(c)) throw ApiError(10002, "wrong account or password")
            tokenOf(a)
        }
        route("POST", "/app/v3/auth/code/login") { c -> existing(name(c)).also { check(c, it.name) }.let(::tokenOf) }
        route("POST", "/app/v1/auth/resetPwdLogin") { c ->
            val a = existing(name(c))
            val pwd = password(c)
            check(c, a.name)
            a.password = pwd
            tokens.values.removeAll { it === a }
            tokenOf(a)
        }
        route("POST", "/app/v3/auth/reset/pwd") { c ->
            val a = existing(name(c))
            val token = c.str("token")
            if (tokens[token] !== a) throw ApiError(10401, "token invalid")
            a.password = password(c)
            mapOf("token" to token)
        }
        route("POST", "/app/v4/auth/autologin") { c ->
            val id = c.str("type") + ":" + c.str("authcode")
            linked[id]?.let { mapOf("status" to 1, "access_token" to login(it)) }
                ?: UUID.randomUUID().toString().let { pending[it] = id; mapOf("status" to 0, "register_token" to it) }
        }
        route("POST", "/app/v4/auth/autologin/addPhone") { c ->
            val rt = c.str("register_token")
            val id = pending[rt] ?: throw ApiError(10400, "register token invalid")
            val name = name(c)
            val a = byName[name]?.also {
                if (it.password != password(c)) throw ApiError(10002, "wrong account or password")
                check(c, name)
            } ?: create(c, name)
            linked[id] = a
            pending.remove(rt)
            mapOf("status" to 1, "access_token" to login(a))
        }
        route("GET", "/app/v1/help/docInfo") { c ->
            val type = c.int("type")
            val title = DOCS[type] ?: throw ApiError(10404, "no document of type $type")
            mapOf("title" to title, "url" to "${server.baseUrl}${CloudServer.DOC_PATH}/$type")
        }
    }

    /** The page a document's url (the path ends in its type; the app adds its own query) shows. */
    fun docPage(type: String): String {
        val title = DOCS[type.toIntOrNull()] ?: "Not found"
        return "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>"
    }

    private fun send(c: CloudServer.Call): Boolean {
        val name = name(c)
        if (!name.contains('@') && !name.all { it.isDigit() }) throw ApiError(10400, "not a phone number or e-mail: $name")
        val code = (0 until 6).map { random.nextInt(10) }.joinToString("")
        codes[name] = Code(code, System.currentTimeMillis() + 10 * 60_000)
        return true
    }

    private fun check(c: CloudServer.Call, name: String, use: Boolean = true) {
        val given = c.str("code", "smscode", "verify_code")
        val saved = codes[name]?.takeIf { it.until > System.currentTimeMillis() }
            ?: throw ApiError(10005, "no valid verification code, please send a new one")
        if (saved.code != given) throw ApiError(10003, "wrong verification code")
        if (use) codes.remove(name)
    }

    private fun create(c: CloudServer.Call, name: String): Account {
        if (name in byName) throw ApiError(10001, "account already registered")
        val pwd = password(c)
        check(c, name)
        val a = Account(byName.size + 1, name, pwd, c.opt("area"), c.opt("country_code"))
        byName[name] = a
        server.homes.create(a)
        return a
    }

    private fun existing(name: String) = byName[name] ?: throw ApiError(10004, "account not registered")
    private fun name(c: CloudServer.Call) = c.str("account", "phone", "email", "username").trim()
    private fun password(c: CloudServer.Call) = c.str("password", "pwd")
    private fun tokenOf(a: Account) = mapOf("token" to login(a))
    private fun login(a: Account) = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = a }

    companion object {
        val DOCS = mapOf(1 to "Privacy Policy", 2 to "User Agreement")
    }
}
