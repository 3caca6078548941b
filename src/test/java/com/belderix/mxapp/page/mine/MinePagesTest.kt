/*
 * Routes to every mine page through MxRouter and checks that each one builds, then checks two
 * pages in detail. The night mode list must save its choice through NightModeUtil, and the help
 * items page must fill its list from a TestCloud server. Navigation goes through the application
 * context, so each started intent is read from the application's shadow and must be taken off
 * before the next route.
 */
package com.belderix.mxapp.page.mine

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.utils.NightModeUtil
import com.belderix.mxapp.page.mine.ui.MineMenuActivity
import com.belderix.mxapp.page.mine.ui.NightModeActivity
import com.belderix.mxapp.page.mine.ui.UseHelpItemsActivity
import com.belderix.mxapp.TestCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MinePagesTest {
    /**
     * Route names under /page/mine/. Every one except AboutActivity is expected to open a
     * MineMenuActivity.
     */
    private val paths = listOf("ProductExperiencePanelActivity", "ThirdVoiceServiceActivity", "NightModeActivity",
        "ProductExperienceActivity", "ClipImageActivity", "UseHelpItemsActivity", "AboutActivity", "SelectReplaceDeviceActivity",
        "PersonalSettingActivity", "MessageSettingActivity", "MoreServiceActivity", "UseHelpActivity",
        "DeleteAccountConfirmActivity", "MessageCenterActivity", "SystemSettingActivity")

    @Test
    fun everyMineRouteOpensItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        paths.forEach { path ->
            MxRouter.build("/page/mine/$path").navigation(app)
            val intent = shadowOf(app).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // The boolean equality checks both directions: AboutActivity must not be a
            // MineMenuActivity and every other route must be one. The path doubles as the failure
            // message.
            assertTrue(path, activity is MineMenuActivity == (path != "AboutActivity"))
        }
    }

    @Test
    fun nightModeRowSavesTheMode() {
        val page = Robolectric.buildActivity(NightModeActivity::class.java).setup().get()
        // Row index 2 is expected to select MODE_NIGHT_YES.
        page.binding.items.getChildAt(2).performClick()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, NightModeUtil.getCurrentMode())
    }

    @Test
    fun helpItemsComeFromTheCloud() = TestCloud.start().use {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), UseHelpItemsActivity::class.java).putExtra("faq.type", 1)
        val page = Robolectric.buildActivity(UseHelpItemsActivity::class.java, intent).setup().get()
        // Polls for up to 15 seconds. Each round idles the main looper so posted results reach the
        // list, then sleeps 20 ms so network threads can run.
        val end = System.currentTimeMillis() + 15000
        while (page.binding.items.childCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals("Privacy Policy", (page.binding.items.getChildAt(0) as TextView).text.toString())
    }
}
