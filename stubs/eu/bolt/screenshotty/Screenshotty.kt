// Stand-in for screenshotty (eu.bolt:screenshotty; not served here): a screenshot of the activity's
// window, drawn from its views. Only the members the colour page calls.
package eu.bolt.screenshotty

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

interface Screenshot

class ScreenshotBitmap(val bitmap: Bitmap) : Screenshot

class ScreenshotActionOrder private constructor() { companion object { @JvmStatic fun pixelCopyFirst() = ScreenshotActionOrder() } }

class ScreenshotResult internal constructor(private val root: View, private val take: () -> Screenshot) {
    fun interface Subscription { fun dispose() }

    /**
     * Takes the screenshot once the window has drawn its pending changes (as the library's pixel
     * copy does: the result comes later) and hands it, or the failure, to the observer.
     */
    fun observe(onSuccess: (Screenshot) -> Unit, onError: (Throwable) -> Unit): Subscription {
        var disposed = false
        root.post {
            if (!disposed) try { onSuccess(take()) } catch (e: RuntimeException) { onError(e) }
        }
        return Subscription { disposed = true }
    }
}

interface ScreenshotManager {
    fun makeScreenshot(): ScreenshotResult
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}

class ScreenshotManagerBuilder(private val activity: Activity) {
    fun withPermissionRequestCode(code: Int) = this
    fun withCustomActionOrder(order: ScreenshotActionOrder) = this
    fun build(): ScreenshotManager = object : ScreenshotManager {
        override fun makeScreenshot() = ScreenshotResult(activity.window.decorView) {
            val root = activity.window.decorView
            require(root.width > 0 && root.height > 0) { "window not laid out" }
            ScreenshotBitmap(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) })
        }
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }
}
