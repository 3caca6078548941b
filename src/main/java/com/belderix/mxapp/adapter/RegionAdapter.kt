/*
 * Shows a list of countries, each labelled with its Chinese or English name according to the
 * current language, and reports taps on a name with the position and country. setData replaces the
 * list, and a null input just empties it, while getList returns the same live list.
 */
package com.belderix.mxapp.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.CountryBean
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.databinding.ItemRegionCodeBinding

/**
 * 国家区号列表
 */
class RegionAdapter : BaseAdapter<ItemRegionCodeBinding>() {
    private var itemClick: ((Int, CountryBean) -> Unit)? = null
    /**
     * The list is created on first use, which is at the latest the first setData or getItemCount
     * call.
     */
    private val countryList by lazy {
        mutableListOf<CountryBean>()
    }

    fun setData(datas: List<CountryBean>?) {
        countryList.clear()
        // A null argument leaves the list empty after clearing, so the view shows no rows.
        datas?.let { countryList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClick: (Int, CountryBean) -> Unit) {
        this.itemClick = itemClick
    }

    override fun getItemCount(): Int {
        return countryList.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemRegionCodeBinding {
        return ItemRegionCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemRegionCodeBinding>, position: Int) {
        val data = countryList[position]
        // A Chinese locale uses zh_name, and every other locale falls back to en_name.
        holder.binding.regionName.text =
            if (LanguageUtil.isZh()) data.zh_name else data.en_name
        // Only the name view is clickable, not the whole row; with no listener set, taps are
        // ignored.
        holder.binding.regionName.setOnClickListener {
            itemClick?.invoke(position, data)
        }

    }

    /**
     * Returns the backing list itself, so changes through it skip notifyDataSetChanged.
     */
    fun getList() = countryList
}
