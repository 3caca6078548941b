/*
 * Binds paged scene items into rows that show the scene name and an icon loaded by Coil, coloured
 * from the item's icon_color according to night mode. Each bind cancels the image request kept in
 * the row's view tag and stores the new one there, so a recycled row cannot receive the previous
 * scene's icon. Tapping the icon calls execute on it and hands the bound scene to the listener set
 * through setItemExecuteListener.
 */
package com.belderix.mxapp.page.home.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import com.belderix.lib_http.adapter.BasePagingAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.NightModeManager
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ItemHomeSceneBinding

class HomeSceneAdapter(val context: Context) :
    BasePagingAdapter<ItemHomeSceneBinding, SceneBean>({ oldItem, newItem -> oldItem == newItem }) {

    override fun getViewBinding(parent: ViewGroup): ItemHomeSceneBinding {
        return ItemHomeSceneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemHomeSceneBinding>, position: Int) {
        // A null item returns before any binding, so the row keeps whatever it showed before.
        val item = getItem(position) ?: return
        val request = ImageRequest.Builder(holder.itemView.context)
            .data(item.icon_image)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    // Night mode swaps the colours: a white glyph on an icon_color background,
                    // while day mode uses an icon_color glyph on white; the progress colour is
                    // icon_color either way. icon_color is used without a leading '#', so "FF8800"
                    // parses as "#FF8800".
                    if (NightModeManager.isDarkMode(holder.itemView.context)) {
                        DrawableCompat.setTint(result, context.getColor(R.color.white))
                        holder.binding.sceneIcon.bgColor(Color.parseColor("#${item.icon_color}"))
                    } else {
                        DrawableCompat.setTint(result, Color.parseColor("#${item.icon_color}"))
                        holder.binding.sceneIcon.bgColor(context.getColor(R.color.white))
                    }
                    holder.binding.sceneIcon.progressColor(Color.parseColor("#${item.icon_color}"))
                        .setImage(result)
                }

                override fun onError(error: Drawable?) {
                }
            })
            .build()
        // A recycled row drops the request of the scene it showed before.
        (holder.itemView.tag as? Disposable)?.dispose()
        // A new ImageLoader is built on each bind, and the request it returns becomes the tag that
        // the next bind of this row disposes.
        holder.itemView.tag = ImageLoader(holder.itemView.context).enqueue(request)
        holder.binding.tvSceneName.text = item.name
        holder.binding.sceneIcon.setOnClickListener {
            holder.binding.sceneIcon.execute(1000)
            itemExecuteListener?.invoke(item)
        }
    }

    private var itemExecuteListener: ((item: SceneBean) -> Unit)? = null

    fun setItemExecuteListener(listener: (item: SceneBean) -> Unit) {
        itemExecuteListener = listener
    }
}
