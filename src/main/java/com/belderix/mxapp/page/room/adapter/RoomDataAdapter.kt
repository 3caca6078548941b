/*
 * Feeds a RecyclerView with a mixed list of title headers, devices or groups, scenes and load-more
 * or fold footers, choosing each row's layout from the runtime class of its element. The owner
 * replaces or splices the list through data, insertData and removeData. getItemViewType maps each
 * element's class to a view type, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder switches on that binding's class to fill it. Taps go back to the owner only as
 * adapter positions through itemClick and detailClick, while scene and device rows also play local
 * width, colour and scale animations.
 */
package com.belderix.mxapp.page.room.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import coil.load

import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.databinding.ItemLoadMoreFooterBinding
import com.belderix.mxapp.base.device.R
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.room.databinding.ItemRoomDataTitleBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomSceneBinding
import com.belderix.sdk.mesh.MXMesh

/**
 * itemClick receives the position of a tapped footer, scene or device row; detailClick is fired
 * only from a device row's edit icon.
 */
class RoomDataAdapter(
    val itemClick: (position: Int) -> Unit,
    val detailClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RoomDataAdapter.MultiViewHolder>() {
    companion object {
        /**
         * Returned by getItemViewType and switched on in onCreateViewHolder, so a new bean type
         * needs a constant here and a branch in both places.
         */
        private const val ITEM_VIEW_TYPE_FOOTER = -1 //加载更多区域
        private const val ITEM_VIEW_TYPE_TITLE = 0 //标题区域
        private const val ITEM_VIEW_TYPE_DEVICE = 1 //设备区域
        private const val ITEM_VIEW_TYPE_SCENE = 2 //场景区域
    }

    /**
     * Owned by the adapter; the data setter replaces it with a fresh copy, so later edits to the
     * caller's list are not seen here.
     */
    private var mData: MutableList<Any> = mutableListOf()

    /**
     * The getter hands out the internal list itself as a read-only view, and the setter forces a
     * full rebind.
     */
    var data: List<Any>
        get() = mData
        set(data) {
            mData = data.toMutableList()
            notifyDataSetChanged()
        }
    /**
     * Splices the items in at position, then marks every row from position to the end as changed,
     * because bound listeners capture their position; e.g. inserting 3 items at 2 into 10 gives 13
     * and rebinds rows 2 through 12.
     */
    fun insertData(position : Int, data: List<Any>) {
        mData.addAll(position,data)
        notifyItemRangeInserted(position, data.size)
        notifyItemRangeChanged(position, mData.size -position)
    }

    /**
     * Expects position to be the index just past the removed block, so the block starts at
     * position - data.size; e.g. position 8 with 3 items over 10 rows removes rows 5 to 7 and
     * marks 10 - 5 = 5 rows changed from row 5, counted before removal.
     */
    fun removeData(position: Int, data: List<Any>) {
        val startType = position-data.size
        val markCount = itemCount-startType
        // removeAll drops every element equal to any item in data, so the announced range matches
        // only when those items are unique and contiguous right before position.
        mData.removeAll(data)
        notifyItemRangeRemoved(startType, data.size)
        notifyItemRangeChanged(startType, markCount)
    }

    override fun getItemCount() = mData.size

    /**
     * Any element that is not a footer, title or scene bean falls into the device type and is
     * later cast to DeviceBean.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mData[position]) {
            is DataListFooterBean -> ITEM_VIEW_TYPE_FOOTER
            is DataListTitleBean -> ITEM_VIEW_TYPE_TITLE
            is SceneBean -> ITEM_VIEW_TYPE_SCENE
            else -> ITEM_VIEW_TYPE_DEVICE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {

        // The binding class created here is what onBindViewHolder switches on, so each view type
        // must map to a distinct binding class.
        val viewBinding = when (viewType) {
            ITEM_VIEW_TYPE_FOOTER -> {
                ItemLoadMoreFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }

            ITEM_VIEW_TYPE_TITLE -> {
                ItemRoomDataTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            ITEM_VIEW_TYPE_SCENE -> {
                ItemRoomSceneBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }

            else -> {
                ItemRoomDeviceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            }
        }
        return MultiViewHolder(viewBinding)
    }

    override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
        when (holder.binding) {
            is ItemLoadMoreFooterBinding -> {
                val context = holder.itemView.context
                // isLoadMoreState true shows the expand prompt with a down arrow, false the fold
                // prompt with an up arrow; type 4 picks the mx_scene strings, any other type the
                // mx_device strings.
                val deviceBean = mData[position] as DataListFooterBean
                val newTitle = if (deviceBean.isLoadMoreState) {
                    (holder.binding as ItemLoadMoreFooterBinding).ivArrow.setImageResource(R.drawable.ic_arrow_down)
                    if (deviceBean.type == 4) context.getString(R.string.mx_scene_more) else context.getString(
                        R.string.mx_device_more
                    )
                } else {
                    (holder.binding as ItemLoadMoreFooterBinding).ivArrow.setImageResource(R.drawable.ic_arrow_top)
                    if (deviceBean.type == 4) context.getString(R.string.mx_scene_folding) else context.getString(
                        R.string.mx_device_folding
                    )
                }
                (holder.binding as ItemLoadMoreFooterBinding).tvFooter.text = newTitle
                (holder.binding as ItemLoadMoreFooterBinding).tvFooter.setOnClickListener {
                    // The lambda keeps the position from bind time; insertData and removeData
                    // rebind the shifted rows so the value follows the list.
                    itemClick(position)
                }
            }

            is ItemRoomDataTitleBinding -> {
                // Renders the label, a full-width colon and dataCount, e.g. the devices string
                // followed by "：5"; type 4 selects the scene label.
                val title = mData[position] as DataListTitleBean
                val tittleString = if (4 == title.type) holder.itemView.context.getString(R.string.mx_scene) else holder.itemView.context.getString(
                    R.string.mx_devices
                )
                (holder.binding as ItemRoomDataTitleBinding).tvTitle.text =
                    tittleString + "：" + title.dataCount
            }

            is ItemRoomSceneBinding -> {
                // The action bar is tinted with the icon colour at alpha 1f, or black when
                // icon_color is empty; e.g. "ff8800" becomes #1fff8800.
                val sceneBean = mData[position] as SceneBean
                // icon_color must be hex digits without '#', or parseColor throws
                // IllegalArgumentException; an empty one leaves the icon untinted.
                val color = sceneBean.icon_color.takeIf { it.isNotEmpty() }?.let { Color.parseColor("#$it") }

                (holder.binding as ItemRoomSceneBinding).sceneIcon.imageTintList =
                    color?.let { ColorStateList.valueOf(it) }
                (holder.binding as ItemRoomSceneBinding).sceneIcon.load(sceneBean.icon_image)
                (holder.binding as ItemRoomSceneBinding).sceneName.text = sceneBean.name
                (holder.binding as ItemRoomSceneBinding).executeAction.background =
                    Color.parseColor("#1f" + sceneBean.icon_color.ifEmpty { "000000" }).generateShape(16)
                // Selection is reset on every bind, so it never carries over into a recycled
                // holder.
                sceneBean.isSelected = false
                // Scene ids below -1 skip the valid-action check and are always shown active and
                // clickable.
                if (sceneBean.scene_id < -1) {
                    (holder.binding as ItemRoomSceneBinding).ivInvalid.visibility = View.GONE
                    holder.itemView.alpha = 1f
                    //设置点击事件
                    holder.itemView.setOnClickListener {
                        (holder.binding as ItemRoomSceneBinding).executeAction.executeAction(
                            holder.itemView.width
                        )
                        itemClick(position)
                    }
                    // Leaves onBindViewHolder for this row so the validity branch below cannot
                    // override the state just set.
                    return
                }
                //判断是否存在有效动作，没有则表示失效场景
                val actions = sceneBean.actions.orEmpty().filter { action -> action.params.valid == true }
                if (actions.isEmpty()) {
                    //设置失效状态
                    (holder.binding as ItemRoomSceneBinding).ivInvalid.visibility = View.VISIBLE
                    holder.itemView.alpha = 0.7f
                    // Clearing the listener stops a recycled holder from keeping another row's
                    // click handler.
                    holder.itemView.setOnClickListener(null)
                } else {
                    (holder.binding as ItemRoomSceneBinding).ivInvalid.visibility = View.GONE
                    holder.itemView.alpha = 1f
                    //有有效动作，设置点击事件
                    holder.itemView.setOnClickListener {

                        (holder.binding as ItemRoomSceneBinding).executeAction.executeAction(
                            holder.itemView.width
                        )
                        itemClick(position)
                    }
                }
            }

            else -> {
                // device_type 1 is filled from group fields by groupData; every other value goes
                // through deviceData.
                val deviceBean = mData[position] as DeviceBean
                (holder.binding as ItemRoomDeviceBinding).apply {
                    if (1 == deviceBean.device_type) groupData(
                        deviceBean,
                        holder.binding as ItemRoomDeviceBinding
                    ) else deviceData(
                        deviceBean,
                        holder.binding as ItemRoomDeviceBinding
                    )
                    ivEdit.visibility = View.VISIBLE
                    ivEdit.setOnClickListener {
                        detailClick(position)
                    }
                    holder.itemView.setOnClickListener {
                        itemClick(position)
                        // Plays the row's colour and scale feedback after the owner is notified.
                        holder.itemView.deviceLabelClick()
                    }

                }
            }
        }
    }

    /**
     * Only onAnimationEnd acts, snapping the bar back to zero width once the growth run finishes.
     */
    private inner class ExecuteActionListener(val view: View) : Animator.AnimatorListener {
        override fun onAnimationEnd(animator: Animator) {
            // When the animation ends, the highlight bar collapses again.
            view.layoutParams.width = 0
            view.requestLayout()
        }

        override fun onAnimationStart(animator: Animator) = Unit

        override fun onAnimationCancel(animator: Animator) {}

        override fun onAnimationRepeat(animator: Animator) {}

    }

    /**
     * Grows this view from width 0 to the given width over 600 ms, relaying out each frame; scene
     * rows pass the row's own width, so a 1080 px row fills across and then collapses to 0.
     */
    private fun View.executeAction(width: Int) {
        ValueAnimator.ofInt(0, width).apply {
            duration = 600
            addUpdateListener {
                layoutParams.width = it.animatedValue as Int
                requestLayout()
            }
            addListener(ExecuteActionListener(this@executeAction))

        }.start()
    }

    /**
     * Binds a single device: name falls back to productName when nickName is empty, and the status
     * text depends on online state and switch state.
     */
    private fun deviceData(device: DeviceBean, binding: ItemRoomDeviceBinding) {
        binding.apply {
            ivDeviceIcon.load(device.productImage)
            tvDeviceName.text = device.nickName.ifEmpty { device.productName }
            // With online status hidden, only the room name is shown and the status is blank.
            if (device.isHideOnlineStatus) {
                tvRoom.text = device.roomName.orEmpty()
                tvStatus.text = ""
            } else {
                // Mesh connectivity counts as online only for a device with a non-empty uuid and a
                // device_type other than 2; for type 2 only device.online decides.
                val isConnected =
                    if (device.uuid.isNotEmpty() && device.device_type != 2) MXMesh.isConnected() else false
                when {
                    device.online || isConnected -> { //在线
                        when (device.device_type) {
                            2 -> {
                                if (device.online) { //在线，正常显示状态
                                } else {
                                    tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                                    tvStatus.text = root.resources.getString(R.string.mx_offline)
                                    tvStatus.setTextColor(
                                        ContextCompat.getColor(
                                            root.context,
                                            R.color.color_warning
                                        )
                                    )
                                    return@apply
                                }
                            }

                            else -> Unit
                        }
                        // 0 shows the closed text and 1 the opened text; any other result shows
                        // the room name alone with no separator and a blank status.
                        when (DeviceUIStateUtil.parseSwitchState(device)) {
                            0 -> {//关闭状态
                                // The " | " separator is added only when a room name exists, so
                                // the status never follows a stray bar.
                                tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                                tvStatus.text = root.resources.getString(R.string.mx_closed)
                                tvStatus.setTextColor(
                                    ContextCompat.getColor(
                                        root.context,
                                        R.color.global_ordinary_text_color
                                    )
                                )
                            }

                            1 -> {//开启状态
                                tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                                tvStatus.text = root.resources.getString(R.string.mx_opened)
                                tvStatus.setTextColor(
                                    ContextCompat.getColor(
                                        root.context,
                                        R.color.color_success
                                    )
                                )
                            }

                            else -> {//未知状态
                                tvRoom.text = device.roomName
                                tvStatus.text = ""
                                tvStatus.setTextColor(
                                    ContextCompat.getColor(
                                        root.context,
                                        R.color.global_ordinary_text_color
                                    )
                                )
                            }
                        }
                    }
                    else -> { //离线
                        // Offline devices show the warning-coloured offline text after the room
                        // name, whatever their switch state.
                        tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                        tvStatus.text = root.resources.getString(R.string.mx_offline)
                        tvStatus.setTextColor(ContextCompat.getColor(root.context, R.color.color_warning))

                    }
                }
            }
        }
    }

    /**
     * Groups show their category image, name and room only; the status is blanked because no state
     * is derived for them.
     */
    private fun groupData(group: DeviceBean, binding: ItemRoomDeviceBinding) {
        binding.apply {
            ivDeviceIcon.load(group.category_group_image)
            tvDeviceName.text = group.name
            tvRoom.text = group.roomName.orEmpty()
            tvStatus.text = ""
        }
    }


    /**
     * Over 400 ms the row background goes from the third background colour to the success colour
     * and back, built through generateShape with 20, while the row scales to 1.05 and back; both
     * animators run together.
     */
    private fun View.deviceLabelClick() {
        //label背景颜色动画
        val colorAnimator = ValueAnimator.ofInt(
            context.getColor(R.color.global_background_third),
            context.getColor(R.color.color_success),
            context.getColor(R.color.global_background_third)
        ).apply {
            // Without ArgbEvaluator, ofInt would interpolate the packed colour as one integer and
            // produce wrong in-between colours; the evaluator blends each channel separately.
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                background = (it.animatedValue as Int).generateShape(20)
            }
            duration = 400
        }

        //组件放大缩小
        ValueAnimator.ofFloat(1f, 1.05f, 1f).apply {
            addUpdateListener {
                scaleX = it.animatedValue as Float
                scaleY = it.animatedValue as Float
            }
            duration = 400
        }.run { //结合在一起
            // Inside run, this is the scale animator, so this@run passes it alongside the colour
            // animator.
            AnimatorSet().apply {
                playTogether(
                    colorAnimator,
                    this@run
                )
            }
        }.start()
    }

    /**
     * Holds whichever binding onCreateViewHolder inflated; onBindViewHolder recovers the concrete
     * type by checking its class and casting.
     */
    inner class MultiViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
}
