/*
 * Shows a sectioned list of title rows, scene cards, device rows and load-more footers, choosing
 * each row's layout from the runtime class of its item in one shared mutable list. Callers fill
 * the list with setData, insertData or removeData, and switch between normal and edit mode with
 * updateDataEditState, which rebinds every row. In edit mode, rows show a select mark drawn by
 * changeIvSelectedState and clicks only report the position. Outside edit mode, binding clears
 * each item's isSelected flag, scenes with no valid action are dimmed, and clicks on scenes and
 * devices also play a width sweep or a colour-and-scale pulse. Device rows get their texts from
 * deviceData or groupData.
 */
package com.belderix.mxapp.page.room.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.room.databinding.ItemDeviceEditTitleBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomDeviceBinding
import com.belderix.mxapp.page.room.databinding.ItemRoomEditSceneBinding
import com.belderix.sdk.mesh.MXMesh

/**
 * Every callback receives the adapter position of the clicked row: itemClick for row and footer
 * clicks, detailClick for a device's edit icon, and selectedAll for a title's select-all area.
 */
class HomeDataEditAdapter (val itemClick: (Int) -> Unit, val detailClick:(Int) -> Unit, val selectedAll:(Int) -> Unit): RecyclerView.Adapter<HomeDataEditAdapter.MultiViewHolder>(){
    companion object {
        private const val ITEM_VIEW_TYPE_FOOTER = -1
        private const val ITEM_VIEW_TYPE_TITLE = 0
        private const val ITEM_VIEW_TYPE_DEVICE = 1
        private const val ITEM_VIEW_TYPE_SCENE = 2
    }
    /**
     * The list is only emptied, refilled and edited in place, never reassigned, so the data getter
     * always hands out this same live list.
     */
    private var mData: MutableList<Any> = ArrayList()
    private var editState:Boolean = false

