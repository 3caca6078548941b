/*
 * Builds a debug screen from the mesh SDK state. It shows the current network key and the first
 * application key tied to it, and lists each node the SDK returns as a row holding the uuid, a MAC
 * derived from that uuid and a hex unicast address. Tapping either key copies the shown text to
 * the clipboard and shows a toast. The right toolbar button opens BeldeRixDebugControlActivity.
 * Everything is read once in onInit, and the list is not refreshed afterwards.
 */
package com.belderix.mxapp.page.device.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.mine.bean.MeshDeviceBean
import com.belderix.lib_log.MXLog
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.ClipboardManager
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.mine.adapter.DebugDeviceListAdapter
import com.belderix.mxapp.page.mine.databinding.ActivityBelderixDebugBinding
import com.belderix.sdk.mesh.MXMesh

class BeldeRixDebugActivity : MXBusinessActivity<ActivityBelderixDebugBinding>() {

    companion object {
        private const val TAG = "BeldeRixDebugActivity"
    }

    private val adapter by lazy { DebugDeviceListAdapter() }

    override fun getLayoutBinding(): ActivityBelderixDebugBinding {
        return ActivityBelderixDebugBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        binding.toolbar.left { finish() }
        binding.toolbar.right {
            startActivity(
                Intent(
                    this@BeldeRixDebugActivity,
                    BeldeRixDebugControlActivity::class.java
                )
            )
        }

        binding.rvDevice.layoutManager = LinearLayoutManager(this)
        binding.rvDevice.adapter = adapter

        binding.tvNkContent.setOnClickListener {
            val networkKey = binding.tvNkContent.text.toString()
            MXLog.e(TAG, "networkKey copied")
            ClipboardManager.setTextToClip(this, networkKey)
            showToast(getString(R.string.mx_copy_clipboard))
        }

        binding.tvAkContent.setOnClickListener {
            val applicationKey = binding.tvAkContent.text.toString()
            MXLog.e(TAG, "appKey copied")
            ClipboardManager.setTextToClip(this, applicationKey)
            showToast(getString(R.string.mx_copy_clipboard))
        }

        val key = MXMesh.getCurrentNetworkKey()
        if (key != null) {
            binding.tvNkContent.text = key
            // Only the first application key is shown; when there is none, the text view keeps
            // whatever the layout gave it.
            val appKey = MXMesh.getApplicationKey(key).firstOrNull()
            if (appKey != null) {
                binding.tvAkContent.text = appKey
            }
        }

        val dataList = mutableListOf<MeshDeviceBean>()
        val nodes = MXMesh.getAllNode()
        // A null node list leaves dataList empty, so the adapter gets an empty list. Each address
        // is padded to four uppercase hex digits, so 26 becomes 001A.
        nodes?.forEach {
            dataList.add(
                MeshDeviceBean(
                    uuid = it.uuid,
                    mac = macFromUuid(it.uuid),
                    meshAddress = String.format("%04X", it.unicastAddress)
                )
            )
        }

        adapter.setData(dataList)
    }

    /**
     * Takes hex digits 14 to 25 of the uuid with its dashes removed and reverses their order two
     * digits at a time, with no separators. For example, 00112233-4455-6677-8899-aabbccddeeff
     * gives 778899aabbcc, which becomes ccbbaa998877. A uuid with fewer than 26 characters after
     * removing dashes makes substring throw.
     */
    private fun macFromUuid(uuidChip: String): String {
        val uuid: String = uuidChip
            .replace("-".toRegex(), "")
            .substring(14, 26)
        val stringBuilder = StringBuilder()
        // 每两位添加一个:
        val uuidArr = uuid.replace("(.{2})".toRegex(), "$1:")
            .split(":".toRegex()).toTypedArray()
        // Kotlin's split keeps the empty piece after the trailing colon, so the loop appends that
        // empty string first and it adds nothing.
        var countArr = uuidArr.size - 1
        while (countArr >= 0) {
            stringBuilder.append(uuidArr[countArr--])
        }
        return stringBuilder.toString()
    }
}
