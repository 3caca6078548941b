/*
 * Exercises the about page under Robolectric against a TestCloud server that each test instance
 * starts and tearDown closes. One test calls AppUpgrade.checkVersion directly on version strings
 * of differing lengths. The others build AboutActivity, drive it through its binding views, and
 * check what it shows, which dialog is the latest one, or which activity it starts next. The
 * privacy test follows the started ProtocolActivity to its single WebView and fetches the loaded
 * address with OkHttp to check the served text.
 */
package com.belderix.mxapp.page.mine

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.upgrade.AppUpgrade
import com.belderix.mxapp.base.upgrade.AppUpgradeState
import com.belderix.mxapp.page.device.ui.BeldeRixDebugActivity
import com.belderix.mxapp.page.mine.ui.AboutActivity
import com.belderix.mxapp.ui.ProtocolActivity
import com.belderix.mxapp.waitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * Started as a field initializer, and JUnit creates a new instance for each test method, so
     * every test gets its own server.
     */
    private val cloud = TestCloud.start()

    @After
    fun tearDown() = cloud.close()

    @Test
    fun versionNamesOfOtherLengthsStillUpgrade() {
        // The cases expect a numeric comparison of each part, not a textual one: "1.9.0" to
        // "1.10.0" is an upgrade even though "9" sorts after "1" as text. With the force flag,
        // "1.2" to "1.2.1" gives FORCE_UPGRADE. "1.2.0" against "1.2" is no upgrade.
        assertEquals(AppUpgradeState.NORMAL_UPGRADE, AppUpgrade.checkVersion("1.9.0", "1.10.0", false))
        assertEquals(AppUpgradeState.FORCE_UPGRADE, AppUpgrade.checkVersion("1.2", "1.2.1", true))
        assertEquals(AppUpgradeState.NO_UPGRADE, AppUpgrade.checkVersion("1.10.0", "1.9.9", false))
        assertEquals(AppUpgradeState.NO_UPGRADE, AppUpgrade.checkVersion("1.2.0", "1.2", false))
    }

    @Test
    fun checksTheCloudForANewerAppAndOffersIt() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The newer version arrives from the cloud asynchronously, so the test polls until the
        // label is visible before it reads "9.9.0" from it.
        waitUntil { about.binding.newAppVersion.visibility == View.VISIBLE }
        assertEquals("9.9.0", about.binding.newAppVersion.text.toString())
        about.binding.checkAppVersion.performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun vendorCodeDialogReopensAfterACancel() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The test expects a second round of ten taps after the cancel to produce a different
        // dialog that is showing, so a cancelled dialog does not block reopening.
        repeat(10) { about.binding.logo.performClick() }
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first.isShowing)
        first.cancel()
        repeat(10) { about.binding.logo.performClick() }
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertTrue(second.isShowing)
    }

    @Test
    fun theVendorDebugCodeOpensTheMeshDebugPage() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        repeat(10) { about.binding.logo.performClick() }
        // The first child of the dialog's content view is taken as the layout box. Index 2 is cast
        // as the code field and child 1 of index 3 as the confirm button, so any change to the
        // dialog's child order breaks these casts.
        val box = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (box.getChildAt(2) as EditText).setText("5787")
        (box.getChildAt(3) as ViewGroup).getChildAt(1).performClick() // confirm
        val next = shadowOf(about).nextStartedActivity
        assertEquals(BeldeRixDebugActivity::class.java.name, next.component!!.className)
        // Building the started debug activity from the intent the about page sent checks that the
        // activity can actually be created from it.
        Robolectric.buildActivity(BeldeRixDebugActivity::class.java, next).setup()
    }

    /** The privacy entry opens the agreement page, whose address (with the theme the page adds) shows the text. */
    @Test
    fun privacyOpensTheAgreementPageWithItsText() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.binding.privacy.performClick()
        // The click starts the agreement page only after asynchronous work, so the test waits for
        // a started intent before taking it with nextStartedActivity.
        waitUntil { shadowOf(about).peekNextStartedActivity() != null }
        val page = Robolectric.buildActivity(ProtocolActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        // Collects the whole view tree depth first, root first, so the single WebView is found
        // wherever the page placed it.
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
        val url = shadowOf(views(page.window.decorView).filterIsInstance<WebView>().single()).lastLoadedUrl
        // Fetches the loaded address over HTTP. The body is also passed as the assertion message,
        // so a failure shows what was served.
        val text = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(text, "<h1>Privacy Policy</h1>" in text)
    }
}
