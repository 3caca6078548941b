package com.belderix.mxapp.page.device.ui

import com.belderix.base_device.databinding.ActivityDeviceCameraPanelBinding
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity

/**
 * The panel of a camera (category 130308; extras `device.name`, `iotId`): its name over the camera
 * box; the detail button opens the device's detail page. The checkout holds no camera stream.
 */
class DeviceCameraPanel : MXBusinessActivity<ActivityDeviceCameraPanelBinding>() {

    override fun getLayoutBinding() = ActivityDeviceCameraPanelBinding.inflate(layoutInflater)

    override fun onInit() {
        val iotId = intent.getStringExtra("iotId").orEmpty()
        binding.toolbar.title(intent.getStringExtra("device.name").orEmpty()).left { finish() }
        binding.detail.setOnClickListener {
            MxRouter.build("/page/device/detail").withString("iotId", iotId).navigation(this)
        }
    }
}
