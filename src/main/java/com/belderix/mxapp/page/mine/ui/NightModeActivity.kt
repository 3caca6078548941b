/*
 * Lists the three night modes as rows and marks the one NightModeUtil reports as current. Tapping
 * a row passes that mode to NightModeUtil and redraws the list.
 */
package com.belderix.mxapp.page.mine.ui

import androidx.appcompat.app.AppCompatDelegate
import com.belderix.mxapp.base.utils.NightModeUtil
import com.belderix.mxapp.page.mine.R

/** Dark mode: follow the system, off or on, kept and applied through NightModeUtil. */
class NightModeActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_night_mode

    private val modes = listOf(
        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM to R.string.mx_mine_night_follow_system,
        AppCompatDelegate.MODE_NIGHT_NO to R.string.mx_mine_night_off,
        AppCompatDelegate.MODE_NIGHT_YES to R.string.mx_mine_night_on
    )

    override fun initRows() {
        // Cleared first because initRows runs again after each tap; without this, each tap would
        // append three more rows.
        binding.items.removeAllViews()
        modes.forEach { (mode, text) ->
            val mark = if (NightModeUtil.getCurrentMode() == mode) "  ✓" else ""
            row(getString(text) + mark) {
                NightModeUtil.changeMode(mode)
                NightModeUtil.init(mode)
                initRows()
            }
        }
    }
}
