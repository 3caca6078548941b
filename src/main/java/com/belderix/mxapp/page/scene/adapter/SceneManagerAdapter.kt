/*
 * Shows a list of scenes as RecyclerView rows and tracks which of them are picked in an edit mode.
 * Each row shows a name, a room line and a tinted icon, plus a control chosen by scene_type: a
 * manual action button or an automation switch. Taps on these controls go to the listeners set
 * through the two chaining setters. While editState(true) is in force, a row tap instead toggles
 * that scene_id in selectedIdList and calls selectedChanged; otherwise it calls clickItem with the
 * row position.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_widget.CircleStateView
import com.belderix.lib_widget.CustomizeSwitchView
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemSceneManagerBinding

class SceneManagerAdapter(
    private val selectedChanged: () -> Unit,
    private val clickItem: (position: Int) -> Unit
) : BaseAdapter<ItemSceneManagerBinding>() {

    /**
     * Holds scene_id values, not positions, so a selection still points at the same scene after
     * the list is reloaded.
     */
    private val selectedIdList = ArrayList<Int>()

    /**
     * Returns the live backing list, so later toggles show through a reference the caller keeps.
     */
    fun getSelectedIdList(): List<Int> = selectedIdList

    /**
     * Does not call notify, so rows already bound keep their selected icons until they are bound
     * again.
     */
    fun clearSelectedList() {
        selectedIdList.clear()
    }

    private val mList = ArrayList<SceneBean>()
    private var isEditState: Boolean = false

    override fun getViewBinding(parent: ViewGroup): ItemSceneManagerBinding {
        return ItemSceneManagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemSceneManagerBinding>, position: Int) {

        mList[position].let { bean ->

            holder.binding.sceneName.text = bean.name

            // A scene whose show is false gets " | " and the mx_hide string added after its room
            // name.
            holder.binding.sceneDesc.text =
                if (bean.show) bean.room_name else bean.room_name + " | " + holder.itemView.context.getString(
                    R.string.mx_hide
                )

            // The tint is set only when there is both an image and a color; icon_color is hex
            // without the "#", so "FF8800" becomes "#FF8800". A value Color.parseColor cannot read
            // throws.
            if (!bean.icon_image.isNullOrEmpty() && bean.icon_color.isNotEmpty()) {
                holder.binding.sceneIcon.imageTintList = ColorStateList.valueOf(
                    Color.parseColor("#" + bean.icon_color)
                )
            } else {
                // A recycled view may still carry the last row's tint, so it is reset here.
                holder.binding.sceneIcon.imageTintList = null
            }
            holder.binding.sceneIcon.load(bean.icon_image)


            if (isEditState) {
                holder.binding.ivSelectState.load(if (selectedIdList.contains(bean.scene_id)) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
                holder.binding.ivSelectState.isVisible = true
                holder.binding.manualAction.isGone = true
                holder.binding.automationAction.isGone = true
                // Removing the listeners stops a hidden control in a recycled view from firing for
                // a scene it no longer shows.
                holder.binding.manualAction.setOnClickListener(null)
                holder.binding.automationAction.setOnClickListener(null)
            } else {
                holder.binding.ivSelectState.isGone = true

                when (bean.scene_type) {
                    "one_click" -> {

                        holder.binding.manualAction.isVisible = true
                        holder.binding.automationAction.isGone = true
                        val color = ContextCompat.getColor(
                            holder.itemView.context,
                            AppConfigManager.appColorRes
                        )
                        holder.binding.manualAction
                            .loadingColor(color)
                            .successColor(color)
                        holder.binding.manualAction.setOnClickListener {
                            // position is captured at bind time and is not re-read when the click
                            // happens.
                            itemManualAction?.invoke(holder.binding.manualAction, position, bean)
                        }


                    }

                    "cloud_auto", "cloud_auto_tca" -> {
                        holder.binding.manualAction.isGone = true
                        holder.binding.automationAction.isVisible = true

                        // enable is compared with true, so a null enable shows the switch as off.
                        holder.binding.automationAction.isChecked = bean.enable == true
                        holder.binding.automationAction.setOnClickListener {
                            itemCheckChange?.invoke(
                                holder.binding.automationAction,
                                holder.binding.automationAction.isChecked,
                                bean
                            )
                        }

                    }

                    else -> {
                        holder.binding.manualAction.isGone = true
                        holder.binding.automationAction.isGone = true
                    }
                }
            }
            // In edit mode, only this row's icon is reloaded on a tap rather than the whole list
            // being refreshed.
            holder.itemView.setOnClickListener {
                if (isEditState) {
                    if (selectedIdList.contains(bean.scene_id)) {
                        selectedIdList.remove(bean.scene_id)

                        holder.binding.ivSelectState.load(R.drawable.ic_round_unselected)

                    } else {
                        selectedIdList.add(bean.scene_id)

                        holder.binding.ivSelectState.load(R.drawable.ic_round_selected)

                    }
                    selectedChanged()
                } else {
                    clickItem(position)
                }

            }
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Does not notify; setData relies on appendList to refresh the list.
     */
    fun clear() {
        mList.clear()
    }

    /**
     * A null list is ignored, with no refresh.
     */
    fun appendList(list: List<SceneBean>?) {
        list?.apply {
            mList.addAll(this)
            notifyDataSetChanged()
        }
    }

    /**
     * A null list leaves the current data in place rather than clearing it.
     */
    fun setData(list: List<SceneBean>?) {
        list?.apply {
            clear()
            appendList(list)
        }
    }

    /**
     * Returns the backing list itself, so changes made through it skip notifyDataSetChanged.
     */
    fun getList(): ArrayList<SceneBean> {
        return mList
    }

    /**
     * Does not clear the selection, so leaving and then re-entering edit mode shows the earlier
     * picks again.
     */
    fun editState(show: Boolean) {
        isEditState = show
        notifyDataSetChanged()
    }

    /**
     * Until it is set, taps on the automation switch do nothing; the setter returns the adapter so
     * calls can be chained.
     */
    private var itemCheckChange: ((CustomizeSwitchView, Boolean, SceneBean) -> Unit)? = null
    fun setItemCheckedChangeListener(listener: (CustomizeSwitchView, Boolean, SceneBean) -> Unit): SceneManagerAdapter {
        this.itemCheckChange = listener
        return this
    }

    /**
     * Until it is set, taps on the manual action button do nothing.
     */
    private var itemManualAction: ((CircleStateView, Int, SceneBean) -> Unit)? = null
    fun setItemActionClickListener(click: (CircleStateView, Int, SceneBean) -> Unit): SceneManagerAdapter {
        this.itemManualAction = click
        return this
    }
}
