/*
 * Shows a list of step labels and marks those up to a current index as done. setData replaces the
 * labels and notifyPosition moves the index; both redraw every row.
 */
package com.belderix.mxapp.page.ota.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.page.ota.databinding.ItemUpgradeProgressBinding

/** The upgrade steps; those up to the current one are shown done (enabled), the rest waiting. */
class OtaUpgradeProgressAdapter(private val context: Context) : BaseAdapter<ItemUpgradeProgressBinding>() {
    private var steps: List<String> = emptyList()
    /**
     * -1 means no step is done yet, since no position is less than or equal to it.
     */
    private var current = -1

    fun setData(steps: List<String>) {
        this.steps = steps
        notifyDataSetChanged()
    }

    fun notifyPosition(position: Int) {
        current = position
        notifyDataSetChanged()
    }

    override fun getViewBinding(parent: ViewGroup) = ItemUpgradeProgressBinding.inflate(LayoutInflater.from(context), parent, false)

    override fun getItemCount() = steps.size

    override fun onBindViewHolder(holder: BaseViewHolder<ItemUpgradeProgressBinding>, position: Int) {
        holder.binding.step.text = steps[position]
        // Example: with current at 2, rows 0, 1 and 2 are enabled and checked, and row 3 onward is
        // disabled and unchecked.
        holder.binding.step.isEnabled = position <= current
        holder.binding.ivState.setImageResource(if (position <= current) android.R.drawable.checkbox_on_background else android.R.drawable.checkbox_off_background)
    }
}
