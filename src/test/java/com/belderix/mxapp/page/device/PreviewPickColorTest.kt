/*
 * Checks that the camera-tracing page finds the LED and logs in over UDP on the loopback address.
 * A background thread answers the page's first datagram on port 10100 with JSON naming a MAC and
 * the port of a second socket. It then keeps the first datagram that reaches that second socket
 * and replies with seven fixed bytes. The test routes to the page and waits for that datagram. It
 * recomputes the login code with AESUtil and compares it, then presses the shutter to check that
 * tracing starts.
 */
package com.belderix.mxapp.page.device

import android.os.Looper
import android.widget.TextView
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.page.device.ui.PreviewPickColorActivity
import com.belderix.mxapp.page.device.utils.AESUtil
import com.belderix.mxapp.page.device.utils.SocketUtil
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The tracing page, by its page_device route, finds the LED that answers {"Query":"MXLED"} on
 * UDP 10100 (a stand-in on 127.0.0.1), logs in with the code made from its MAC, and can then trace.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewPickColorTest {
    @Test
    fun findsTheLedAndLogsIn() {
        val local = InetAddress.getByName("127.0.0.1")
        // Port 10100 is bound before the page is opened, because a query sent to a port that has
        // no socket is dropped.
        val query = DatagramSocket(10100, local)
        // Port 0 lets the system choose a free port, and the answer at 96 tells the page which
        // one.
        val control = DatagramSocket(0, local)
        // The thread fills auth and the test thread polls it. Its empty start keeps the wait at
        // 110 going until the datagram arrives.
        var auth = ByteArray(0)
        Thread {
            val p = DatagramPacket(ByteArray(512), 512)
            // receive blocks until the page's query arrives. The packet keeps the sender's address
            // and port for the reply.
            query.receive(p)
            val answer = """{"Name":"MXLED","MAC":"AABBCCDDEEFF","Port":${control.localPort}}""".toByteArray()
            query.send(DatagramPacket(answer, answer.size, p.address, p.port))
            val c = DatagramPacket(ByteArray(512), 512)
            control.receive(c)
            // The 512-byte buffer is cut to the length of the datagram actually received.
            auth = c.data.copyOf(c.length)
            control.send(DatagramPacket(byteArrayOf(1, 0, 0, 0, 0, 0, 0), 7, c.address, c.port))
        }.start()
        // With the broadcast address set to loopback, the page's query reaches the socket above
        // instead of the network. It has to be set before navigating.
        SocketUtil.broadcastAddress = "127.0.0.1"

        // Routing by path checks that the route maps to PreviewPickColorActivity. The shadow only
        // records the start, so the activity is then built by hand from the recorded intent.
        MxRouter.build("/page/device/cameraTracing").navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PreviewPickColorActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PreviewPickColorActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 15000
        // The wait lasts up to 15 s for at least 29 bytes, the end of the 16-byte code field at
        // offsets 13 to 29.
        while (auth.size < 29 && System.currentTimeMillis() < end) Thread.sleep(20)
        // The extra sleep and the looper idle let the page handle the seven-byte reply and run its
        // posted callbacks before the shutter is pressed.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()

        // Field 1: the 4-byte random; field 2: AES(md5(MAC), md5(random)).
        val random = auth.copyOfRange(6, 10)
        // Each random byte becomes two lowercase hex digits. For example, bytes 0x0A and 0xFF give
        // "0aff".
        val hex = random.joinToString("") { "%02x".format(it) }
        val code = AESUtil.encryptFog(AESUtil.md5("AABBCCDDEEFF"), AESUtil.md5(hex))
        // Only bytes 13 to 29 of the datagram are compared with the code.
        assertArrayEquals(code, auth.copyOfRange(13, 29))
        page.binding.ivCameraShutter.performClick()
        // The description shows the stop text only once tracing has begun.
        assertEquals(page.getString(R.string.mx_light_follow_stop), (page.binding.tvTraceColorDesc as TextView).text.toString())
        page.finish()
        query.close(); control.close()
    }
}