    /**
     * Changes made through this getter are not announced to the RecyclerView; only the methods
     * below send notifications.
     */
    val data: MutableList<Any> get() = mData

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<Any>){
        // Refills the same list object and rebinds everything, because no finer change set is
        // known.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun insertData(position: Int, data: List<Any>) {
        // After inserting, every row from position to the end is rebound, because each bound click
        // listener captured its own position. For example, with 10 items, inserting 3 at index 4
        // gives 13 items, reports 4..6 as inserted and 4..12 as changed.
        mData.addAll(position, data)
        notifyItemRangeInserted(position, data.size)
        notifyItemRangeChanged(position, mData.size - position)
    }

    fun removeData(position: Int, data: List<Any>) {
        // The removed block is taken to end just before position. For example, 3 items with
        // position 7 are reported as removed at 4..6.
        val start = position - data.size
        val count = mData.size - start
        // removeAll matches elements by equality, not by index, so an item equal to one in data is
        // removed wherever it sits.
        mData.removeAll(data)
        notifyItemRangeRemoved(start, data.size)
        notifyItemRangeChanged(start, count)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataEditState(editState: Boolean){
        // Every row type reads this flag when bound, so all rows are rebound on a mode change.
        this.editState = editState
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int {
        // Any class other than the three beans is treated as a device, and onBindViewHolder later
        // casts it to DeviceBean.
        return when (mData[position]) {
            is DataListFooterBean -> ITEM_VIEW_TYPE_FOOTER
            is DataListTitleBean -> ITEM_VIEW_TYPE_TITLE
            is SceneBean -> ITEM_VIEW_TYPE_SCENE
            else -> ITEM_VIEW_TYPE_DEVICE
        }
    }

    /**
     * One holder class serves all layouts; onBindViewHolder dispatches on the class of the binding
     * it carries.
     */
    inner class MultiViewHolder(val binding:ViewBinding):RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiViewHolder {
        /**
         * Inflates with attachToRoot false so the RecyclerView adds the view itself; the else
         * branch pairs with the else branch of getItemViewType.
         */
        val binding: ViewBinding = when (viewType) {
            ITEM_VIEW_TYPE_FOOTER -> ItemLoadMoreFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ITEM_VIEW_TYPE_TITLE -> ItemDeviceEditTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ITEM_VIEW_TYPE_SCENE -> ItemRoomEditSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            else -> ItemRoomDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return MultiViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: MultiViewHolder, position: Int) {
        // The binding class matches the view type that getItemViewType derived from the item, so
        // each cast of mData[position] below fits.
        when (holder.binding) {
            is ItemLoadMoreFooterBinding -> {
                val context = holder.itemView.context
                val data = (mData[position] as DataListFooterBean)
                // isLoadMoreState selects the "more" text, otherwise the folding text; type 4
                // picks the scene strings and any other type the device strings.
                val string = if (data.isLoadMoreState) {
                    if (data.type == 4) context.getString(R.string.mx_scene_more) else context.getString(R.string.mx_device_more)
                }else{
                    if (data.type == 4) context.getString(R.string.mx_scene_folding) else context.getString(R.string.mx_device_folding)
                }
                holder.binding.tvFooter.text = string
                holder.binding.tvFooter.setOnClickListener {
                    itemClick.invoke(position)
                }
            }
            is ItemDeviceEditTitleBinding -> {
                val data = (mData[position] as DataListTitleBean)
                val title= if (4 == data.type) holder.itemView.context.getString(R.string.mx_scene) else holder.itemView.context.getString(R.string.mx_devices)
                // With a dataCount of 3, this shows the localized label followed by ": 3".
                holder.binding.tvTitle.text = "$title: ${data.dataCount}"
                if (editState) {
                    // Comparing with true treats a null isSelected as unselected.
                    changeIvSelectedState(holder.binding.ivSelect, data.isSelected == true)
                    holder.binding.layoutSelectAll.visibility = View.VISIBLE
                    holder.binding.layoutSelectAll.setOnClickListener {
                        selectedAll.invoke(position)
                    }
                } else {
                    // Leaving edit mode clears the flag on the bean itself, so returning to edit
                    // mode starts unselected.
                    data.isSelected = false
                    holder.binding.layoutSelectAll.visibility = View.GONE
                    holder.binding.layoutSelectAll.setOnClickListener(null)
                }
            }
            is ItemRoomEditSceneBinding -> {
                val scene = mData[position] as SceneBean
                // icon_color is expected as bare hex digits without '#', e.g. "FF8800" becomes
                // "#FF8800". parseColor throws IllegalArgumentException on malformed input; an empty
                // one (a scene saved without an icon) leaves the icon untinted.
                val iconColor = scene.icon_color.takeIf { it.isNotEmpty() }?.let { android.graphics.Color.parseColor("#".plus(it)) }
                holder.binding.sceneIcon.imageTintList = iconColor?.let { ColorStateList.valueOf(it) }

                holder.binding.sceneIcon.load(scene.icon_image)
                holder.binding.sceneName.text = scene.name

                // Adding two more hex digits before the colour makes an eight-digit #AARRGGBB
                // string, so the button background uses the icon colour at the alpha those digits
                // give. An empty colour falls back to black at that alpha.
                holder.binding.executeAction.background = generateShape(android.graphics.Color.parseColor("#1f".plus(scene.icon_color.ifEmpty { "000000" })), 16)
                if (editState){
                    changeIvSelectedState(holder.binding.ivSelect, scene.isSelected == true)
                    holder.binding.ivSelect.visibility = View.VISIBLE
                    // In edit mode, every scene is shown at full opacity and stays clickable, even
                    // one without a valid action.
                    holder.binding.ivInvalid.run {
                        this.visibility = View.GONE
                    }
                    holder.itemView.alpha = 1f
                    holder.itemView.setOnClickListener {
                        itemClick.invoke(position)
                    }
                }else{
                    // This is the same reset of the selection as for titles.
                    scene.isSelected = false
                    holder.binding.ivSelect.visibility = View.GONE
                    // An action counts unless params.valid is explicitly false. A scene with no
                    // actions at all is therefore marked invalid as well.
                    val actions = scene.actions.filter {
                        val valid = it.params.valid
                        (valid == true || valid == null)
                    }
                    if (actions.isEmpty()) {
                        holder.binding.ivInvalid.run {
                            this.visibility = View.VISIBLE
                        }
                        // An invalid scene is dimmed to 0.7 alpha and does not react to clicks.
                        holder.itemView.alpha = 0.7f
                        holder.itemView.setOnClickListener(null)
                    } else {
                        holder.binding.ivInvalid.run {
                            this.visibility = View.GONE
                        }
                        holder.itemView.alpha = 1f
                        holder.itemView.setOnClickListener {
                            // The sweep runs over the row's current width and starts before the
                            // callback is called.
                            executeAction(holder.binding.executeAction, holder.itemView.width)
                            itemClick.invoke(position)
                        }
                    }
                }
            }
            is ItemRoomDeviceBinding -> {
                val device = (mData[position] as DeviceBean)
                // Rows with device_type 1 are filled by groupData; all others go through
                // deviceData.
                if (1==device.device_type){
                    groupData(device, holder.binding)
                }else{
                    deviceData(device, holder.binding)
                }
                if (editState) {
                    changeIvSelectedState(holder.binding.ivSelect, device.isSelected)
                    holder.binding.ivSelect.visibility = View.VISIBLE
                    holder.binding.ivEdit.visibility = View.GONE
                    holder.itemView.setOnClickListener {
                        itemClick.invoke(position)
                    }
                } else {
                    // This is the same reset of the selection as for titles; the edit icon then
                    // replaces the select mark.
                    device.isSelected = false
                    holder.binding.ivSelect.visibility = View.GONE
                    holder.binding.ivEdit.visibility = View.VISIBLE
                    holder.binding.ivEdit.setOnClickListener {
                        detailClick.invoke(position)
                    }
                    holder.itemView.setOnClickListener {
                        itemClick.invoke(position)
                        // The pulse on the whole row view starts after the callback has run.
                        deviceLabelClick(holder.itemView)
                    }
                }
            }
        }

    }

    private fun executeAction(view: View, itemWidth:Int) {
        // The width grows from 0 to itemWidth over 600 ms. The existing layoutParams object is
        // changed in place, so requestLayout is needed each frame for the new width to be applied.
        ValueAnimator.ofInt(0, itemWidth).apply {
            setDuration(600)
            addUpdateListener {
                view.layoutParams.width = it.animatedValue as Int
                view.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                // Collapse the highlight bar once the sweep has finished
                override fun onAnimationEnd(animation: Animator) {
                    view.layoutParams.width = 0
                    view.requestLayout()
                }
            })
        }.start()
    }

    @SuppressLint("SetTextI18n")
    private fun groupData(group: DeviceBean, binding: ItemRoomDeviceBinding) {
        binding.ivDeviceIcon.load(group.category_group_image)
        binding.tvDeviceName.text = group.name
        binding.tvRoom.text = group.roomName.orEmpty()
        binding.tvStatus.text = ""
    }

    private fun deviceLabelClick(view: View) {
        // Plays a 400 ms pulse: the background is rebuilt each frame by generateShape with a
        // colour going from the third background colour to the success colour and back, while the
        // view scales from 1.0 to 1.05 and back. Both animators start together in one AnimatorSet.
        ValueAnimator.ofInt(view.context.getColor(R.color.global_background_third), view.context.getColor(R.color.color_success), view.context.getColor(R.color.global_background_third)).apply {
            // Without ArgbEvaluator, ofInt would interpolate the packed colour ints as plain
            // numbers and pass through unrelated colours.
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                val animatedValue = it.animatedValue as Int
                view.background = generateShape(animatedValue, 20)
            }
            duration = 400
        }.also { animator ->
            ValueAnimator.ofFloat(1.0f, 1.05f, 1.0f).apply {
                addUpdateListener {
                    val animatedValue = it.animatedValue as Float
                    view.scaleX = animatedValue
                    view.scaleY = animatedValue
                }
                duration = 400
            }.also { animatorScale ->
                AnimatorSet().apply {
                    playTogether(animator, animatorScale)
                }.also { animatorSet ->
                    animatorSet.start()
                }
            }
        }
    }
}

