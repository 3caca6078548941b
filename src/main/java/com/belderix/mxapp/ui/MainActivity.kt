package com.belderix.mxapp.ui

import androidx.fragment.app.Fragment
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.databinding.ActivityMainBinding

/**
 * The launcher: the home, rooms and scenes tabs. Nobody logged in: the login guide instead.
 */
class MainActivity : MXBusinessActivity<ActivityMainBinding>() {

    /** The tab pages, in the order of the tab bar. */
    private val tabs: List<() -> Fragment> = listOf()

    override fun getLayoutBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun onInit() {
        if (!LoginManager.isLogin()) {
            MxRouter.build("/page_start/LoginGuideActivity").navigation(this)
            finish()
            return
        }
        val tabViews = listOf(binding.tabHome, binding.tabRoom, binding.tabScene)
        tabViews.forEachIndexed { index, view ->
            view.setOnClickListener { selectTab(index) }
        }
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        listOf(binding.tabHome, binding.tabRoom, binding.tabScene).forEachIndexed { i, view ->
            view.isSelected = i == index
        }
        val tag = "tab.$index"
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        fm.fragments.forEach { transaction.hide(it) }
        val shown = fm.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else if (index < tabs.size) {
            transaction.add(binding.container.id, tabs[index](), tag)
        }
        transaction.commitNow()
    }
}
