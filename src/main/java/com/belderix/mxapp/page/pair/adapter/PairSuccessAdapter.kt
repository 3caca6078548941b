/*
 * Lists bound devices, and every bind gives a row a new horizontal PairSuccessRoomAdapter filled
 * from the shared roomList. Picking a room writes the id straight into the PairSuccessDevice held
 * in data, so the choice survives rebinding and stays in data. The "+" entry calls addRoomClick
 * instead. Icon and name taps report the row index and leave the action to the caller.
 */
package com.belderix.mxapp.page.pair.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib.api.pair.bean.PairSuccessDevice
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.page.pair.databinding.ItemPairSuccessBinding

/** The devices bound in this round: icon, name (tap to rename) and a room row per device ("+" adds a room). */
class PairSuccessAdapter : BaseAdapter<ItemPairSuccessBinding>() {
    val data = mutableListOf<PairSuccessDevice>()
    private val roomList = mutableListOf<RoomBean>()
    private var iconClick: ((Int) -> Unit)? = null
    private var nicknameClick: ((Int) -> Unit)? = null
    private var addRoomClick: (() -> Unit)? = null

    fun setIconClick(click: (Int) -> Unit) {
        iconClick = click
    }

    fun setNicknameClickListener(click: (Int) -> Unit) {
        nicknameClick = click
    }

    fun setAddRoomClick(click: () -> Unit) {
        addRoomClick = click
    }

    fun setRoomList(list: List<RoomBean>) {
        roomList.clear()
        roomList.addAll(list)
        // Rebinds every row, and each bind creates a new room adapter, so a newly set room list
        // appears in all rows at once.
        notifyDataSetChanged()
    }

    fun addAll(list: List<PairSuccessDevice>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getViewBinding(parent: ViewGroup) =
        ItemPairSuccessBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemPairSuccessBinding>, position: Int) {
        val device = data[position]
        val b = holder.binding
        b.icon.load(device.icon)
        b.icon.setOnClickListener { iconClick?.invoke(holder.bindingAdapterPosition) }
        // A null nickname falls back to the product name.
        b.name.text = device.nick_name ?: device.productName
        b.name.setOnClickListener { nicknameClick?.invoke(holder.bindingAdapterPosition) }
        b.rvRoom.layoutManager = LinearLayoutManager(b.root.context, LinearLayoutManager.HORIZONTAL, false)
        b.rvRoom.adapter = PairSuccessRoomAdapter().apply {
            setRoomList(roomList)
            setSelectedRoomId(device.room_id)
            // Id -1 leaves room_id unchanged; any other id is stored on the device and
            // re-highlighted in this row only.
            setItemClickListener { roomId ->
                if (roomId == -1) addRoomClick?.invoke() else {
                    device.room_id = roomId
                    setSelectedRoomId(roomId)
                }
            }
        }
    }
}
