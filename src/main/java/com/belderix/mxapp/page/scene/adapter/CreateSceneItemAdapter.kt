/*
 * Shows a scene's list of conditions, actions or tasks as RecyclerView rows of three kinds: a
 * String becomes a logic-operator row, any other entry becomes an ItemsBean row, and an empty list
 * becomes a single "add" placeholder row. getItemCount records whether the list is empty, and
 * getItemViewType reads that flag, so the count must be taken before the view types are asked for.
 * Taps, long presses and placeholder taps are passed to callbacks that the caller registers.
 * Entries passed to cacheDeleteAction are only collected, for the caller to read back through
 * getDeleteItems.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemAddSceneBinding
import com.belderix.mxapp.page.scene.databinding.ItemCreateSceneBinding
import com.belderix.mxapp.page.scene.databinding.ItemCreateSceneLogicBinding
import com.belderix.mxapp.page.scene.utils.SceneActionTools
import com.belderix.mxapp.page.scene.utils.SceneUtil

/**
 * type picks the placeholder's icon and text: "action", "task" or "condition"; for any other value
 * no branch configures the placeholder.
 */
class CreateSceneItemAdapter(private val type: String) :
    RecyclerView.Adapter<CreateSceneItemAdapter.MyViewHolder>() {

    inner class MyViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Both callbacks receive the adapter position that was captured when the row was bound.
     */
    private var mItemClick: ((position: Int) -> Unit)? = null
    private var mItemLongClick: ((position: Int) -> Unit)? = null

    private var mEmptyClick: (() -> Unit)? = null

    fun setItemClick(itemClick: (position: Int) -> Unit) {
        this.mItemClick = itemClick
    }

    fun setItemLongClick(itemLongClick: (position: Int) -> Unit) {
        this.mItemLongClick = itemLongClick
    }

    fun setEmptyClick(click: () -> Unit) {
        this.mEmptyClick = click
    }

    // data set
    private val mList: ArrayList<Any> = ArrayList()
    /**
     * Set as a side effect of getItemCount and read by getItemViewType to choose the placeholder
     * view type 2.
     */
    private var empty = false
    /**
     * Entries added here are not removed from mList by this adapter; they are only kept for the
     * caller.
     */
    private val deleteList: ArrayList<Any> = ArrayList()

    fun setData(list: List<Any>) {
        mList.clear()
        mList.addAll(list)
        // A full refresh is used because the row count can switch between the single placeholder
        // and real rows.
        notifyDataSetChanged()
    }

    fun appendData(data: Any) {
        mList.add(data)
        notifyDataSetChanged()
    }

    fun cacheDeleteAction(data: Any) {
        deleteList.add(data)
    }

    /**
     * Returns the live backing list, so changes made by a caller are not followed by any notify
     * call.
     */
    fun getItems(): ArrayList<Any> {
        return mList
    }
    fun getDeleteItems(): ArrayList<Any> {
        return deleteList
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row so the placeholder can show; for example, 0 entries
        // gives a count of 1 and view type 2.
        return if (mList.size == 0) {
            empty = true
            1
        } else {
            empty = false
            mList.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (empty) {
            2
        } else {
            // 如果是 String 类型 说明是逻辑运算符
            if (mList[position] is String) 0 else 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding: ViewBinding
        when (viewType) {
            // Checked first so that view type 2, the empty case, inflates the add-placeholder
            // layout.
            !in 0..1 -> {
                binding = ItemAddSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            0 -> {
                binding = ItemCreateSceneLogicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            else -> {
                binding = ItemCreateSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        when(val binding = holder.binding) {
            is ItemCreateSceneLogicBinding -> binding.root.text = mList[position].toString()
            is ItemCreateSceneBinding -> {
                holder.itemView.setOnLongClickListener {
                    mItemLongClick?.invoke(position)
                    return@setOnLongClickListener true
                }
                // Every non-String entry is cast to ItemsBean; an entry of any other type would
                // throw ClassCastException here.
                val itemBean = mList[position] as ItemsBean
                // Only an explicit false disables the row, so a null valid still counts as
                // enabled. A disabled row is dimmed and loses its tap listener, but it keeps the
                // long-press listener set above.
                if (itemBean.params.valid == false) {
                    holder.itemView.alpha = 0.6f
                    holder.itemView.setOnClickListener(null)
                } else {
                    holder.itemView.alpha = 1f
                    holder.itemView.setOnClickListener {
                        mItemClick?.invoke(position)
                    }
                }
                item(itemBean, binding)
            }
            is ItemAddSceneBinding -> {
                val context = holder.itemView.context
                // 配置图标
                when(type){
                    "action" -> binding.sceneItem.reset()
                        .midIcon(R.drawable.ic_add_action)
                        .midContent(context.getString(R.string.mx_scene_action_add))
                        .implement()
                    "task" -> binding.sceneItem.reset()
                        .midIcon(R.drawable.ic_add_task)
                        .midContent(context.getString(R.string.mx_scene_action_add))
                        .implement()
                    "condition" -> binding.sceneItem.reset()
                        .midIcon(R.drawable.ic_add_condition)
                        .midContent(context.getString(R.string.mx_scene_condition_add))
                        .implement()
                }
                // 点击添加
                binding.sceneItem.setOnClickListener {
                    // The placeholder has no position, so this callback takes no arguments.
                    mEmptyClick?.invoke()
                }
            }
        }
    }

    private fun item(
        itemBean: ItemsBean,
        binding: ItemCreateSceneBinding
    ) {

        val params = itemBean.params

        // Recycled holders carry the previous row's style, so the style is reset before each uri
        // branch adds its own parts.
        val sceneItemStyle = binding.sceneItem.reset()

        when (itemBean.uri) {
            "mx/action/oneclick/do" -> {
                val icon_color = params.icon_color
                sceneItemStyle.startIcon(params.icon_image)
                    .trimStartIconMeasure(32.dp2px())
                    .startContent(params.name)
                if (!icon_color.isNullOrEmpty()) {
                    // icon_color is stored without the leading '#', which is prepended here;
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse.
                    sceneItemStyle.setStartIconColor(Color.parseColor("#${params.icon_color}"))
                }
            }
            "mx/condition/device/property", "mx/action/device/property/set" -> {
                // 自定义联动：当设备xx发生变化时
                // 自定义联动：设置设备xx的属性
                val str =
                    SceneActionTools.autoSceneGetDescFromProperties(itemBean.params.propertys)
                sceneItemStyle.startIcon(params.image)
                    .trimStartIconMeasure(40.dp2px())
                    .startContent(params.name)
                    .startDesc(str)
            }
            "mx/condition/timer" -> {
                // 时间
                val cron = params.cron?.split(" ")
                // The cron string is split on spaces, with the minutes first and the hour second;
                // for example, "30 7 * * 1" gives hour 7 and minute 30. The last field, or "*"
                // when cron is null, is used to build the weekday description.
                val time = if (cron.isNullOrEmpty()) {
                    ""
                } else {
                    val minutes = cron[0] // 分钟
                    val hour = cron[1] // 小时
                    SceneUtil.formatTime(hour.toInt(), minutes.toInt())
                }

                sceneItemStyle.startIcon(R.drawable.ic_time)
                    .trimStartIconMeasure(32.dp2px())
                    .startContent(binding.root.context.getString(R.string.mx_scene_time) + " " + time)
                    .startDesc(SceneUtil.formatTimerWeek(binding.root.context, cron?.lastOrNull() ?: "*")) // the cron's weekdays
            }
            "mx/action/group/property/set" -> {
                // 设置组设备属性
                val str =
                    SceneActionTools.autoSceneGetDescFromProperties(itemBean.params.propertys)
                sceneItemStyle.startIcon(params.image)
                    .trimStartIconMeasure(40.dp2px())
                    .startContent(params.name)
                    .startDesc(str)
            }
            "mx/action/message/push" -> {
                val text = binding.root.context.getString(R.string.mx_send_notification)
                sceneItemStyle.startIcon(R.drawable.ic_send_notification)
                    .trimStartIconMeasure(32.dp2px())
                    .startContent(text)
                    .startDesc(params.message)
            }
        }
        // Applies the built style; for a uri that matches no branch, only the reset style is
        // applied.
        sceneItemStyle.implement()
    }
}
