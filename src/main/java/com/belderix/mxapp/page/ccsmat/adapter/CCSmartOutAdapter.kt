package com.belderix.mxapp.page.ccsmat.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.device.databinding.ItemCcsmartBinding
import com.belderix.lib.api.ccsmart.bean.BaseBean
import com.belderix.lib.api.ccsmart.enum_.CCSmartEnum

/** The items the panel hides; a tap adds one to the shown list ([onAdd]). */
class CCSmartOutAdapter(private val activity: Activity, private val onAdd: (BaseBean) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = ArrayList<BaseBean>()
    private var type = CCSmartEnum.DEVICE

    fun setListType(type: CCSmartEnum) { this.type = type }

    fun notifyList(items: ArrayList<BaseBean>) { list.clear(); list += items; notifyDataSetChanged() }

    /** The item moved to the shown list leaves this one. */
    fun addToCCS(bean: BaseBean) { val i = list.indexOf(bean); if (i >= 0) { list.removeAt(i); notifyItemRemoved(i) } }

    /** The item removed from the shown list comes here. */
    fun deleteFromCCS(bean: BaseBean) { list += bean; notifyItemInserted(list.size - 1) }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(ItemCcsmartBinding.inflate(activity.layoutInflater, parent, false).root) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        (holder.itemView as TextView).text = "+ " + label(bean, type)
        holder.itemView.setOnClickListener { onAdd(bean) }
    }
}
