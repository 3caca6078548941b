package com.belderix.mxapp.page.mine.ui

import android.widget.TextView
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.mine.databinding.ActivityMineMenuBinding
import com.belderix.mxapp.page.mine.databinding.ItemMineMenuBinding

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

    fun row(text: CharSequence?, onClick: (() -> Unit)? = null): TextView =
        ItemMineMenuBinding.inflate(layoutInflater, binding.items, true).root.apply {
            this.text = text
            onClick?.let { click -> setOnClickListener { click() } }
        }

    fun routeRow(textRes: Int, path: String) = row(getString(textRes)) { MxRouter.build(path).navigation(this) }
}
