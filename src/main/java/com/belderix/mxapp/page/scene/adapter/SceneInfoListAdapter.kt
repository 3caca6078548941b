/*
 * A RecyclerView adapter that lists the items of one scene section (triggers, conditions or
 * actions), with an optional trailing "add" row. setData, addData and removeData change the
 * backing list and send the matching change notifications. getItemCount and getItemViewType place
 * the add row at index mList.size. onCreateViewHolder inflates one of two bindings by view type,
 * and onBindViewHolder branches on that binding's class. Scene rows are filled by parseItemBean
 * according to each item's uri. Click callbacks receive the adapter position captured at bind
 * time, so rows must be rebound whenever positions shift.
 */
package com.belderix.mxapp.page.scene.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import coil.load
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemAddSceneBinding
import com.belderix.mxapp.page.scene.databinding.ItemSceneInfoBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.mxapp.scene.util.SceneActionTools
import java.util.Locale

/**
 * listType only affects how the add row is styled. clickItem and clickMore get a row's position,
 * and clickAdd is called from the add row.
 */
class SceneInfoListAdapter(
    val listType: Int,
    private val clickItem: (position: Int) -> Unit,
    private val clickAdd: () -> Unit,
    private val clickMore: (position: Int) -> Unit
) : RecyclerView.Adapter<SceneInfoListAdapter.MyViewHolder>() {

    /**
     * Values for listType. TRIGGER and CONDITION have their own add-row styles, and any other
     * value, ACTION included, gets the action style.
     */
    companion object {
        const val LIST_TYPE_TRIGGER = 0
        const val LIST_TYPE_CONDITION = 1
        const val LIST_TYPE_ACTION = 2
    }

    /**
     * Backing list for the scene rows. Index i in this list is adapter position i, because the add
     * row can only come after all of them.
     */
    private val mList = arrayListOf<ItemsBean>()

    /**
     * When true, getItemCount is one higher than mList.size.
     */
    private var mAddFootView = true  //控制列表中 添加条目 显示和隐藏

    /**
     * Replaces the whole list and resets the add-row flag. A null list leaves no scene rows, so
     * only the add row shows if the flag is set. Every row is redrawn.
     */
    fun setData(list: List<ItemsBean>?, isAddFootView: Boolean = true) {
        this.mAddFootView = isAddFootView
        this.mList.clear()
        list?.run {
            this@SceneInfoListAdapter.mList.addAll(this)
        }
        notifyDataSetChanged()
    }


    /**
     * Appends at the end, so the add row moves down. For example, with 3 items plus the add row,
     * adding 2 inserts positions 3 and 4 and the add row moves to 5.
     */
    fun addData(datas: MutableList<ItemsBean>) { //有数据插入
        val startPos = mList.size
        mList.addAll(startPos, datas)
        notifyItemRangeInserted(startPos, datas.size)
        notifyItemRangeChanged(startPos, datas.size)
    }

    /**
     * Single-item form of the append above; the new row lands just before the add row.
     */
    fun addData(data: ItemsBean) {
        val startPos = mList.size
        mList.add(startPos, data)
        notifyItemInserted(startPos)
        notifyItemRangeChanged(startPos, 1)
    }

    /**
     * Removes one row and can switch the add row on or off in the same call. A null isAddFootView
     * keeps the current setting.
     */
    fun removeData(position: Int, isAddFootView: Boolean? = null) {
        val oldAddFootView = mAddFootView
        isAddFootView?.run {
            this@SceneInfoListAdapter.mAddFootView = this
        }
        // size is taken before removal so the rebind range below covers every row from position to
        // the old end.
        val size = mList.size
        mList.removeAt(position)
        notifyItemRemoved(position)
        if (oldAddFootView && !mAddFootView) {
            // After removal mList.size is the add row's index. For example, with 4 items and the
            // add row at 4, removing position 1 puts the add row at 3, and 3 is what gets removed
            // or inserted here.
            notifyItemRemoved(mList.size)
        } else if (!oldAddFootView && mAddFootView) {
            notifyItemInserted(mList.size)
        }
        // Rebinds the rows from position onward so their click lambdas capture the new positions.
        // For example, size 4 and position 1 rebind 3 rows.
        notifyItemRangeChanged(position, size - position)
    }

    /**
     * Returns the backing list itself. Changing it directly sends no adapter notifications.
     */
    val items: ArrayList<ItemsBean>
        get() = mList


    override fun getItemCount(): Int {
        return if (mAddFootView) mList.size + 1 else mList.size
    }

    /**
     * -1 marks the add row, which exists only at index mList.size while the flag is on. Every
     * scene row is 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mAddFootView && position == mList.size) -1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The view type chosen in getItemViewType decides which layout is inflated, and so which
        // branch onBindViewHolder takes.
        val binding: ViewBinding = if (viewType == -1) {
            ItemAddSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            ItemSceneInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Holders are recycled, so each branch sets both states of every view and listener it
        // touches.
        when (val binding = holder.binding) {
            is ItemSceneInfoBinding -> {
                val itemBean = mList[position]

                // Only an explicit false counts as invalid; null is shown as valid. An invalid row
                // shows the status label, narrows the title width to make room for it, and drops
                // its click listener.
                if (itemBean.params.valid == false) {
                    binding.invalidStatus.visibility = View.VISIBLE
                    binding.startContent.maxWidth = dp2px(220)
                    holder.itemView.setOnClickListener(null)
                } else {
                    binding.invalidStatus.visibility = View.GONE
                    binding.startContent.maxWidth = dp2px(270)
                    holder.itemView.setOnClickListener {
                        clickItem(position)
                    }
                }

                parseItemBean(binding, position, itemBean)
            }
            is ItemAddSceneBinding -> {
                val color = ContextCompat.getColor(holder.itemView.context, AppConfigManager.getAppColorRes())
                // The trigger and action add rows are tinted with the app color, while the
                // condition add row keeps the default colors.
                when (listType) {
                    LIST_TYPE_TRIGGER -> {
                        binding.sceneItem.reset()
                            .midIcon(R.drawable.ic_add_condition, color)
                            .midContent(holder.itemView.context.getString(R.string.mx_scene_trigger_add), color)
                            .implement()
                    }
                    LIST_TYPE_CONDITION -> {
                        binding.sceneItem.reset()
                            .midIcon(R.drawable.ic_add_condition)
                            .midContent(holder.itemView.context.getString(R.string.mx_scene_condition_add))
                            .implement()
                    }
                    else -> {
                        binding.sceneItem.reset()
                            .midIcon(R.drawable.ic_add_action, color)
                            .midContent(holder.itemView.context.getString(R.string.mx_scene_action_add), color)
                            .implement()
                    }
                }

                holder.itemView.setOnClickListener {
                    clickAdd()
                }
            }
        }

    }

    /*条件和行为解析*/
    private fun parseItemBean(
        binding: ItemSceneInfoBinding,
        position: Int,
        itemBean: ItemsBean
    ) {

        // When the arrow is hidden its old listener is not cleared, but a hidden view takes no
        // taps.
        if (itemBean.hideItemEdit) {
            binding.rightArrow.visibility = View.GONE
        } else {
            binding.rightArrow.visibility = View.VISIBLE
            binding.rightArrow.setOnClickListener {
                clickMore(position)
            }
        }

        // App theme color, used to tint the built-in icons of the timer, delay and push rows.
        val color = ContextCompat.getColor(
            binding.root.context,
            AppConfigManager.getAppColorRes()
        )

        // Each branch resets the icon tint, background and the visibility of startBottom and
        // startDesc, since a recycled row may keep these from another uri.
        when (itemBean.uri) {
            "mx/condition/timer", "mx/trigger/timer", -> {
                binding.startBottom.visibility = View.GONE
                binding.startIcon.load(R.drawable.ic_time)
                binding.startIcon.setColorFilter(color)
                binding.startIcon.setBackgroundResource(R.drawable.bg_scene_icon)
                // The cron string is split on spaces: field 0 is the minute and field 1 is the
                // hour. For example, "30 8 * * *" calls formatTime(8, 30). A null cron leaves the
                // time empty.
                val cron = itemBean.params.cron
                val splits = cron?.split(" ")
                val time = if (!splits.isNullOrEmpty()) {
                    val min = splits[0]
                    val hour = splits[1]
                    SceneUtil.formatTime(hour.toInt(), min.toInt())
                } else {
                    ""
                }

                val startContent = "${binding.root.context.getString(R.string.mx_scene_timer)}: $time"
                binding.startContent.text = startContent

                binding.startDesc.visibility = View.VISIBLE
                // A timer set to run once shows the execute-once text. Any other timer shows its
                // weekday repeat built from timerRepeat.
                val startDesc = if (itemBean.params.once == true) {
                    binding.root.context.getString(R.string.mx_execute_once)
                } else {
                    SceneUtil.formatTimerWeek(binding.root.context, itemBean.timerRepeat)
                }
                binding.startDesc.text = startDesc
            }


            "mx/action/oneclick/do" -> {
                // Clears the tint and background left over from built-in icons before loading the
                // scene's own image, with a placeholder if loading fails.
                binding.startIcon.clearColorFilter()
                binding.startIcon.setBackgroundColor(0)
                binding.startIcon.load(itemBean.params.icon_image) { error(R.drawable.scene_ph_scene) }

                // icon_color is stored without '#', so "FF8800" is parsed as "#FF8800". An empty
                // value leaves the icon untinted.
                itemBean.params.icon_color?.run {
                    if (this.isNotEmpty()) {
                        binding.startIcon.setColorFilter(Color.parseColor("#${itemBean.params.icon_color}"))
                    }
                }
                binding.startBottom.visibility = View.GONE
                binding.startContent.text = itemBean.params.name
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text = binding.root.context.getString(R.string.mx_scene)
            }

            "mx/trigger/device/property" -> {
                binding.startIcon.clearColorFilter()
                binding.startIcon.setBackgroundColor(0)
                binding.startIcon.load(itemBean.params.image) { error(R.drawable.scene_ph_device) }
                binding.startContent.text = itemBean.params.name
                val desc = SceneActionTools.getDescFromProperties(itemBean.params.propertys!!)
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text = desc
                // Only the first property's duration is shown, converted from milliseconds. For
                // example, 3,725,000 ms is 3725 s, which gives h=1, m=2, s=5.
                itemBean.params.propertys?.firstOrNull()?.run {
                    if ((duration ?: 0) > 0) {
                        binding.startBottom.visibility = View.VISIBLE
                        val sec = duration!! / 1000
                        val h = sec / 3600
                        val m = sec % 3600 / 60
                        val s = sec % 3600 % 60
                        binding.startBottom.text = "${binding.root.context.getString(R.string.mx_continued_duration)}:${SceneUtil.formatTime(h, m, s)}"

                    } else {
                        binding.startBottom.visibility = View.GONE
                    }
                } ?: kotlin.run {
                    binding.startBottom.visibility = View.GONE
                }
            }
            "mx/condition/device/property", "mx/action/device/property/set", -> {
                binding.startIcon.clearColorFilter()
                binding.startIcon.setBackgroundColor(0)
                binding.startIcon.load(itemBean.params.image) { error(R.drawable.scene_ph_device) }
                binding.startBottom.visibility = View.GONE
                binding.startContent.text = itemBean.params.name
                val desc = SceneActionTools.getDescFromProperties(itemBean.params.propertys!!)
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text = desc
            }
            "mx/action/group/property/set", -> {
                binding.startIcon.clearColorFilter()
                binding.startIcon.setBackgroundColor(0)
                binding.startIcon.load(itemBean.params.image) { error(R.drawable.scene_ph_device) }
                binding.startBottom.visibility = View.GONE
                binding.startContent.text = itemBean.params.name
                val desc = SceneActionTools.getDescFromProperties(itemBean.params.propertys!!)
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text = desc
            }
            "mx/action/time/delay" -> {
                binding.startBottom.visibility = View.GONE
                binding.startIcon.load(R.drawable.ic_time)
                binding.startIcon.setColorFilter(color)
                binding.startIcon.setBackgroundResource(R.drawable.bg_scene_icon)
                // The delay is in milliseconds and is shown as two-digit minutes and seconds. For
                // example, 95,000 ms is 95 s, which gives "01" and "35".
                val duration = itemBean.params.duration
                duration?.run {
                    val sec = this / 1000
                    val m = sec / 60
                    val s = sec % 60

                    binding.startContent.text =
                        binding.root.context.getString(R.string.mx_scene_action_interval_do).format(
                            String.format(Locale.CHINA, "%02d", m),
                            String.format(Locale.CHINA, "%02d", s)
                        )
                }
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text =
                    binding.root.context.getString(R.string.mx_scene_action_delay)
            }
            "mx/action/message/push" -> {
                // The message is shown in quotes after the send label.
                binding.startBottom.visibility = View.GONE
                binding.startIcon.load(R.drawable.ic_send_notification)
                binding.startIcon.setColorFilter(color)
                binding.startIcon.setBackgroundResource(R.drawable.bg_scene_icon)
                binding.startContent.text =
                    "${binding.root.context.getString(R.string.mx_send)}: \"${itemBean.params.message}\""
                binding.startDesc.visibility = View.VISIBLE
                binding.startDesc.text =
                    binding.root.context.getString(R.string.mx_send_notification)
            }
            else -> {
                // Any unrecognised uri gets the unknown icon and label, and the description line
                // is hidden.
                binding.startBottom.visibility = View.GONE
                binding.startIcon.clearColorFilter()
                binding.startIcon.load(R.drawable.ic_scene_unknown)
                binding.startIcon.setBackgroundResource(R.drawable.bg_scene_unknown_icon)
                binding.startContent.text = binding.root.context.getString(R.string.mx_scene_item_unknown)
                binding.startDesc.visibility = View.GONE
            }
        }

    }

    /**
     * Holds either binding type. onBindViewHolder tells them apart by class rather than by view
     * type.
     */
    inner class MyViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
