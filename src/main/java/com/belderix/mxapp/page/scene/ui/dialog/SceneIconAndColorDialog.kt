/*
 * Holds the cloud's scene icon list and the current pick, and shows the icons in a five-column
 * grid. A tap on an icon dismisses the dialog, records that icon as picked and reports its image
 * URL and colour. setIconData fills the list and may pick the first icon through default(),
 * reporting it through the same listener, so a listener set later misses that report. setImageUrl
 * restores an existing scene's pick so the grid can mark it.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import coil.load
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.DialogSceneIconAndColorBinding
import com.belderix.mxapp.page.scene.databinding.ItemSceneIconBinding

/** The scene icons the cloud offers, each with its colour (hex without '#'); a tap picks one. */
class SceneIconAndColorDialog : DialogFragment() {
    /**
     * Equality compares both URL and colour; that is how a grid row is matched to the selection.
     */
    data class IconStyle(val imageUrl: String, val color: String)

    private val icons = mutableListOf<SceneIconBean>()
    private var selected: IconStyle? = null
    private var listener: ((String, String) -> Unit)? = null
    val iconItemCount get() = icons.size

    fun setCompleteListener(listener: (imageUrl: String, color: String) -> Unit) { this.listener = listener }
    /**
     * Replaces the contents of the same list the adapter reads; nothing here notifies the grid.
     */
    fun setIconList(list: List<SceneIconBean>) { icons.clear(); icons.addAll(list) }
    /**
     * Only a complete pair is kept; if either value is null, the previous selection stays.
     */
    fun setImageUrl(imageUrl: String?, color: String?) { if (imageUrl != null && color != null) selected = IconStyle(imageUrl, color) }
    /** The icons from the cloud's answer; [force] (or no icon yet) picks the first one, as if tapped. */
    fun setIconData(data: List<SceneIconBean>?, force: Boolean) {
        setIconList(data.orEmpty())
        // With no selection yet, or with force, a non-empty list picks and reports its first icon;
        // with a selection and force false, nothing changes. An empty list never picks.
        if ((force || selected == null) && icons.isNotEmpty()) default().let { listener?.invoke(it.imageUrl, it.color) }
    }

    /** The first icon, used for a new scene. */
    fun default(): IconStyle = style(icons.first()).also { selected = it }

    /**
     * Missing fields fall back: no image gives "", and no colour gives "FFFFFF", which the adapter
     * turns into "#FFFFFF".
     */
    private fun style(icon: SceneIconBean) = IconStyle(icon.icon_image ?: "", icon.icon_color ?: "FFFFFF")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogSceneIconAndColorBinding.inflate(inflater, container, false)
        binding.icons.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.icons.adapter = IconAdapter()
        return binding.root
    }

    /** One row an icon, in its colour; the chosen one is selected. */
    private inner class IconAdapter : BaseAdapter<ItemSceneIconBinding>() {
        override fun getItemCount() = icons.size

        override fun getViewBinding(parent: ViewGroup) = ItemSceneIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        override fun onBindViewHolder(holder: BaseViewHolder<ItemSceneIconBinding>, position: Int) {
            val style = style(icons[position])
            holder.binding.root.load(style.imageUrl) { error(R.drawable.scene_ph_scene) }
            holder.binding.root.setColorFilter(Color.parseColor("#${style.color}"))
            // The match is by value, so a restored pick with the same URL and colour shows as
            // selected.
            holder.binding.root.isSelected = style == selected
            // The dialog is dismissed before the listener is told.
            holder.binding.root.setOnClickListener { dismiss(); selected = style; listener?.invoke(style.imageUrl, style.color) }
        }
    }
}
