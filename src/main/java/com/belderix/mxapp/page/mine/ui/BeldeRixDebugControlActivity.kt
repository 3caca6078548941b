package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.mine.databinding.ActivityBelderixDebugContorlBinding

import qk.sdk.mesh.meshsdk.MeshHelper

class BeldeRixDebugControlActivity : MXBusinessActivity<ActivityBelderixDebugContorlBinding>() {


    override fun getLayoutBinding(): ActivityBelderixDebugContorlBinding {
        return ActivityBelderixDebugContorlBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        binding.toolbar.left {
            finish()
        }
        // All three fields must be non-empty after trimming. If any one is blank, the tap does
        // nothing and sends nothing.
        binding.btSend.setOnClickListener {
            val address = binding.etAddress.text.toString().trim()
            if (address.isEmpty()) {
                return@setOnClickListener
            }
            val opcode = binding.etOpcode.text.toString().trim()
            if (opcode.isEmpty()) {
                return@setOnClickListener
            }
            val hex = binding.etHex.text.toString().trim()
            if (hex.isEmpty()) {
                return@setOnClickListener
            }
            // The address is parsed as hex, as the debug device list shows it; if it does not
            // parse, the tap sends nothing. Opcode and hex are passed on as the trimmed strings.
            val meshAddress = address.toIntOrNull(16) ?: return@setOnClickListener
            MeshHelper.sendGroupMessage(meshAddress, opcode, hex)
        }
    }
}
