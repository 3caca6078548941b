/*
 * Lists the home's devices for picking one automation trigger or condition, leaving out any device
 * whose iotid is already among the items passed in. The device list arrives through a flow that
 * can emit several times, and each successful emission rebuilds the adapter's rows with a room
 * header before each room's devices. A tap on a device leads through two nested dialogs, first a
 * property and then its value and comparison, and only the final callback builds the ParamsBean,
 * routes on with the same sceneType and closes this page.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.dialog.BottomDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.MultiControlDeviceAdapter
import com.belderix.mxapp.page.scene.adapter.RoomBeanWrapper
import com.belderix.mxapp.page.scene.databinding.ActivityDeviceMultiListBinding
import com.belderix.mxapp.page.scene.ui.dialog.ConditionDialog
import kotlinx.coroutines.launch

/**
 * /page/scene/DeviceListActivity: the device of an automation's trigger or condition (extras sceneType, scene.item.list
 * the ones chosen). A device, then one of its properties and its value and comparison (ConditionDialog) go back to
 * AutoSceneActivity as scene.params.bean.
 */
class SceneConditionDeviceListActivity : MXBusinessActivity<ActivityDeviceMultiListBinding>() {
    private val viewModel: SceneViewModel by viewModels()
    private val adapter by lazy { MultiControlDeviceAdapter() }

    override fun getLayoutBinding() = ActivityDeviceMultiListBinding.inflate(layoutInflater)

    override fun onInit() {
        // finish() returns Unit, so this returns from onInit and nothing below is set up when the
        // extra is missing.
        val sceneType = intent.getStringExtra("sceneType") ?: return finish()
        // Items without an iotid add nothing, and a missing extra gives an empty list, so then no
        // device is hidden.
        val chosen = intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list").orEmpty().mapNotNull { it.params.iotid }
        binding.toolbar.left { finish() }
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter
        // Only the device is used; the listener's first argument is ignored.
        adapter.itemAddListener = { _, device -> chooseProperty(device, sceneType) }
        lifecycleScope.launch {
            viewModel.findDeviceListNoPaging(sceneType, 0).collect {
                // Emissions that aren't SUCCESS are skipped, so the list keeps whatever it last
                // showed.
                if (it.state.status != NetState.Status.SUCCESS) return@collect
                val devices = JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java).orEmpty().filter { d -> d.iotid !in chosen }
                // groupBy keeps the order in which rooms first appear and never makes an empty
                // group, so room[0] always exists and supplies the header's name and id; e.g.
                // A(room 1), B(room 2), C(room 1) becomes [header 1, A, C, header 2, B].
                adapter.data = devices.groupBy { d -> d.room_id }.flatMap { (_, room) ->
                    listOf(RoomBeanWrapper(room[0].room_name, room[0].room_id, ArrayList(room))) + room
                }.toMutableList()
            }
        }
    }

    private fun chooseProperty(device: SceneDeviceBean, sceneType: String) {
        val dialog = BottomDialog(this).title(device.nick_name ?: device.name)
        // A null property list gives a sheet with no items.
        device.propertys.orEmpty().forEach { property ->
            dialog.addItem(property.name ?: property.identifier) { d, _ ->
                d.dismiss()
                // The dialog gets its own copy of the property, so whatever it changes never
                // reaches the device's list.
                ConditionDialog(this, property.copy()) { value, compareType ->
                    val params = ParamsBean(iotid = device.iotid, uuid = device.uuid, name = device.nick_name ?: device.name, product_key = device.product_key,
                        propertys = mutableListOf(property.copy(value = value, compare_type = compareType)))
                    MxRouter.build("/page/scene/AutoSceneActivity").withString("sceneType", sceneType).withParcelable("scene.params.bean", params).navigation(this)
                    // Closing after routing means going back doesn't land on this list again.
                    finish()
                }.show()
            }
        }
        dialog.create().show()
    }
}
