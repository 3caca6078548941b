package com.belderix.mxapp.page.scene.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.base.utils.dp2px

/** The values of an enum condition, one row each; a tap gives the row's position. */
class DeviceConditionDialogAdapter(private val names: List<String>) : RecyclerView.Adapter<DeviceConditionDialogAdapter.Holder>() {
    private var itemClick: ((Int) -> Unit)? = null

    fun setItemClick(click: (Int) -> Unit) { itemClick = click }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(parent.context).apply { setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12)) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = names[position]
        holder.text.setOnClickListener { itemClick?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = names.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
