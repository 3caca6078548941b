package com.belderix.mxapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.MXBusinessApplication
import com.belderix.mxapp.ui.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the app as Android does (Application, then the launcher) and follows the screens it opens
 * to the one it lands on; prints that screen's texts and saves target/screen.png.
 * The cloud stand-in runs on this machine; with -Dlogin an account is registered and logged in first.
 * With -Droute=<path> the route is opened through MxRouter instead.
 * Screens are laid out at a phone's size (360x640 dp, xxhdpi) by their own windows; a dialog shown on top
 * is printed after the screen and saved as target/dialog.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartAppTest {

    @Test
    fun startsFromTheLauncher() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MXBusinessApplication)
        val server = TestCloud.start()
        if (System.getProperty("login") != null) TestCloud.login(server)
        val route = System.getProperty("route").orEmpty()
        var activity: Activity = if (route.isEmpty()) {
            Robolectric.buildActivity(MainActivity::class.java).setup().get()
        } else {
            MxRouter.build(route).navigation(app)
            Robolectric.buildActivity(Activity::class.java).setup().get()
        }
        var next: Intent? = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            next = shadowOf(activity).nextStartedActivity
        }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        collectTexts(root, texts)
        println("Screen: ${activity.javaClass.name}")
        texts.forEach { println("  $it") }
        saveScreenshot(root, File("target/screen.png"))
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            val dialogRoot = dialog.window!!.decorView
            val dialogTexts = ArrayList<String>()
            collectTexts(dialogRoot, dialogTexts)
            println("Dialog: ${dialog.javaClass.name} (${dialogRoot.width}x${dialogRoot.height} px)")
            dialogTexts.forEach { println("  $it") }
            saveScreenshot(dialogRoot, File("target/dialog.png"))
            texts.addAll(dialogTexts)
        }
        assertTrue(texts.isNotEmpty())
        server.close()
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }

    private fun saveScreenshot(root: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
