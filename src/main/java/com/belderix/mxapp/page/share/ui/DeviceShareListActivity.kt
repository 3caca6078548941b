/*
 * Hosts two pager tabs: an own-device list where devices can be selected, and a list of shared
 * devices. The header switches between browse mode and selection mode. In selection mode, the
 * right button gathers the selected items' iotids from the tab 0 fragment and opens the account
 * page to share them. Changing tabs always leaves selection mode and clears the selection.
 */
package com.belderix.mxapp.page.share.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.page.share.R
import com.belderix.page.share.databinding.ActivityDeviceShareListBinding
import com.belderix.page.share.databinding.FragmentShareDeviceBinding

class DeviceShareListActivity : MXBusinessActivity<ActivityDeviceShareListBinding>() {
    /**
     * Tracks whether the header is in selection mode. Only edit() changes it, and the right button
     * reads it to choose between entering that mode and sharing.
     */
    private var isEdit = false
    /**
     * The order fixes the tabs. Index 0 is the selectable list that edit() and shareDevice() cast
     * to MineDeviceSharedFragment, and index 1 is the shared list. tabItems must keep the same
     * order and length.
     */
    private val fragments: ArrayList<MXBusinessFragment<FragmentShareDeviceBinding>> by lazy(LazyThreadSafetyMode.NONE) {
        // After recreation the pager restores its own fragments under the tags "f0" and "f1".
        arrayListOf(
            supportFragmentManager.findFragmentByTag("f0") as? MineDeviceSharedFragment
                ?: MineDeviceSharedFragment(),
            supportFragmentManager.findFragmentByTag("f1") as? ShareDeviceFragment
                ?: ShareDeviceFragment()
        )
    }
    private val tabItems: Array<String> by lazy(LazyThreadSafetyMode.NONE) {
        arrayOf(
            getString(R.string.mx_my_device),
            getString(R.string.mx_shared_device)
        )
    }
    /**
     * Hands the pager the held instances rather than new ones, so the activity keeps references to
     * the same fragments the pager shows.
     */
    private val adapter by lazy {
        object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = fragments.size

            override fun createFragment(position: Int): Fragment = fragments[position]
        }
    }

    override fun getLayoutBinding(): ActivityDeviceShareListBinding =
        ActivityDeviceShareListBinding.inflate(layoutInflater)

    override fun onInit() {
        initView()
        initEvent()
    }

    private fun initView() {
        binding.viewpager.offscreenPageLimit = 2
        binding.viewpager.adapter = adapter
        binding.tvLeft.visibility = View.GONE
        binding.ivBack.visibility = View.VISIBLE
        binding.tvRight.text = getString(R.string.mx_option)
        // The true argument makes the mediator rebuild the tabs when the adapter's data changes.
        // Each label is looked up by position in tabItems.
        TabLayoutMediator(
            binding.deviceShareTab, binding.viewpager, true
        ) { tab, position ->
            tab.text = tabItems[position]
        }.attach()
        val selectColor = ContextCompat.getColor(this, AppConfigManager.getAppColorRes())
        binding.deviceShareTab.setSelectedTabIndicatorColor(selectColor)
        binding.deviceShareTab.setTabTextColors(
            ContextCompat.getColor(this, R.color.global_ordinary_text_color),
            selectColor
        )
    }

    private fun initEvent() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.tvLeft.setOnClickListener {
            edit(false)
        }
        // The first tap enters selection mode and relabels this button as next. A second tap,
        // while still in that mode, tries to share.
        binding.tvRight.setOnClickListener {
            if (!isEdit) {
                edit(true)
            } else {
                shareDevice()
            }
        }
        binding.deviceShareTab.apply {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Any tab change leaves selection mode. The option button is hidden on tab 1
                    // because only tab 0 supports selection.
                    edit(false)
                    if (tab?.position == 1) {
                        binding.tvRight.visibility = View.GONE
                    } else {
                        binding.tvRight.visibility = View.VISIBLE
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }
    }

    /**
     * Swaps the back icon for tvLeft, which cancels, and sets the right label. Leaving the mode
     * also empties tab 0's selection before that fragment is told the new state.
     */
    private fun edit(edit: Boolean) {
        isEdit = edit
        if (isEdit) {
            binding.tvLeft.visibility = View.VISIBLE
            binding.ivBack.visibility = View.GONE
            binding.tvRight.text = getString(R.string.mx_next)
        } else {
            binding.tvLeft.visibility = View.GONE
            binding.ivBack.visibility = View.VISIBLE
            binding.tvRight.text = getString(R.string.mx_option)
            (fragments[0] as MineDeviceSharedFragment).selectList?.clear()
        }
        (fragments[0] as MineDeviceSharedFragment).edit(isEdit)
    }

    /**
     * The checks run in order. A null or empty selection only shows a toast, and a user role then
     * gets the role dialog instead. Otherwise each selected item's iotid is collected, so two
     * selected items give a two-entry list sent under the key iotids.
     */
    private fun shareDevice() {
        val selectList = (fragments[0] as MineDeviceSharedFragment).selectList
        if (selectList.isNullOrEmpty()) {
            showToast(getString(R.string.mx_share_no_select_device))
            return
        }
        if (RoleManager.isUser()) {
            RoleManager.showDialog(this)
            return
        }
        val iotIds = arrayListOf<String>()
        selectList.forEach {
            iotIds.add(it.iotid)
        }
        MxRouter.build("/page/share/DeviceShareAccountActivity")
            .withStringArrayList("iotids", iotIds)
            .navigation(this)
    }
}
