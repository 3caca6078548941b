/*
 * Lists share invitations that are still in progress, one row per ShareInProgressBean, and lets
 * the caller react when a row's recall control is tapped. notifyData replaces the whole list and
 * redraws every row. Each bound row shows the account as-is when it is an email, or formatted as a
 * phone number otherwise.
 */
package com.belderix.mxapp.page.share.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib.api.share.bean.ShareInProgressBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.formatPhoneNumber
import com.belderix.mxapp.base.utils.isEmail
import com.belderix.mxapp.page.share.databinding.ItemShareInProgressBinding

class ShareInProgressAdapter: BaseAdapter<ItemShareInProgressBinding>() {
    /**
     * Owned by the adapter. Only notifyData changes it, so getItemCount and binding stay in step.
     */
    private val list by lazy {
        arrayListOf<ShareInProgressBean>()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemShareInProgressBinding {
        return ItemShareInProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemShareInProgressBinding>, position: Int) {
        val bean = list[position]
        holder.binding.tvShareAccount.text= if (bean.share_username.isEmail()) bean.share_username else bean.share_username.formatPhoneNumber()
        // The bean is captured at bind time. The callback is read when the tap happens, so a
        // callback set after binding still fires, and with none set the tap does nothing.
        holder.binding.tvRecall.setOnClickListener {
            recallCallback?.invoke(bean)
        }

    }

    private  var recallCallback:((ShareInProgressBean)->Unit)?=null
    fun setRecallCallback(callback:(ShareInProgressBean)->Unit){
        this.recallCallback=callback
    }

    fun notifyData(datas:List<ShareInProgressBean>){
        this.list.clear()
        this.list.addAll(datas)
        // This refreshes every row rather than computing per-item changes.
        notifyDataSetChanged()
    }
}
