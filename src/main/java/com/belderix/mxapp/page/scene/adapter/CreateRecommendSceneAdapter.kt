/*
 * Lists recommended-scene actions. Each row shows a nested RecommendSceneDeviceAdapter with that
 * action's devices, plus a select-all toggle and a selected-device count. Expand and select-all
 * state is kept in maps keyed by row position, so setData clears both maps. Selection changes from
 * a nested adapter are forwarded to the outer listener together with the row position.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib.api.scene.bean.Action
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemCreateRecommendSceneBinding
import com.belderix.mxapp.scene.util.SceneActionTools

class CreateRecommendSceneAdapter : BaseAdapter<ItemCreateRecommendSceneBinding>() {

    /**
     * Taken from the parent at inflate time; onBindViewHolder relies on it for the layout manager
     * and the count string.
     */
    private lateinit var context: Context
    /** Each row's expanded and select-all state, by position (a row first bound selects all its devices). */
    private val expand = HashMap<Int, Boolean>()
    private var selectChangedListener: ((Int, list: List<ItemsBean>) -> Unit)? = null
    private val list = arrayListOf<Action>()
    /**
     * A position with no entry has never reported a selection, and a bind then selects all of its
     * devices. After that, the entry follows the nested adapter's select-all flag.
     */
    private val isSelectAll = HashMap<Int, Boolean>()

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup): ItemCreateRecommendSceneBinding {
        this.context = parent.context
        return ItemCreateRecommendSceneBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    /**
     * Every bind creates a fresh nested adapter and listener bound to this position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<ItemCreateRecommendSceneBinding>, position: Int) {
        val action = list[position]
        holder.binding.icon.load(action.icon_image)
        holder.binding.name.text = action.name
        holder.binding.propertyDesc.text = SceneActionTools.getDescFromProperties(action.properties)

        holder.binding.devices.layoutManager = LinearLayoutManager(context)
        val adapter = RecommendSceneDeviceAdapter()
        adapter.setSelectChangedListener { isSelectedAll, selectedList ->
            isSelectAll[position] = isSelectedAll

            holder.binding.ivSelectAll.load(
                if (isSelectedAll) R.drawable.ic_round_selected
                else R.drawable.ic_round_unselected
            )
            // 计算已选数量
            holder.binding.hasSelectedDeviceCount.text = String.format(
                context.getString(R.string.mx_selected_device_num),
                selectedList.size
            )
            // 回调选中数据
            selectChangedListener?.invoke(position, selectedList)
        }
        action.itemsBean?.let {
            for (items in it) {
                // Gives every device item the action's properties, so the ItemsBean lists reported
                // upward carry them.
                items.params.propertys = action.properties
            }
            adapter.setData(it)
        }
        holder.binding.devices.adapter = adapter

        // A position with no entry counts as collapsed.
        val expanded = expand[position] == true
        holder.binding.expand.load(if (expanded) R.drawable.ic_arrow_top else R.drawable.ic_arrow_down)
        holder.binding.devices.visibility = if (expanded) View.VISIBLE else View.GONE
        holder.binding.llPropertyDesc.visibility = if (!expanded) View.GONE else View.VISIBLE

        // A missing entry shows as selected, which matches the selectAll(true) that follows on
        // first bind.
        holder.binding.ivSelectAll.load(
            if (isSelectAll[position] != false) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
        )
        // A rebind keeps the devices' own choices (kept on their beans).
        if (position !in isSelectAll) adapter.selectAll(true)
        holder.binding.llItem.setOnClickListener {
            // The first click on a row opens it, and each later click flips it.
            val open = expand[position] != true
            expand[position] = open
            holder.binding.devices.visibility = if (open) View.VISIBLE else View.GONE
            holder.binding.expand.load(
                if (open) R.drawable.ic_arrow_top else R.drawable.ic_arrow_down
            )
            holder.binding.llPropertyDesc.visibility = if (!open) View.GONE else View.VISIBLE
        }
        holder.binding.ivSelectAll.setOnClickListener {
            // An entry of false selects every device; true, or no entry, clears them all.
            adapter.selectAll(isSelectAll[position] == false)
        }
    }

    /**
     * A null list is treated as empty. Both position maps are reset because they would otherwise
     * point at the wrong actions.
     */
    fun setData(list: List<Action>?) {
        this.list.clear()
        expand.clear()
        isSelectAll.clear()
        this.list.addAll(list ?: arrayListOf())
        notifyDataSetChanged()
    }

    fun setSelectChangedListener(listener: (position: Int, selectList: List<ItemsBean>) -> Unit) {
        selectChangedListener = listener
    }
}
