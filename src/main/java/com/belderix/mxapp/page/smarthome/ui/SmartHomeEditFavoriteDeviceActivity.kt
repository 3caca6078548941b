/*
 * Loads one page of the home's favourite devices once, in onInit, and shows them in a
 * SmartHomeEditDeviceAdapter, or an empty view when there are none. The flow from
 * findFavoriteDevice is collected for this activity. A loading emission only shows the loading
 * state, and the next emission fills the adapter.
 */
package com.belderix.mxapp.page.smarthome.ui

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeEditDeviceAdapter
import com.belderix.page.smarthome.databinding.ActivitySmarthomeEditDeviceBinding

/**
 * The home's favourite devices (the home tab's favourite-device title opens it). The checkout has no
 * call that changes them, so the page lists them only; the empty view stands for none.
 */
class SmartHomeEditFavoriteDeviceActivity : MXBusinessActivity<ActivitySmarthomeEditDeviceBinding>() {
    private val viewModel: SmartHomeViewModel by viewModels()
    /**
     * No click or sort listener is set, so tapping a row's remove button does nothing.
     */
    private val favoriteAdapter = SmartHomeEditDeviceAdapter()

    override fun getLayoutBinding() = ActivitySmarthomeEditDeviceBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left { onBackPressed() }
        binding.rvFavorite.layoutManager = LinearLayoutManager(this)
        binding.rvFavorite.adapter = favoriteAdapter
        binding.rvNotDisplay.visibility = View.GONE
        // Only page 1, with up to 100 devices, is requested.
        viewModel.findFavoriteDevice(mapOf("home_id" to AppConfigManager.useHomeId, "page_size" to 100, "page_no" to 1))
            .launchAndCollectIn(this) {
                loading(it.state.status == NetState.Status.LOADING)
                // Any status but LOADING, failures included, goes on to fill the list.
                if (it.state.status == NetState.Status.LOADING) return@launchAndCollectIn
                val devices = JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java).orEmpty()
                // The devices are added to whatever the adapter already holds, and then the whole
                // list is redrawn.
                favoriteAdapter.data.addAll(devices)
                favoriteAdapter.notifyDataSetChanged()
                // The title and the empty view are never visible together.
                binding.titleFavorite.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
                binding.emptyView.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
            }
    }
}
