/*
 * Binds a list of scenes into rows that show the scene icon, name, optional room name and an
 * action control chosen by scene type. setData copies the caller's items into a private list and
 * redraws every row, and the data property exposes that same list. Two chainable setters store
 * callbacks, and click listeners attached during binding read those callbacks only when clicked. A
 * cloud automation scene gets an on/off switch that is disabled for the user role, a one-click
 * scene gets a manual button, and any other type gets no control.
 */
package com.belderix.mxapp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.ImageRequest

import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_widget.CircleStateView
import com.belderix.lib_widget.CustomizeSwitchView
import com.belderix.mxapp.base.adapter.BaseItemClickAdapter
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.page.scene.databinding.ItemMySceneBinding

class MySceneListAdapter : BaseItemClickAdapter<ItemMySceneBinding>() {
    /**
     * Holds the element references that setData copies in, so later changes to the caller's own
     * list do not change the rows.
     */
    private val mData = mutableListOf<SceneBean>()
    /**
     * Clears and refills the list, then rebinds every row; an empty input leaves the adapter with
     * zero items.
     */
    fun setData(data: List<SceneBean>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it change what the rows
     * bind to but appear only after a notify call.
     */
    val data get() = mData

    override fun getItemCount() = mData.size

    override fun getViewBinding(parent: ViewGroup) =
        ItemMySceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemMySceneBinding>, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = mData[position]
        holder.binding.sceneIcon.apply {
            val url = bean.icon_image
            // The load is asynchronous, and because the request targets this ImageView, the image
            // is drawn into it when it arrives.
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(url)
                    .target(this)
                    .build()
            )
        }
        holder.binding.sceneName.text = bean.name
        holder.binding.sceneDesc.text = bean.room_name
        // A null or empty room name hides the description view instead of leaving a blank line.
        holder.binding.sceneDesc.visibility = if (!bean.room_name.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The manual button's loading and success colors follow the app's configured color
        // resource, which is resolved again on each bind.
        val customColor = ContextCompat.getColor(holder.itemView.context, AppConfigManager.getAppColorRes())
        holder.binding.manualAction
            .loadingColor(customColor)
            .successColor(customColor)
        // icon_color is stored without the leading '#', so "FF8800" is parsed as "#FF8800"; the
        // else branch clears the tint a recycled row may still carry from an earlier scene.
        if (bean.icon_color.isNotEmpty()) {
            val colorInt = Color.parseColor("#${bean.icon_color}")
            holder.binding.sceneIcon.setColorFilter(colorInt)
        } else {
            holder.binding.sceneIcon.clearColorFilter()
        }
        // Every branch sets the visibility of both controls because a recycled holder keeps
        // whichever control the previous scene showed.
        when (bean.scene_type) {
            "cloud_auto", "cloud_auto_tca" -> {
                holder.binding.manualAction.visibility = View.GONE
                holder.binding.llAutomationAction.visibility = View.VISIBLE
                // Only a true enable value shows the switch as on; null and false both show it as
                // off.
                holder.binding.automationAction.isChecked = bean.enable == true
                // Accounts with the user role see a dimmed switch that cannot be tapped; other
                // roles get a listener that reports the switch's checked state together with the
                // scene.
                if (RoleManager.isUser()) {
                    holder.binding.automationAction.isEnabled = false
                    holder.binding.automationAction.alpha = 0.4f
                } else {
                    holder.binding.automationAction.isEnabled = true
                    holder.binding.automationAction.alpha = 1f
                    holder.binding.automationAction.setOnClickListener {
                        itemCheckChange?.invoke(
                            holder.binding.automationAction,
                            holder.binding.automationAction.isChecked,
                            bean
                        )
                    }
                }

            }

            "one_click" -> {
                holder.binding.manualAction.visibility = View.VISIBLE
                holder.binding.llAutomationAction.visibility = View.GONE
                holder.binding.manualAction.setOnClickListener {
                    // The callback receives the button, the position captured at bind time and the
                    // scene.
                    itemManualAction?.invoke(holder.binding.manualAction, position, bean)
                }
            }

            else -> {
                holder.binding.manualAction.visibility = View.GONE
                holder.binding.llAutomationAction.visibility = View.GONE
            }
        }
    }

    /**
     * Both callbacks stay null until a setter is called, and until then taps on the controls do
     * nothing.
     */
    private var itemCheckChange: ((CustomizeSwitchView, Boolean, SceneBean) -> Unit)? = null
    private var itemManualAction: ((CircleStateView, Int, SceneBean) -> Unit)? = null

    /**
     * @param listener 点击CheckBox的回调
     */
    fun setItemCheckedChangeListener(listener: (CustomizeSwitchView, Boolean, SceneBean) -> Unit): MySceneListAdapter {
        // Returns the adapter so both setters can be chained after construction.
        itemCheckChange = listener
        return this
    }
    /**
     * @param click 点击手动操作的回调
     */
    fun setItemActionClickListener(click: (CircleStateView, Int, SceneBean) -> Unit): MySceneListAdapter {
        itemManualAction = click
        return this
    }
}
