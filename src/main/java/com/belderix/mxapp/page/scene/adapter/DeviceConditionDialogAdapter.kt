/*
 * Lists the names fixed at construction as tappable text rows and reports the tapped index through
 * the listener set by setItemClick.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.scene.databinding.ItemDeviceConditionDialogBinding

/** The values of an enum condition, one row each; a tap gives the row's position. */
class DeviceConditionDialogAdapter(private val names: List<String>) : RecyclerView.Adapter<DeviceConditionDialogAdapter.Holder>() {
    private var itemClick: ((Int) -> Unit)? = null

    fun setItemClick(click: (Int) -> Unit) { itemClick = click }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDeviceConditionDialogBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = names[position]
        // bindingAdapterPosition is read at tap time, so the index is the row's current one. With
        // no listener set, a tap does nothing.
        holder.text.setOnClickListener { itemClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = names.size

    /**
     * The binding root is used directly as the row's TextView.
     */
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
