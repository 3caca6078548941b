package com.belderix.mxapp.page.mine.ui

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.mine.databinding.ActivityMineMenuBinding

/** A mine screen of the plainest form: a top bar with [titleRes] over a column of tappable rows. */
abstract class MineMenuActivity : MXBusinessActivity<ActivityMineMenuBinding>() {

    abstract val titleRes: Int

    override fun getLayoutBinding(): ActivityMineMenuBinding = ActivityMineMenuBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(getString(titleRes)).left { finish() }
        initRows()
    }

    /** Adds the screen's rows; none by default. */
    open fun initRows() {}

    fun row(text: CharSequence?, onClick: (() -> Unit)? = null): TextView = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp2px(), 0, 16.dp2px(), 0)
        onClick?.let { click -> setOnClickListener { click() } }
        binding.items.addView(this, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 52.dp2px()))
    }

    fun routeRow(textRes: Int, path: String) = row(getString(textRes)) { MxRouter.build(path).navigation(this) }
}
