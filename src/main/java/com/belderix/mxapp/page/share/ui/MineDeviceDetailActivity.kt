/*
 * Reads the device's iotId from the intent; without it the activity finishes at init. The accounts
 * the device is shared with are fetched on every onResume, so returning from the share page shows
 * any account just added. The empty view shows when there are none. The add button routes to the
 * share account page with this one id in "iotids".
 */
package com.belderix.mxapp.page.share.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.MemberBean
import com.belderix.lib.api.share.viewmodel.ShareViewModel
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.share.R
import com.belderix.page.share.databinding.ActivityMineDeviceDetailBinding
import com.belderix.page.share.databinding.ItemMineDeviceSharedUserBinding
import kotlinx.coroutines.launch

/** A device ("iotId", "deviceName"): the accounts it is shared with, and sharing it with one more. */
class MineDeviceDetailActivity : MXBusinessActivity<ActivityMineDeviceDetailBinding>() {
    private val viewModel by viewModels<ShareViewModel>()
    /**
     * The adapter reads this list, so it is cleared and refilled in place and then followed by
     * notifyDataSetChanged.
     */
    private val users = ArrayList<MemberBean>()
    private val adapter = object : BaseAdapter<ItemMineDeviceSharedUserBinding>() {
        override fun getViewBinding(parent: ViewGroup) = ItemMineDeviceSharedUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        override fun getItemCount() = users.size
        override fun onBindViewHolder(holder: BaseViewHolder<ItemMineDeviceSharedUserBinding>, position: Int) {
            holder.binding.name.text = users[position].name
            holder.binding.desc.text = users[position].account
        }
    }

    override fun getLayoutBinding() = ActivityMineDeviceDetailBinding.inflate(layoutInflater)

    override fun onInit() {
        // finish() returns Unit, so this ends onInit right after finishing.
        val iotId = intent.getStringExtra("iotId") ?: return finish()
        binding.toolbar.title(intent.getStringExtra("deviceName")).left { finish() }
        binding.emptyView.content(getString(R.string.mx_no_shared_device))
        binding.mineDeviceUserList.layoutManager = LinearLayoutManager(this)
        binding.mineDeviceUserList.adapter = adapter
        binding.addShare.setOnClickListener {
            // A one-element list, since the route takes a list of ids.
            MxRouter.build("/page/share/DeviceShareAccountActivity").withStringArrayList("iotids", arrayListOf(iotId)).navigation(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume launches another collection in lifecycleScope, which lives until the
        // activity is destroyed.
        val iotId = intent.getStringExtra("iotId") ?: return
        lifecycleScope.launch {
            viewModel.shareUsers(iotId).collect {
                // Loading and error states leave the shown list as it was.
                if (it.state.status != NetState.Status.SUCCESS) return@collect
                users.clear()
                // A null parse leaves the list empty, which shows the empty view.
                JsonUtil.fromJsonMXList(it.data, MemberBean::class.java)?.let { list -> users.addAll(list) }
                adapter.notifyDataSetChanged()
                binding.emptyView.isVisible = users.isEmpty()
                binding.mineDeviceUserList.isVisible = users.isNotEmpty()
            }
        }
    }
}
