/*
 * Paints each saved light template as a card whose text and background colours come from
 * LightSceneUtil.parseColor applied to the template's properties. SceneActionTools describes those
 * properties below the name. A tap, the edit icon and a long press each hand the bound template to
 * their own optional listener.
 */
package com.belderix.mxapp.page.scene.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib.api.scene.bean.LightSceneTemplateBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.databinding.ItemLightTemplateBinding
import com.belderix.mxapp.page.scene.utils.LightSceneUtil
import com.belderix.mxapp.scene.util.SceneActionTools

/** The text and card colours of a light template. */
data class TemplateColor(val textColor: Int, val bgColor: Int)

/** Saved light templates, each card in the colours of its light: a tap chooses it, the edit icon edits it. */
class TemplateManagerAdapter : BaseAdapter<ItemLightTemplateBinding>() {
    private val list = mutableListOf<LightSceneTemplateBean>()
    var itemClickListener: ((LightSceneTemplateBean) -> Unit)? = null
    var itemEditClickListener: ((LightSceneTemplateBean) -> Unit)? = null
    var itemLongClickListener: ((LightSceneTemplateBean) -> Unit)? = null

    /**
     * Replaces all templates and rebinds every card.
     */
    fun setData(list: List<LightSceneTemplateBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

    override fun getViewBinding(parent: ViewGroup): ItemLightTemplateBinding =
        ItemLightTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemLightTemplateBinding>, position: Int) {
        val bean = list[position]
        // A template without properties is treated as having none, so its colour and description
        // are still computed.
        val propertys = bean.propertys ?: mutableListOf()
        val color = LightSceneUtil.parseColor(propertys)
        holder.binding.templateName.text = bean.name
        holder.binding.templateName.setTextColor(color.textColor)
        holder.binding.templateDesc.text = SceneActionTools.getDescFromProperties(propertys)
        // The background is rebuilt on every bind, so a recycled card never keeps an earlier
        // template's colour.
        holder.binding.root.background = generateShape(color.bgColor, 16)
        holder.itemView.setOnClickListener { itemClickListener?.invoke(bean) }
        holder.binding.edit.setOnClickListener { itemEditClickListener?.invoke(bean) }
        // Returning true consumes the long press even when no listener is set, so no click follows
        // it.
        holder.itemView.setOnLongClickListener { itemLongClickListener?.invoke(bean); true }
    }
}
