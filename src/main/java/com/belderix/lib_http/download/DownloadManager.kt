package com.belderix.lib_http.download

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads one URL to a file: `DownloadManager.url(u).file(dir, name).onSuccess { path -> }.download(scope)`.
 * The callbacks run on the main thread; onSuccess gets the file's absolute path.
 */
class DownloadManager private constructor(private val url: String) {
    companion object {
        private val client by lazy { OkHttpClient() }
        fun url(url: String) = DownloadManager(url)
    }

    private var target: File? = null
    private var job: Job? = null
    private var start: (() -> Unit)? = null
    private var cancel: (() -> Unit)? = null
    private var progress: ((Long, Long, Float, Boolean) -> Unit)? = null
    private var error: ((Int, String) -> Unit)? = null
    private var success: ((String) -> Unit)? = null

    fun file(dir: File, name: String) = apply { target = File(dir, name) }
    fun file(dir: String, name: String) = file(File(dir), name)
    fun onStart(f: () -> Unit) = apply { start = f }
    fun onCancel(f: () -> Unit) = apply { cancel = f }
    fun onProgress(f: (current: Long, total: Long, ratio: Float, isDone: Boolean) -> Unit) = apply { progress = f }
    fun onError(f: (code: Int, msg: String) -> Unit) = apply { error = f }
    fun onSuccess(f: (String) -> Unit) = apply { success = f }

    fun download(scope: CoroutineScope) {
        val file = target ?: return error?.invoke(-1, "no file") ?: Unit
        job = scope.launch(Dispatchers.Main) {
            start?.invoke()
            val failure = withContext(Dispatchers.IO) {
                try {
                    client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                        val body = response.body
                        if (!response.isSuccessful || body == null) return@withContext response.code to response.message
                        val total = body.contentLength()
                        file.parentFile?.mkdirs()
                        var current = 0L
                        file.outputStream().use { out ->
                            body.byteStream().use { input ->
                                val buf = ByteArray(8192)
                                while (true) {
                                    val n = input.read(buf)
                                    if (n < 0) break
                                    out.write(buf, 0, n)
                                    current += n
                                    val c = current
                                    withContext(Dispatchers.Main) {
                                        progress?.invoke(c, total, if (total > 0) c.toFloat() / total else 0f, c == total)
                                    }
                                }
                            }
                        }
                        null
                    }
                } catch (e: java.io.IOException) {
                    -1 to (e.message ?: e.toString())
                }
            }
            if (failure == null) success?.invoke(file.absolutePath) else error?.invoke(failure.first, failure.second)
        }
    }

    fun cancel(scope: CoroutineScope) {
        job?.cancel()
        scope.launch(Dispatchers.Main) { cancel?.invoke() }
    }
}
