/*
 * Debug screen showing the mesh network key, its first application key and every known mesh node.
 * onInit wires the toolbar so back closes the screen and the right button opens
 * BeldeRixDebugControlActivity, and it makes both key fields copy their own text to the clipboard
 * on tap. It then reads keys and nodes from MeshHelper. Each node becomes a MeshDeviceBean of its
 * UUID, a MAC built by setUUID, and its unicast address as hex, and the whole list goes to the
 * adapter once. Because the adapter appends, running this setup a second time would list each node
 * twice.
 */
package com.belderix.mxapp.page.mine.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.mine.bean.MeshDeviceBean
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.ClipboardManager
import com.belderix.mxapp.page.mine.R
import com.belderix.mxapp.page.mine.adapter.DebugDeviceListAdapter
import com.belderix.mxapp.page.mine.databinding.ActivityBelderixDebugBinding
import qk.sdk.mesh.meshsdk.MeshHelper

/**
 * mx debug界面
 *
 */
class BeldeRixDebugActivity : MXBusinessActivity<ActivityBelderixDebugBinding>() {
    private val adapter by lazy { DebugDeviceListAdapter() }

    companion object {
        private const val TAG = "BeldeRixDebugActivity"
    }

    override fun getLayoutBinding(): ActivityBelderixDebugBinding {
        return ActivityBelderixDebugBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        binding.toolbar.left { finish() }
        binding.toolbar.right {
            startActivity(Intent(this, BeldeRixDebugControlActivity::class.java))
        }
        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.adapter = adapter
        // The copy handlers read the field at tap time, so they copy whatever it holds then, which
        // is its layout default if MeshHelper supplied no key.
        binding.tvNkContent.setOnClickListener {
            val content = binding.tvNkContent.text.toString()
            MXLog.e(TAG, "networkKey copied")
            ClipboardManager.setTextToClip(this, content)
            showToast(getString(R.string.mx_copy_clipboard))
        }
        binding.tvAkContent.setOnClickListener {
            val content = binding.tvAkContent.text.toString()
            MXLog.e(TAG, "appKey copied")
            ClipboardManager.setTextToClip(this, content)
            showToast(getString(R.string.mx_copy_clipboard))
        }
        // Nothing is filled when there is no current network key. The application key field is set
        // only when the lookup for that key returns at least one entry, and only the first entry
        // is shown.
        MeshHelper.currentNetworkKey?.apply {
            binding.tvNkContent.text = this
            MeshHelper.getApplicationKey(this).apply {
                if (isNotEmpty()) {
                    val meshNetworkKey = first()
                    binding.tvAkContent.text = meshNetworkKey
                }
            }
        }
        val meshdevices = arrayListOf<MeshDeviceBean>()
        // A null node list leaves meshdevices empty, so the adapter receives an empty list.
        MeshHelper.allNode?.forEach {
            // The unicast address is padded to four uppercase hex digits, so 2 becomes "0002" and
            // 419 becomes "01A3".
            val bean = MeshDeviceBean(
                it.uuid,
                setUUID(it.uuid),
                String.format("%04X", it.unicastAddress)
            )
            meshdevices.add(bean)
        }
        adapter.setData(meshdevices)
    }

    // Takes the MAC part of the node UUID and reverses its byte order
    private fun setUUID(uuid: String): String {
        // Worked trace: once dashes are stripped, characters 14 through 25 are kept, twelve hex
        // digits such as "AABBCCDDEEFF". They become "AA:BB:CC:DD:EE:FF:", splitting with limit 0
        // drops the trailing empty piece, and the six pairs are joined in reverse as
        // "FFEEDDCCBBAA" with no separators. A UUID with fewer than 26 characters after stripping
        // makes substring throw.
        var replace: String = Regex("-").replace(uuid, "")
        replace = replace.substring(14, 26)
        val sb = StringBuilder()
        replace = Regex("(.{2})").replace(replace, ("$1:"))
        val split: Array<String?> =
            Regex(":").split(replace, 0).toTypedArray()
        var i = split.size - 1
        while (i >= 0) {
            sb.append(split[i])
            i--
        }
        return sb.toString()
    }
}
