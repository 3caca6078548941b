/*
 * Lists selectable languages with a check icon on the current one and reports taps to a listener.
 * setData stores the current language code and rebuilds the list with the system entry first,
 * followed by the given languages. Binding compares each row's language with the stored code. A
 * tap updates that code, calls the listener registered through setLanguageSelectedListener, and
 * redraws every row so the check moves to the tapped one.
 */
package com.belderix.mxapp.page.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.LanguageBean
import com.belderix.mxapp.page.mine.R
import com.belderix.mxapp.page.mine.databinding.ItemLanguageBinding

class LanguageAdapter : BaseAdapter<ItemLanguageBinding>() {
    private var currentLanguage: String? = null
    private var itemClickListener: ((LanguageBean) -> Unit)? = null
    private var isWithSystem = false
    private val list = arrayListOf<LanguageBean>()
    fun setData(curtLanguage: String?, system: LanguageBean, list: List<LanguageBean>) {
        currentLanguage = curtLanguage
        this.list.clear()
        this.list.add(system)
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemLanguageBinding {
        return ItemLanguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemLanguageBinding>, position: Int) {
        val bean = list[position]
        holder.binding.language.setTitle(bean.name)
        // With no current code (null or empty), only rows whose language is empty get the check.
        // For example, setData(null, system, list) checks any empty-language row and none of the
        // others.
        if (currentLanguage.isNullOrEmpty()) {
            if (bean.language.isEmpty()){
                holder.binding.language.setImageIcon(R.drawable.ic_successful)
            }else{
                holder.binding.language.setImageIcon("")
            }
        } else if (bean.language == currentLanguage) {
            holder.binding.language.setImageIcon(R.drawable.ic_successful)
        } else {
            holder.binding.language.setImageIcon("")
        }
        // The stored code changes before the listener runs, so the listener sees the adapter
        // already on the new choice, and the full redraw then clears the old check.
        holder.itemView.setOnClickListener {
            currentLanguage = bean.language
            itemClickListener?.invoke(bean)
            notifyDataSetChanged()
        }
    }

    /**
     * This replaces any earlier listener. Until one is set, taps still move the check but report
     * nothing.
     */
    fun setLanguageSelectedListener(listener: (LanguageBean) -> Unit) {
        itemClickListener = listener
    }
}
