/*
 * Keeps one UDP socket to a light on the local network. Sends go to the broadcast address until a
 * datagram arrives, then to whichever address sent the latest one. initSocket opens the socket and
 * starts a daemon receive thread that passes each datagram to the listener. releaseSocket closes
 * the socket, which ends that thread, and forgets the peer.
 */
package com.belderix.mxapp.page.device.utils

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The UDP link to the LAN light: sends go to [broadcastAddress] until a device answers, then to
 * the address that answered; each datagram received is handed to the listener.
 */
object SocketUtil {
    val service: ExecutorService = Executors.newSingleThreadExecutor()
    var broadcastAddress = "255.255.255.255"

    @Volatile private var socket: DatagramSocket? = null
    @Volatile private var peer: InetAddress? = null
    private var listener: ((ByteArray) -> Unit)? = null

    fun initSocket() {
        // Closing any earlier socket first ends its receive thread. That thread holds its own
        // socket in a local, so it never reads the new one.
        releaseSocket()
        val s = DatagramSocket().apply { broadcast = true }
        socket = s
        Thread {
            val buffer = ByteArray(2048)
            while (!s.isClosed) {
                val packet = DatagramPacket(buffer, buffer.size)
                // receive throws once the socket is closed, and breaking here is how the thread
                // stops.
                try { s.receive(packet) } catch (e: Exception) { break }
                peer = packet.address
                // copyOf trims to the received length and detaches from the shared buffer, so the
                // next receive cannot overwrite what the listener holds. The listener runs on this
                // receive thread.
                listener?.invoke(packet.data.copyOf(packet.length))
            }
        }.apply { isDaemon = true }.start()
    }

    fun setReceiveDataListener(listener: (ByteArray) -> Unit) { this.listener = listener }

    fun sendData(data: ByteArray, port: Int) {
        val s = socket ?: return
        val to = peer ?: InetAddress.getByName(broadcastAddress)
        // With no socket the data is dropped at once, and a failed send is swallowed, so callers
        // get no error either way.
        try { s.send(DatagramPacket(data, data.size, to, port)) } catch (e: Exception) { }
    }

    fun releaseSocket() {
        socket?.close()
        socket = null
        // Clearing peer makes the next socket start by broadcasting again.
        peer = null
    }
}
