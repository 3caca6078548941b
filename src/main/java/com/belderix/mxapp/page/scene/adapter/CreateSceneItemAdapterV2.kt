/*
 * RecyclerView adapter for a scene's entries. String entries show as logic rows, and any other
 * entry is cast to ItemsBean and shown as an action or condition row. An empty list shows one
 * "add" row whose icon and text depend on the constructor type. Callers set click callbacks, load
 * rows with setData and remove them with removeData, which records removed beans with a nonzero
 * status for getDeleteItems. getItemCount sets the empty flag that getItemViewType reads, so view
 * types depend on the count having been taken first.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemAddSceneBinding
import com.belderix.mxapp.page.scene.databinding.ItemCreateSceneBinding
import com.belderix.mxapp.page.scene.databinding.ItemCreateSceneLogicBinding
import com.belderix.mxapp.page.scene.utils.SceneActionTools
import com.belderix.mxapp.page.scene.utils.SceneUtil

/**
 * @Description:
 * 创建场景主要Item，包括 指令、条件和逻辑
 */
class CreateSceneItemAdapterV2(
    private val type: String,
) : RecyclerView.Adapter<CreateSceneItemAdapterV2.MyViewHolder>() {

    /**
     * Invoked with the bound position when an enabled ItemsBean row is tapped; while null, taps do
     * nothing.
     */
    private var mItemClick: ((position: Int) -> Unit)? = null

    private var mItemLongClick: ((position: Int) -> Unit)? = null

    /**
     * Invoked when the placeholder add row is tapped.
     */
    private var mEmptyClick: (() -> Unit)? = null

    /**
     * Mixed list: String entries become logic rows, and anything else must be an ItemsBean because
     * onBindViewHolder casts it.
     */
    private val mList = arrayListOf<Any>()

    fun setItemClick(itemClick: (position: Int) -> Unit) {
        mItemClick = itemClick
    }

    fun setItemLongClick(itemLongClick: (position: Int) -> Unit) {
        mItemLongClick = itemLongClick
    }

    fun setEmptyClick(click: () -> Unit) {
        mEmptyClick = click
    }

    /**
     * Replaces all contents and redraws every row; an empty list switches the adapter to its
     * single placeholder row.
     */
    fun setData(list: List<Any>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Adds without notifying the RecyclerView, so the new row appears only after a later notify
     * call.
     */
    fun appendData(data: Any) {
        mList.add(data)
    }

    /**
     * 如果列表是空的，仍然需要创建一个layout用于填充
     */
    private var empty = false

    /**
     * With no items it still reports one row so the placeholder can be drawn, e.g. an empty list
     * gives count 1 with empty true, and three items give 3 with empty false.
     */
    override fun getItemCount(): Int {
        return if (mList.size == 0) {
            empty = true
            1
        } else {
            empty = false
            mList.size
        }
    }

    /**
     * Type 2 is the placeholder, 0 a String logic row and 1 an ItemsBean row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (empty) {
            2
        } else if (mList[position] is String) {
            0
        } else {
            1
        }
    }

    /**
     * Any view type other than 0 or 1 falls through to the add-row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val viewBinding: ViewBinding
        when (viewType) {
            0 -> {
                viewBinding = ItemCreateSceneLogicBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            }
            1 -> {
                viewBinding = ItemCreateSceneBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            }
            else -> {
                viewBinding = ItemAddSceneBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            }
        }
        return MyViewHolder(viewBinding)
    }

    /**
     * Dispatches on the binding class, since each holder keeps the binding it was created with.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        when (val viewBinding = holder.binding) {
            is ItemCreateSceneLogicBinding -> {
                (viewBinding as ItemCreateSceneLogicBinding).root.text =
                    mList[position].toString()
            }
            is ItemCreateSceneBinding -> {
                // Long press is set for every item row, including disabled ones that lose their
                // tap listener below.
                holder.itemView.setOnLongClickListener {
                    mItemLongClick?.invoke(position)
                    true
                }
                val itemBean = mList[position] as ItemsBean
                // Beans without group_id are enabled by params.valid, and group beans by their
                // nodes. Disabled rows get alpha 0.6 and a cleared click listener, because a
                // recycled holder may still carry a listener from an earlier row.
                if (itemBean.params.group_id == null) {
                    if (itemBean.params.valid == false) {
                        holder.itemView.alpha = 0.6f
                        holder.itemView.setOnClickListener(null)
                    } else {
                        holder.itemView.alpha = 1.0f
                        holder.itemView.setOnClickListener { mItemClick?.invoke(position) }
                    }
                } else {
                    val devices = itemBean.params.nodes
                    if (devices == null || devices.isEmpty()) {
                        holder.itemView.alpha = 0.6f
                        holder.itemView.setOnClickListener(null)
                    } else {
                        // Clickable only if at least one node has a status other than 3
                        val allOne = devices.firstOrNull {
                            it.status != 3
                        }
                        // E.g. node statuses [3, 3] give null and a disabled row, while [3, 1]
                        // return the second node and enable the row.
                        if (allOne == null) {
                            holder.itemView.alpha = 0.6f
                            holder.itemView.setOnClickListener(null)
                        } else {
                            holder.itemView.alpha = 1.0f
                            holder.itemView.setOnClickListener { mItemClick?.invoke(position) }
                        }
                    }
                }
                item(itemBean, viewBinding)
            }
            is ItemAddSceneBinding -> {
                val context = holder.itemView.context
                // "task" reuses the action add text with its own icon; any other type leaves the
                // reset view without icon or text.
                when (type) {
                    "action" -> {
                        viewBinding.sceneItem.reset().midIcon(R.drawable.ic_add_action)
                            .midContent(context.getString(R.string.mx_scene_action_add)).implement()
                    }
                    "condition" -> {
                        viewBinding.sceneItem.reset().midIcon(R.drawable.ic_add_condition)
                            .midContent(context.getString(R.string.mx_scene_condition_add))
                            .implement()
                    }
                    "task" -> {
                        viewBinding.sceneItem.reset().midIcon(R.drawable.ic_add_task)
                            .midContent(context.getString(R.string.mx_scene_action_add)).implement()
                    }
                }
                viewBinding.sceneItem.setOnClickListener { mEmptyClick?.invoke() }
            }
        }
    }

    /**
     * Resets the recycled view, fills it according to the bean's uri and then calls implement to
     * apply it; an unlisted uri leaves only the reset view.
     */
    private fun item(itemBean: ItemsBean, binding: ItemCreateSceneBinding) {
        val icon = itemBean.params
        val createSceneItemView = binding.sceneItem.reset()
        when (itemBean.uri) {
            "mx/action/device/property/set", "mx/condition/device/property",
            "mx/action/group/property/set", -> {
                // The !! throws NullPointerException if a property uri arrives without propertys.
                val bean: List<PropertyBean> = itemBean.params.propertys!!
                val content = SceneActionTools.getDescFromProperties(bean)
                createSceneItemView.startIcon(icon.image).trimStartIconMeasure(40.dp2px())
                    .startContent(icon.name).startDesc(content)
            }
            "mx/condition/timer" -> {
                // Fields are split on spaces, and field 1 goes first and field 0 second to
                // formatTime, e.g. "30 8 * * 1,2" gives formatTime(8, 30) and the weekday text
                // from "1,2". A null cron gives an empty time and week "*".
                val cron = icon.cron?.split(" ")
                val time = if (cron.isNullOrEmpty()) {
                    ""
                } else {
                    SceneUtil.formatTime(cron[1].toInt(), cron[0].toInt())
                }
                val title = "${binding.root.context.getString(R.string.mx_scene_time)} $time"
                createSceneItemView.startIcon(R.drawable.ic_time).trimStartIconMeasure(32.dp2px())
                    .startContent(title)
                    .startDesc(SceneUtil.formatTimerWeek(binding.root.context, cron?.lastOrNull() ?: "*")) // the cron's weekdays
            }
            "mx/action/scene/switch" -> {
                createSceneItemView.startIcon(icon.icon_image).trimStartIconMeasure(32.dp2px())
                    .startContent(icon.scene_name).startDesc(
                        binding.root.context
                            .getString(if (itemBean.params.switch == true) R.string.mx_on else R.string.mx_off)
                    )
                // The stored colour lacks the leading '#', so e.g. "FF8800" is parsed as
                // "#FF8800"; parseColor throws IllegalArgumentException on a malformed value.
                icon.icon_color?.takeIf { it.isNotEmpty() }?.let {
                    createSceneItemView.setStartIconColor(Color.parseColor("#$it"))
                }
            }
            "mx/action/oneclick/do" -> {
                createSceneItemView.startIcon(icon.icon_image).trimStartIconMeasure(32.dp2px())
                    .startContent(icon.name)
                icon.icon_color?.takeIf { it.isNotEmpty() }?.let {
                    createSceneItemView.setStartIconColor(Color.parseColor("#$it"))
                }
            }
            "mx/action/message/push" -> {
                val message = binding.root.context.getString(R.string.mx_send_notification)
                createSceneItemView.startIcon(R.drawable.ic_send_notification)
                    .trimStartIconMeasure(32.dp2px())
                    .startContent(message)
                    .startDesc(icon.message)
            }
        }
        createSceneItemView.implement()
    }

    /**
     * Returns the live backing list, so changes made through it bypass adapter notifications.
     */
    fun getItems(): ArrayList<Any> = mList

    /**
     * 已移除且需要删除的条目
     */
    private val deleteList by lazy {
        // Created on first use; holds each removed ItemsBean whose status is not 0, at most once.
        mutableListOf<ItemsBean>()
    }

    fun removeData(position: Int) {
        val data = mList[position]
        // Strings and beans with status 0 are dropped without being recorded, and the contains
        // check keeps duplicates out.
        if (data is ItemsBean && data.params.status != 0 && !deleteList.contains(
                data
            )
        ) {
            deleteList.add(data)
        }
        mList.removeAt(position)
        // Removing the last item leaves the count at 1 but turns that row into the placeholder, so
        // a full refresh is needed instead of notifyItemRemoved.
        if (mList.isEmpty()) {
            notifyDataSetChanged()
            return
        }
        notifyItemRemoved(position)
        // Later rows are rebound because their click lambdas captured old positions, e.g. removing
        // index 1 from 5 items leaves 4 and rebinds the range starting at 1 with length 3.
        notifyItemRangeChanged(position, itemCount - position)
    }

    /**
     * Returns the live deletion list rather than a copy.
     */
    fun getDeleteItems(): List<ItemsBean> = deleteList

    /**
     * Keeps the generic ViewBinding; onBindViewHolder checks its concrete class to choose how to
     * bind.
     */
    inner class MyViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
