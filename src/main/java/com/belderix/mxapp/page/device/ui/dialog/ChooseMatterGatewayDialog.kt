package com.belderix.mxapp.page.device.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.page.device.R

/** Picks the gateway the Matter file goes to; a pick calls [onChoose] with its device. */
class ChooseMatterGatewayDialog(
    private val onChoose: (DeviceBean?) -> Unit,
    private val gateways: List<DeviceBean>,
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this({}, emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.mx_matter_choose_gateway)
            .setItems(gateways.map { it.name }.toTypedArray()) { _, which -> onChoose(gateways.getOrNull(which)) }
            .setNegativeButton(R.string.mx_cancel, null)
            .create()
}
