package com.belderix.mxapp.ui

import android.content.Intent
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.page.home.ui.CreateHomeGuideActivity
import com.belderix.mxapp.databinding.ActivityMainBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The launcher: the home, rooms and scenes tabs of the home in use (the account's first home until
 * another is chosen). Nobody logged in: the login guide instead.
 */
class MainActivity : MXBusinessActivity<ActivityMainBinding>() {

    private val homeViewModel: HomeViewModel by viewModels()

    /** The tab pages, in the order of the tab bar. */
    private val tabs: Array<(() -> Fragment)?> = arrayOf(
        // tab 0: home
        { com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment() },
        // tab 1: rooms
        { com.belderix.mxapp.page.room.ui.RoomFragment() },
        // tab 2: scenes
        { com.belderix.mxapp.page.scene.ui.fragment.SceneFragment() },
    )

    override fun getLayoutBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    override fun onInit() {
        if (!LoginManager.isLogin()) {
            MxRouter.build("/page_start/LoginGuideActivity").navigation(this)
            finish()
            return
        }
        listOf(binding.tabHome, binding.tabRoom, binding.tabScene).forEachIndexed { index, view ->
            view.setOnClickListener { selectTab(index) }
        }
        LiveDataBus.with<Int>("home.refresh").observeForever(homesChanged)
        if (AppConfigManager.useHomeId > 0) selectTab(0)
        chooseHome() // the saved home may be another account's, or deleted meanwhile
    }

    /** The account's homes changed (one created or deleted, also on a screen above this one): the start path again. */
    private val homesChanged = Observer<Int> { chooseHome() }
    private var homesLoad: Job? = null

    override fun onDestroy() {
        LiveDataBus.with<Int>("home.refresh").removeObserver(homesChanged)
        super.onDestroy()
    }

    /** Keeps the home in use while the account has it, else takes its first home; no home: the first-home guide. */
    private fun chooseHome() {
        homesLoad?.cancel() // one load at a time: a refresh replaces the running one
        homesLoad = lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                homeViewModel.homeList().collect {
                    if (it.state.status != NetState.Status.SUCCESS) return@collect
                    val homes = JsonUtil.fromJsonMXList(it.data, HomeBean::class.java).orEmpty()
                    val home = homes.firstOrNull { h -> h.homeId == AppConfigManager.useHomeId } ?: homes.firstOrNull()
                    if (home == null) {
                        AppConfigManager.useHomeId = 0
                        return@collect startActivity(Intent(this@MainActivity, CreateHomeGuideActivity::class.java)) // no home yet
                    }
                    val changed = home.homeId != AppConfigManager.useHomeId
                    if (changed) LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.HOME)
                    AppConfigManager.useHomeId = home.homeId
                    AppConfigManager.useHomeName = home.name ?: ""
                    RoleManager.CURRENT_HOME_ROLE = home.role
                    if (changed || supportFragmentManager.fragments.isEmpty()) selectTab(0) // a tab the user chose stays
                }
            }
        }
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
        } else {
            tabs[index]?.let { transaction.add(binding.container.id, it(), tag) }
        }
        transaction.commitNow()
    }
}
