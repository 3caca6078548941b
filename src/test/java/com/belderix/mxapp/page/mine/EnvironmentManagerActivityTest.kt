/*
 * Checks that choosing an environment on EnvironmentManagerActivity first shows a confirm dialog
 * naming the target. It then checks that HttpEnvHelper.switchEnv stores the env and swaps which
 * launcher entry is enabled. The launchers lambda queries the package manager for this package's
 * MAIN/LAUNCHER activities and pairs each name with its target activity, so the test can assert
 * that exactly one entry, pointing at MainActivity, is listed before and after the switch.
 */
package com.belderix.mxapp.page.mine

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.mine.ui.EnvironmentManagerActivity
import com.belderix.mxapp.page.mine.utils.HttpEnvHelper
import com.belderix.mxapp.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EnvironmentManagerActivityTest {
    @Test
    fun switchingAsksFirstThenSavesTheEnvAndEnablesOneLauncher() {
        val page = Robolectric.buildActivity(EnvironmentManagerActivity::class.java).setup().get()
        // Evaluated again on each call, so it reflects the component enabled states at that
        // moment. targetActivity is filled only for activity aliases, which is how both entries
        // resolve to MainActivity.
        val launchers = { page.packageManager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(page.packageName), 0).map { it.activityInfo.name to it.activityInfo.targetActivity } }
        assertEquals(listOf("com.belderix.mxapp.ui.StartActivity" to MainActivity::class.java.name), launchers())
        page.binding.test.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<android.view.View>(android.R.id.content).allTexts().any { "debugTest" in it })
        // The dialog's confirm does this, then ends the process (which a test cannot survive).
        HttpEnvHelper.switchEnv(page, "debugTest")
        // After the switch, the Test entry must be explicitly enabled and the default
        // StartActivity explicitly disabled, rather than either being left at its manifest
        // default.
        assertEquals("debugTest", AppConfigManager.getEnv())
        val pm = page.packageManager
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            pm.getComponentEnabledSetting(ComponentName(page, "com.belderix.mxapp.ui.StartActivity.Test")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            pm.getComponentEnabledSetting(ComponentName(page, "com.belderix.mxapp.ui.StartActivity")))
        assertEquals(listOf("com.belderix.mxapp.ui.StartActivity.Test" to MainActivity::class.java.name), launchers())
    }

    /**
     * Depth-first collection of the text of every TextView below a view; views that are neither a
     * TextView nor a ViewGroup contribute nothing.
     */
    private fun android.view.View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
