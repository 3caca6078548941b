/*
 * Holds the shown items in a public list and keeps the RecyclerView in step: notifyList replaces
 * all of them, addCCS appends and deleteCCS removes. Each row is a TextView labelled through label
 * with the current list type, and a tap hands that row's item to onRemove without changing the
 * list itself.
 */
package com.belderix.mxapp.page.ccsmat.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.device.databinding.ItemCcsmartBinding
import com.belderix.lib.api.ccsmart.bean.BaseBean
import com.belderix.lib.api.ccsmart.enum_.CCSmartEnum

/** The items a central-control panel shows, in order; a tap asks to remove one ([onRemove]). */
class CCSmartInAdapter(private val activity: Activity, private val onRemove: (BaseBean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val list = ArrayList<BaseBean>()
    private var type = CCSmartEnum.DEVICE

    /**
     * Rows already bound keep their labels until they are bound again; this call does not refresh
     * them.
     */
    fun setListType(type: CCSmartEnum) { this.type = type }

    fun notifyList(items: ArrayList<BaseBean>) { list.clear(); list += items; notifyDataSetChanged() }

    /**
     * The new item lands at the end, e.g. with 3 items it becomes position 3 and only that row is
     * inserted.
     */
    fun addCCS(bean: BaseBean) { list += bean; notifyItemInserted(list.size - 1) }

    /**
     * indexOf compares by equals and the first match is removed; an item not in the list is
     * ignored.
     */
    fun deleteCCS(bean: BaseBean) { val i = list.indexOf(bean); if (i >= 0) { list.removeAt(i); notifyItemRemoved(i) } }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(ItemCcsmartBinding.inflate(activity.layoutInflater, parent, false).root) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        (holder.itemView as TextView).text = label(bean, type)
        holder.itemView.setOnClickListener { onRemove(bean) }
    }
}

/** An item's name, else its id of the list's kind. */
internal fun label(bean: BaseBean, type: CCSmartEnum): String = bean.name ?: when (type) {
    CCSmartEnum.DEVICE -> bean.iotid
    CCSmartEnum.GROUP -> bean.group_id?.toString()
    CCSmartEnum.SCENE -> bean.scene_id?.toString()
}.orEmpty()
