/*
 * Lists share invitations still in progress, showing each invitee's account and a recall action
 * that passes the row's bean to the callback set with setRecallCallback. Items live in an internal
 * list that notifyData replaces wholesale before redrawing every row.
 */
package com.belderix.mxapp.page.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.belderix.lib.api.share.bean.ShareInProgressBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.formatEmail
import com.belderix.mxapp.base.utils.formatPhone
import com.belderix.mxapp.base.utils.isEmail
import com.belderix.mxapp.page.share.databinding.ItemShareInProgressBinding

class ShareInProgressAdapter : BaseAdapter<ItemShareInProgressBinding>() {

    private val list = arrayListOf<ShareInProgressBean>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemShareInProgressBinding {
        return ItemShareInProgressBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<ItemShareInProgressBinding>, position: Int) {
        val itemData = list[position]
        // An account that isEmail accepts goes through formatEmail; any other value is treated as
        // a phone number and goes through formatPhone.
        holder.binding.tvShareAccount.text = if (itemData.share_username.isEmail()) formatEmail(itemData.share_username) else formatPhone(itemData.share_username)
        // The recall text takes the app's configured colour, read again on every bind.
        val textColor = ContextCompat.getColor(holder.itemView.context, AppConfigManager.getAppColorRes())
        holder.binding.tvRecall.setTextColor(textColor)
        holder.binding.tvRecall.setOnClickListener {
            recallCallback?.invoke(itemData)
        }
    }

    private var recallCallback: ((ShareInProgressBean) -> Unit)? = null

    /**
     * The contents of datas are copied in, so later changes to the caller's list show only after
     * another call.
     */
    fun notifyData(datas: List<ShareInProgressBean>) {
        this.list.clear()
        this.list.addAll(datas)
        notifyDataSetChanged()
    }

    fun setRecallCallback(callback: (ShareInProgressBean) -> Unit) {
        this.recallCallback = callback
    }
}
