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
            // toInt() parses the address as decimal and throws NumberFormatException on anything
            // else. Opcode and hex are passed on as the trimmed strings.
            MeshHelper.sendGroupMessage(address.toInt(), opcode, hex)
        }
    }
}
