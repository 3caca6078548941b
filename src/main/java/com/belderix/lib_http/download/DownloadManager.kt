/*
 * Streams one URL to a file. Builder calls set the target and the callbacks, and download launches
 * a main-thread coroutine that reads the body on IO in 8 KB chunks, reporting progress back on
 * main. The shared OkHttpClient is built once for all downloads. Without a target file, download
 * does nothing; cancel stops the job and then calls onCancel.
 */
package com.belderix.lib_http.download

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Downloads [url] into a file: `DownloadManager.url(u).file(dir, name).onSuccess { path -> }.download(scope)`; callbacks run on the main thread. */
class DownloadManager private constructor(private val url: String) {
    private var target: File? = null
    private var start: (() -> Unit)? = null
    private var cancel: (() -> Unit)? = null
    private var progress: ((Long, Long, Float, Boolean) -> Unit)? = null
    private var success: ((String) -> Unit)? = null
    private var error: ((Int, String) -> Unit)? = null
    private var job: Job? = null

    fun file(dir: File, name: String) = apply { target = File(dir, name) }
    fun file(dir: String, name: String) = file(File(dir), name)
    fun onStart(l: () -> Unit) = apply { start = l }
    fun onCancel(l: () -> Unit) = apply { cancel = l }
    fun onProgress(l: (currentSize: Long, summarySize: Long, progress: Float, done: Boolean) -> Unit) = apply { progress = l }
    fun onSuccess(l: (String) -> Unit) = apply { success = l }
    fun onError(l: (Int, String) -> Unit) = apply { error = l }

    fun download(scope: CoroutineScope) {
        // With no target set there is no request and no callback, not even onStart.
        val file = target ?: return
        job = scope.launch(Dispatchers.Main) {
            start?.invoke()
            try {
                withContext(Dispatchers.IO) {
                    client.newCall(Request.Builder().url(url).build()).execute().use { rsp ->
                        val body = rsp.body
                        // A non-2xx answer becomes a DownloadError carrying the HTTP code and
                        // reason, and it is reported through onError.
                        if (!rsp.isSuccessful || body == null) throw DownloadError(rsp.code, rsp.message)
                        // contentLength is -1 when the server sends no length; progress then
                        // reports 0f until the final call.
                        val total = body.contentLength()
                        file.parentFile?.mkdirs()
                        var done = 0L
                        body.byteStream().use { input -> file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                // Checks for cancellation between chunks, so cancel stops the copy
                                // at the next 8 KB read; the CancellationException it throws
                                // passes both catch clauses.
                                ensureActive()
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                // Each chunk switches to main for the callback; for example, 4096
                                // of 16384 bytes reports 0.25.
                                progress?.let { p -> withContext(Dispatchers.Main) { p(done, total, if (total > 0) done.toFloat() / total else 0f, false) } }
                            }
                        } }
                        progress?.let { p -> withContext(Dispatchers.Main) { p(done, total, 1f, true) } }
                    }
                }
                success?.invoke(file.path)
            } catch (e: DownloadError) {
                error?.invoke(e.code, e.message)
            } catch (e: java.io.IOException) {
                // Transport failures report code -1 with the exception's text.
                error?.invoke(-1, e.toString())
            }
        }
    }

    fun cancel(scope: CoroutineScope) {
        job?.cancel()
        job = null
        scope.launch(Dispatchers.Main) { cancel?.invoke() }
    }

    private class DownloadError(val code: Int, override val message: String) : Exception(message)

    companion object {
        private val client by lazy { OkHttpClient() }
        fun url(url: String) = DownloadManager(url)
    }
}
