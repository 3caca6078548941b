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
     * Assigned in getViewBinding, which must run before any bind uses it.
     */
    private lateinit var context: Context
    /**
     * expand and isSelectAll are single flags shared by every row, not kept per action.
     */
    private var expand = false
    private var selectChangedListener: ((Int, list: List<ItemsBean>) -> Unit)? = null
    private val list = arrayListOf<Action>()
    private var isSelectAll = true

    override fun getItemCount() = list.size

    override fun getViewBinding(parent: ViewGroup): ItemCreateRecommendSceneBinding {
        this.context = parent.context
        return ItemCreateRecommendSceneBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemCreateRecommendSceneBinding>, position: Int) {
        val action = list[position]
        holder.binding.icon.load(action.icon_image)
        holder.binding.name.text = action.name
        holder.binding.propertyDesc.text = SceneActionTools.getDescFromProperties(action.properties)

        // A fresh child adapter and layout manager are made on every bind, so a recycled row
        // carries no old device state.
        holder.binding.devices.layoutManager = LinearLayoutManager(context)
        val adapter = RecommendSceneDeviceAdapter()
        // The child's select-all report overwrites the shared isSelectAll flag.
        adapter.setSelectChangedListener { isSelectedAll, selectedList ->
            isSelectAll = isSelectedAll

            holder.binding.ivSelectAll.load(
                if (isSelectAll) R.drawable.ic_round_selected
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
        // A null itemsBean leaves the child adapter empty.
        action.itemsBean?.let {
            for (items in it) {
                // Each device item gets the action's properties before reaching the child adapter.
                items.params.propertys = action.properties
            }
            adapter.setData(it)
        }
        holder.binding.devices.adapter = adapter

        holder.binding.expand.load(if (expand) R.drawable.ic_arrow_top else R.drawable.ic_arrow_down)
        holder.binding.devices.visibility = if (expand) View.VISIBLE else View.GONE
        holder.binding.llPropertyDesc.visibility = if (!expand) View.GONE else View.VISIBLE

        holder.binding.ivSelectAll.load(
            if (isSelectAll) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
        )
        adapter.selectAll(isSelectAll)
        holder.binding.llItem.setOnClickListener {
            // The toggle updates this row's views directly without notifying the adapter.
            expand = !expand
            holder.binding.devices.visibility = if (expand) View.VISIBLE else View.GONE
            holder.binding.expand.load(
                if (expand) R.drawable.ic_arrow_top else R.drawable.ic_arrow_down
            )
            holder.binding.llPropertyDesc.visibility = if (!expand) View.GONE else View.VISIBLE
        }
        // Flips the shared flag but pushes it only to this row's child adapter.
        holder.binding.ivSelectAll.setOnClickListener {
            isSelectAll = !isSelectAll
            holder.binding.ivSelectAll.load(
                if (isSelectAll) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
            )
            adapter.selectAll(isSelectAll)
        }
    }

    fun setData(list: List<Action>?) {
        this.list.clear()
        // A null list clears all rows.
        this.list.addAll(list ?: arrayListOf())
        notifyDataSetChanged()
    }

    fun setSelectChangedListener(listener: (position: Int, selectList: List<ItemsBean>) -> Unit) {
        selectChangedListener = listener
    }
}
