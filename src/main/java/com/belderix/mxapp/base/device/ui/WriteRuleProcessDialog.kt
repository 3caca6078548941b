/*
 * Tracks a batch of per-device writes that are driven from outside. The caller loads rows with
 * setDatas, reports each device by index through writeRule, success and failed, and finally calls
 * complete. Every change goes through refresh, which draws only when the view exists. Calls made
 * before onCreateView therefore only change datas and are drawn once the view is built. The
 * completed flag gates both buttons, and reStartState sets every row back to waiting for another
 * round.
 */
package com.belderix.mxapp.base.device.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.base_device.databinding.DialogWriteRuleProcessBinding
import com.belderix.lib.api.device.bean.DeviceWriteStateBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.R
import com.belderix.mxapp.base.device.databinding.ItemWriteRuleProcessDialogBinding

/**
 * Shows devices being written one after another (writeState -1 waiting, 0 writing, 1 done, 2 failed).
 * When all are through: "retry" (shown if one failed) calls [okClick], "ok" closes and calls
 * [cancelClick]. [retryClick] is kept for the callers that pass it; no button of this layout calls it.
 */
class WriteRuleProcessDialog(
    private val okClick: () -> Unit,
    private val cancelClick: () -> Unit,
    private val retryClick: () -> Unit,
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this({}, {}, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; while it is null, refresh
     * skips drawing.
     */
    private var binding: DialogWriteRuleProcessBinding? = null
    private val datas = mutableListOf<DeviceWriteStateBean>()
    /**
     * While false, both buttons do nothing. complete sets it, and setDatas and reStartState clear
     * it.
     */
    private var completed = false
    var dataTagId: Int = 0

    private val adapter = object : BaseAdapter<ItemWriteRuleProcessDialogBinding>() {
        override fun getViewBinding(parent: ViewGroup) =
            ItemWriteRuleProcessDialogBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        override fun getItemCount() = datas.size

        override fun onBindViewHolder(holder: BaseViewHolder<ItemWriteRuleProcessDialogBinding>, position: Int) {
            val bean = datas[position]
            holder.binding.deviceImage.load(bean.product_image)
            // A null or empty nickname falls back to the product name.
            holder.binding.deviceName.text = bean.nick_name?.ifEmpty { null } ?: bean.product_name
            holder.binding.desc.text = bean.writeDescription
            holder.binding.ivFailed.visibility = if (bean.writeState == 2) View.VISIBLE else View.GONE
            // The failed text follows the icon, so both show only for writeState 2.
            holder.binding.tvFailed.visibility = holder.binding.ivFailed.visibility
            holder.binding.ivState.visibility = if (bean.writeState == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps cannot close it; from the screen, only ok after complete
        // does.
        isCancelable = false
        return DialogWriteRuleProcessBinding.inflate(inflater, container, false).also {
            binding = it
            it.rvDevice.layoutManager = LinearLayoutManager(requireContext())
            it.rvDevice.adapter = adapter
            it.ok.setOnClickListener { if (completed) { dismiss(); cancelClick() } }
            it.retry.setOnClickListener { if (completed) okClick() }
            // Draws whatever setDatas or the mark calls stored before the view existed.
            refresh()
        }.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    fun setDatas(list: List<DeviceWriteStateBean>) {
        datas.clear()
        datas += list
        completed = false
        refresh()
    }

    /**
     * Returns the live list itself, so callers see later state changes.
     */
    fun getData(): List<DeviceWriteStateBean> = datas

    fun getFailedData(): List<DeviceWriteStateBean> = datas.filter { it.writeState == 2 }

    fun hasFailed(): Boolean = datas.any { it.writeState == 2 }

    fun reStartState() {
        completed = false
        datas.forEach { it.writeState = -1 }
        refresh()
    }

    fun writeRule(deviceIndex: Int) = mark(deviceIndex, 0)
    fun success(deviceIndex: Int) = mark(deviceIndex, 1)
    fun failed(deviceIndex: Int) = mark(deviceIndex, 2)

    fun complete() {
        completed = true
        refresh()
    }

    private fun mark(index: Int, state: Int) {
        // An unknown index changes no row but still refreshes.
        datas.getOrNull(index)?.writeState = state
        refresh()
    }

    private fun refresh() {
        val b = binding ?: return
        // For example, rows with states 1, 2 and 1 give a count of 2 of 3; once completed, retry
        // is shown because of the 2.
        val done = datas.count { it.writeState == 1 }
        b.tvTitle.text = getString(R.string.mx_write_rule_progress, done, datas.size)
        b.ok.text = getString(if (completed) R.string.mx_done else R.string.mx_upgrading)
        b.retry.text = getString(R.string.mx_retry)
        b.retry.visibility = if (completed && hasFailed()) View.VISIBLE else View.GONE
        // Every row is rebound on each change.
        adapter.notifyDataSetChanged()
    }
}