/** The select mark of a row: the app colour's round tick, or the empty round. */
internal fun changeIvSelectedState(view: ImageView, isSelected: Boolean) {
    // The tint is the app colour from AppConfigManager; the other branch clears it so a recycled
    // view does not keep it.
    if (isSelected) {
        view.load(R.drawable.ic_round_selected)
        view.setColorFilter(ContextCompat.getColor(view.context, AppConfigManager.getAppColorRes()))
    } else {
        view.load(R.drawable.ic_round_unselected)
        view.clearColorFilter()
    }
}

/** A device row: icon, name, room and its offline or switch state (a mesh-reachable device is not offline). */
@SuppressLint("SetTextI18n")
internal fun deviceData(device: DeviceBean, binding: ItemRoomDeviceBinding) {
    binding.ivDeviceIcon.load(device.productImage)
    // An empty nickname falls back to productName.
    binding.tvDeviceName.text = device.nickName.ifEmpty { device.productName }
    // With the online status hidden, only the room is shown, with no " | " separator, and the
    // status text is cleared.
    if (device.isHideOnlineStatus) {
        binding.tvRoom.text = device.roomName.orEmpty()
        binding.tvStatus.text = ""
    } else {
        val isMeshOffline = device.uuid.isNotEmpty() && 2!=device.device_type && MXMesh.isConnected()
        // Offline is shown only when the device is not online and isMeshOffline is false. For
        // example, a device that is not online, has a uuid and has device_type 1 falls through to
        // the switch state while MXMesh is connected.
        if (!device.online&&!isMeshOffline) {
            // The " | " separator is added only when the room name is non-empty, e.g. "Kitchen | "
            // followed by the status.
            binding.tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
            binding.tvStatus.text = binding.root.resources.getString(R.string.mx_offline)
            binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_warning))
        }else{
            if (2==device.device_type && !device.online) {
                binding.tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                binding.tvStatus.text = binding.root.resources.getString(R.string.mx_offline)
                binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_warning))
                return
            }
            // A result of 0 shows the closed text, 1 shows the opened text in the success colour,
            // and any other value shows only the room with an empty status.
            when (DeviceUIStateUtil.parseSwitchState(device)) {
                0 -> {
                    binding.tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                    binding.tvStatus.text = binding.root.resources.getString(R.string.mx_closed)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.global_ordinary_text_color))
                }
                1 -> {
                    binding.tvRoom.text = if (device.roomName.isNullOrEmpty()) "" else device.roomName + " | "
                    binding.tvStatus.text = binding.root.resources.getString(R.string.mx_opened)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.color_success))
                }
                else -> {
                    binding.tvRoom.text = device.roomName.orEmpty()

                    binding.tvStatus.text = ""
                    // The colour is reset too, because a recycled row may still carry the warning
                    // or success colour.
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.global_ordinary_text_color))
                }
            }
        }
    }
}
