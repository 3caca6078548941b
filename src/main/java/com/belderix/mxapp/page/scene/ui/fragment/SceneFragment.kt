/*
 * Shows two child pages in a ViewPager tied to a TabLayout, with a swipe-to-refresh wrapper, an
 * edit button and event-bus listeners. onInit has to build the page list before the pager adapter,
 * and the adapter before the TabLayoutMediator attaches, because each step reads what the one
 * before it set up. Tab selection bolds the tab title and records its index in position, which the
 * pull-to-refresh gesture then uses. Every reload path, from the gesture or from bus events, goes
 * through refresh(), which calls onRefresh only on pages that are added and then stops the
 * spinner.
 */
package com.belderix.mxapp.page.scene.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.callback.IRefresh
import com.belderix.mxapp.page.scene.databinding.FragmentSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.SceneManageDialog

class SceneFragment : MXBusinessFragment<FragmentSceneBinding>() {

    /**
     * Index of the selected tab, 0 or 1; falls back to 0 when the selected tab is null.
     */
    private var position: Int = 0
    /**
     * Titles are matched to pages by index, so this order must stay the same as the order in
     * initFragments.
     */
    private val sceneTitle = arrayListOf(R.string.mx_my_scene, R.string.mx_scene_recommend)
    /**
     * Pages are stored as IRefresh and are cast to Fragment only to check isAdded before onRefresh
     * is called.
     */
    private val fragmentList: ArrayList<IRefresh> = ArrayList()
    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): FragmentSceneBinding {
        return FragmentSceneBinding.inflate(inflater)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        initFragments()
        initViewPager()
        initTab()
        initEvent()
        inject()
    }

    private fun initFragments() {
        fragmentList.add(MySceneFragment())
        fragmentList.add(RecommendSceneFragment())
    }

    private fun initViewPager() {
        // A limit of 2 keeps both pages alive off-screen, so refresh() with no index can reach
        // both of them.
        binding.sceneViewPager.offscreenPageLimit = sceneTitle.size
        binding.sceneViewPager.adapter = SceneViewPagerAdapter(fragmentList, this)
    }

    private fun initTab() {
        TabLayoutMediator(binding.sceneHomeTabLayout, binding.sceneViewPager, true) { tab, i ->
            tab.text = getString(sceneTitle[i])
            // The selection listener is added after attach, so it never sees the first selection;
            // tab 0 is bolded here instead.
            if (i == 0) {
                tabTextBold(tab)
            }
        }.attach()
        binding.sceneHomeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabTextBold(tab)
                position = tab?.position ?: 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Only the first StyleSpan is removed, which undoes the single bold span that
                // tabTextBold adds on each selection.
                if (tab != null) {
                    val spannableString = SpannableString(tab.text)
                    val styleSpans = spannableString.getSpans(0, spannableString.length, StyleSpan::class.java)
                    if (styleSpans.isNotEmpty()) {
                        spannableString.removeSpan(styleSpans[0])
                        tab.text = spannableString
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })
    }

    private fun tabTextBold(tab: TabLayout.Tab?) {
        if (tab != null) {
            val spannableString = SpannableString(tab.text)
            val selectedTxtFrontStyleSpan = StyleSpan(Typeface.BOLD)
            spannableString.setSpan(selectedTxtFrontStyleSpan, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tab.text = spannableString
        }
    }

    private fun initEvent() {
        binding.ivEdit.setOnClickListener {
            // With no home selected (id 0 or less), tapping does nothing and no dialog opens.
            if (HomeManager.CURRENT_HOME_ID > 0) {
                val dialog = SceneManageDialog(requireContext())
                dialog.setSceneManageListener {
                    // The dialog is closed first, so it is dismissed on every branch, including
                    // the early returns for users.
                    dialog.cancel()
                    // A choice of 1 opens the manager with type 0, and any other value opens it
                    // with type 1; when RoleManager.isUser() is true, a dialog is shown instead of
                    // navigating.
                    if (it == 1) {
                        if (RoleManager.isUser()) {
                            RoleManager.showDialog(requireContext(), 1)
                            return@setSceneManageListener
                        }
                    } else {
                        if (RoleManager.isUser()) {
                            RoleManager.showDialog(requireContext())
                            return@setSceneManageListener
                        }
                    }
                    MxRouter.build("/page/scene/SceneManagerActivity").withInt("scene.manager.type", if (it == 1) 0 else 1).navigation(requireContext())
                }
                dialog.show()
            }
        }

        binding.refresh.setOnRefreshListener {
            if (HomeManager.CURRENT_HOME_ID > 0) {
                refresh(position)
            } else {
                // With no home, a home reload is requested instead, and the spinner is stopped
                // here because refresh() is not called.
                LiveDataBus.with("home.refresh").postValue(1)
                binding.refresh.isRefreshing = false
            }
        }
    }

    /**
     * A null target reloads every added page, while an index such as 1 reloads only that page; in
     * both cases the spinner is stopped afterwards.
     */
    private fun refresh(target: Int? = null) {
        if (target == null) {
            for (fragment in fragmentList) {
                if (fragment is Fragment && fragment.isAdded) {
                    fragment.onRefresh()
                }
            }
        } else {
            val fragment = fragmentList[target]
            if ((fragment as? Fragment)?.isAdded == true) {
                fragment.onRefresh()
            }
        }
        binding.refresh.isRefreshing = false
    }

    private fun inject() {
        /**根据蓝牙权限状态设置角标显示*/
        LiveDataBus.with<Int>("ble_permissions_state").observerSticky(this) { integer: Int -> binding.bleState.visibility = integer }
        // Both of these events reload only page 0.
        LiveDataBus.with("scene.edit.complete").observe(this) { refresh(0) }
        LiveDataBus.with("scene.refresh").observe(this) { refresh(0) }
        LiveDataBus.with("home.data.refresh").observe(this) {
            // The scene editors post SCENE after a save; the tab reloads for it as well.
            if (it == HomeDataRefresh.HOME || it == HomeDataRefresh.DEVICE || it == HomeDataRefresh.SCENE) {
                refresh()
            }
        }
    }

    /**
     * Pull-to-refresh works only at the very top; for example, scrollY 120 turns it off and 0
     * turns it back on.
     */
    internal fun handleScroll(scrollY: Int) {
        binding.refresh.isEnabled = (scrollY == 0)
    }
}
