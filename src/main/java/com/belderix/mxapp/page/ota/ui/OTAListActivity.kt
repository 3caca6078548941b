/*
 * Lists the current home's devices that have a parsed update and opens the matching upgrade page
 * for the one tapped. load fetches the device list, then asks for each device's update info in
 * turn. Each parsed pair is appended to the adapter as it arrives, and the empty view is set once
 * all are done. The upgrade page is launched through otaLauncher, whose callback reloads the list
 * whatever result comes back.
 */
package com.belderix.mxapp.page.ota.ui

import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.bean.DeviceOtaV3Bean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.ota.R
import com.belderix.mxapp.page.ota.adapter.OtaListAdapter
import com.belderix.page.ota.databinding.ActivityOtaListBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * /page/ota/OTAListActivity: the home's devices that have a firmware update. A tap opens the mesh
 * upgrade (ota_type 2, as the device pages decide) or the cloud upgrade; the list reloads on return.
 */
class OTAListActivity : MXBusinessActivity<ActivityOtaListBinding>() {

    private val deviceViewModel: DeviceViewModel by viewModels()

    private var loadJob: Job? = null

    /**
     * The lambda reads otaLauncher only when a row is tapped, after construction, so the launcher
     * declared below is already set by then.
     */
    private val adapter = OtaListAdapter { device, ota ->
        val path = if (ota.ota_type == 2) "/page/ota/OTAMeshActivity" else "/page/ota/OTAFogActivity"
        MxRouter.build(path).withString("iotId", device.iotId).navigation(this, otaLauncher)
    }

    /**
     * Registered as a property so it exists before the activity starts, as the activity result API
     * requires.
     */
    private val otaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { load() }

    override fun getLayoutBinding(): ActivityOtaListBinding = ActivityOtaListBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(getString(R.string.mx_mine_ota_list)).left { finish() }
        binding.otaList.layoutManager = LinearLayoutManager(this)
        binding.otaList.adapter = adapter
        load()
    }

    private fun load() {
        // Cancelling the previous load keeps its remaining appends out of the freshly cleared
        // list.
        loadJob?.cancel()
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        loadJob = lifecycleScope.launch {
            val list = deviceViewModel.findDevices(mapOf("home_id" to AppConfigManager.getUseHomeId(), "page_no" to 1, "page_size" to 199))
                .first { it.state.status != NetState.Status.LOADING }
            // A response that does not parse is treated as no devices, so the empty view is shown.
            val devices = JsonUtil.fromJsonMXList(list.data, DeviceBean::class.java).orEmpty()
            devices.forEach { device ->
                val ota = deviceViewModel.getOtaUpgradeInfoV3(device.iotId).first { it.state.status != NetState.Status.LOADING }
                JsonUtil.fromJson(ota.data, DeviceOtaV3Bean::class.java)?.let { adapter.appendData(device, it) }
            }
            binding.emptyView.visibility = if (adapter.datas.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
