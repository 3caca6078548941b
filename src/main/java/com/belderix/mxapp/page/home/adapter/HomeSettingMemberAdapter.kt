/*
 * Lists a home's members with their role names, followed by one invite row. A tap reports the
 * member and its position through the listener, with a null member for the invite row. setData
 * replaces the whole list and redraws every row.
 */
package com.belderix.mxapp.page.home.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.belderix.lib.api.device.bean.MemberBean
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.page.home.R
import com.belderix.page.share.databinding.ItemMineDeviceSharedUserBinding

/** The members of a home with their roles, then an "invite" row, whose click reports a null member. */
class HomeSettingMemberAdapter(private val activity: Activity, private val role: Int) : BaseAdapter<ItemMineDeviceSharedUserBinding>() {
    val items = ArrayList<MemberBean>()
    private var listener: ((MemberBean?, Int) -> Unit)? = null

    fun setItemClickListener(listener: (MemberBean?, Int) -> Unit) { this.listener = listener }

    fun setData(list: List<MemberBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * The extra row is the invite row. With three members, positions 0 to 2 are members and
     * position 3 is the invite row.
     */
    override fun getItemCount() = items.size + 1

    override fun getViewBinding(parent: ViewGroup) = ItemMineDeviceSharedUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemMineDeviceSharedUserBinding>, position: Int) {
        // getOrNull returns null only for the position just past the members, which selects the
        // invite text and a null member.
        val member = items.getOrNull(position)
        holder.binding.name.text = member?.name ?: activity.getString(R.string.mx_invite)
        // For the invite row, desc becomes null, which clears role text left over from a recycled
        // row. Role 0 maps to owner, 1 to admin, and any other value to user.
        holder.binding.desc.text = member?.let {
            activity.getString(when (it.role) { 0 -> R.string.mx_role_owner; 1 -> R.string.mx_role_admin; else -> R.string.mx_role_user })
        }
        holder.itemView.setOnClickListener { listener?.invoke(member, position) }
    }
}
