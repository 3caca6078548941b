/*
 * Shows whether the phone is connected to the mesh. The colour, title and next steps are all
 * chosen from that one value, with fixed explanation text below.
 */
package com.belderix.mxapp.ui

import com.belderix.mxapp.R
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.databinding.ActivityAppStateBinding
import com.belderix.sdk.mesh.MXMesh

/**
 * The app's Bluetooth state: whether the phone reaches the mesh network, and what to do when not.
 */
class AppStateActivity : MXBusinessActivity<ActivityAppStateBinding>() {

    override fun getLayoutBinding(): ActivityAppStateBinding = ActivityAppStateBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left { finish() }.title(getString(R.string.mx_app_state))
        binding.tvIconTitle.text = getString(R.string.mx_ble)
        // Read once when the page opens; nothing here updates it while the page stays open.
        val connected = MXMesh.isConnected()
        // When connected, the page uses the primary colour and the connected texts; otherwise it
        // uses the second text colour and the steps to reconnect.
        binding.iconBg.setBackgroundColor(getColor(if (connected) R.color.app_primary else R.color.global_text_second))
        binding.tvBleTitle.text = getString(if (connected) R.string.mx_ble_connected else R.string.mx_ble_disconnect)
        binding.tvBleStep.text = getString(if (connected) R.string.mx_ble_connected_desc else R.string.mx_ble_steps)
        binding.tvExplainTitle.text = getString(R.string.mx_app_state_explain)
        binding.tvExplainDesc.text = getString(R.string.mx_app_state_explain_desc)
    }
}
