/*
 * Shows each chosen device action as a row built in code. The text carries a selected mark, the
 * device name and the description of its properties, and a red label beside it deletes the action.
 * The adapter never changes the list it is given: the page edits that list in the listeners and
 * must notify the adapter itself.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.scene.util.SceneActionTools

/** The chosen device actions (the list is shared with the page): a tap edits one, its delete row removes it. */
class DeviceMultiChosenAdapter(private val actions: List<ItemsBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var itemClickListener: ((ItemsBean, Int) -> Unit)? = null
    var itemDeleteListener: ((ItemsBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        setPadding(dp2px(16), dp2px(12), dp2px(16), dp2px(12))
        addView(TextView(context).apply {
            setTextColor(context.getColor(R.color.global_primary_text_color))
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_round_selected, 0, 0, 0)
            compoundDrawablePadding = dp2px(12)
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply { setText(R.string.mx_delete); setTextColor(context.getColor(R.color.widget_red_point)) })
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Child 0 is the text and child 1 the delete label, in the order onCreateViewHolder adds
        // them.
        val row = holder.itemView as LinearLayout
        val item = actions[position]
        (row.getChildAt(0) as TextView).text = "${item.params.name.orEmpty()} ${SceneActionTools.getDescFromProperties(item.params.propertys.orEmpty())}"
        row.setOnClickListener { itemClickListener?.invoke(item, holder.bindingAdapterPosition) }
        // Both listeners get the item bound here and the row's position at tap time.
        row.getChildAt(1).setOnClickListener { itemDeleteListener?.invoke(item, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = actions.size
}
