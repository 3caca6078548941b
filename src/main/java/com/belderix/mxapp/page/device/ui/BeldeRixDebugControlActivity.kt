/*
 * Sends one group mesh message on each tap of the send button, built from three text fields: an
 * address, an opcode and a data string.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.mine.databinding.ActivityBelderixDebugContorlBinding
import com.belderix.sdk.mesh.MXMesh

class BeldeRixDebugControlActivity : MXBusinessActivity<ActivityBelderixDebugContorlBinding>() {

    override fun getLayoutBinding(): ActivityBelderixDebugContorlBinding {
        return ActivityBelderixDebugContorlBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        binding.toolbar.left {
            finish()
        }
        // Each field is trimmed and must be non-empty, or the tap is ignored. For example, an
        // address of C001 is sent as 49153.
        binding.btSend.setOnClickListener {
            val address = binding.etAddress.text.toString().trim()
            if (address.isEmpty()) {
                return@setOnClickListener
            }
            val opcode = binding.etOpcode.text.toString().trim()
            if (opcode.isEmpty()) {
                return@setOnClickListener
            }
            val data = binding.etHex.text.toString().trim()
            if (data.isEmpty()) {
                return@setOnClickListener
            }
            // The address is parsed as hex; a non-hex entry sends nothing. Opcode and data are
            // passed as typed.
            MXMesh.sendGroupMessage(address.toIntOrNull(16) ?: return@setOnClickListener, opcode, data)
        }
    }
}
