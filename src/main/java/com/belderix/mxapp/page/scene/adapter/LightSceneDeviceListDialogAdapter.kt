/*
 * Lists scene devices grouped by room, with a room header and rounded corners at the start and end
 * of each room's run of rows. When type is 0 the list becomes a multi-select: tapping a device
 * toggles it, and the room icon checks or unchecks the whole room. Both taps work only while
 * MXMesh.isConnected() returns true, rebind every row, and pass the checked rows of all rooms to
 * itemClickListener. For any other type the selection controls are hidden. Grouping compares only
 * neighbouring rows, so the rows of one room form a single group only when they are adjacent.
 */
package com.belderix.mxapp.page.scene.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import coil.load

import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ItemLightSceneDeviceBinding
import com.belderix.sdk.mesh.MXMesh

class LightSceneDeviceListDialogAdapter(
    private val type: Int,
    private val itemClickListener: (data: List<SceneDeviceBean>) -> Unit
) : BaseAdapter<ItemLightSceneDeviceBinding>() {
    /**
     * Codes returned by calPosition for a row's place within its room run.
     */
    private val Start = 0
    private val Mid = 1
    private val End = 2
    private val Full = 3
    private val list: MutableList<SceneDeviceBean> = mutableListOf()
    /**
     * Set in getViewBinding, so onBindViewHolder relies on at least one holder having been created
     * first.
     */
    private lateinit var context: Context

    /**
     * Exposes the live backing list, so changes to isChecked made here show through it.
     */
    val items: MutableList<SceneDeviceBean> get() = list

    fun setData(list: List<SceneDeviceBean>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getViewBinding(parent: ViewGroup): ItemLightSceneDeviceBinding {
        this.context = parent.context
        return ItemLightSceneDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<ItemLightSceneDeviceBinding>,
        position: Int
    ) {
        val bean = list[position]
        if (shouldShowRoomName(position)) {
            holder.binding.llRoom.visibility = View.VISIBLE
            holder.binding.tvRoomName.text = bean.room_name
        } else {
            holder.binding.llRoom.visibility = View.GONE
        }
        val calPosition = calPosition(position)

        // Radius 16 goes on the top corners of a group's first row, the bottom corners of its last
        // row, and all four corners of a single-row group.
        val shapeRadius = ShapeRadius(
            topLeft = if (calPosition == Start || calPosition == Full) 16 else 0,
            topRight = if (calPosition == Start || calPosition == Full) 16 else 0,
            bottomLeft = if (calPosition == End || calPosition == Full) 16 else 0,
            bottomRight = if (calPosition == End || calPosition == Full) 16 else 0
        )

        holder.binding.icon.load(bean.image)
        holder.binding.tvDeviceName.text = bean.name
        holder.binding.llDevice.background =
            generateShape(context.getColor(R.color.global_background_second), shapeRadius)

        if (type == 0) {
            // These are the room's unchecked rows. When none are left the whole room is checked,
            // so the room icon shows as selected. The click below uses this snapshot, which is
            // rebuilt on every rebind.
            val roomDevices = list.filter { it.room_id == bean.room_id && !it.isChecked }

            holder.binding.ivRoomAllSelect.load(if (roomDevices.isEmpty()) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)

            if (MXMesh.isConnected()) {
                holder.binding.tvDeviceStatus.visibility = View.GONE
                holder.binding.ivDeviceSelect.visibility = View.VISIBLE
                // Without a connection the row is dimmed to 0.4 alpha and its click listener is
                // cleared, so a recycled holder keeps no stale toggle.
                holder.binding.ivDeviceSelect.load(if (bean.isChecked) R.drawable.ic_round_selected else R.drawable.ic_round_unselected)
                holder.binding.root.alpha = 1f

                holder.binding.llDevice.setOnClickListener {
                    // Changes the shared bean in place. The full rebind that follows also
                    // refreshes the room icon, and it lets rows in other rooms keep their own
                    // state.
                    bean.isChecked = !bean.isChecked
                    notifyDataSetChanged()
                    val checkedList = list.filter { it.isChecked }
                    itemClickListener(checkedList)
                }
            } else {
                holder.binding.tvDeviceStatus.visibility = View.VISIBLE
                holder.binding.ivDeviceSelect.visibility = View.GONE
                holder.binding.root.alpha = 0.4f
                holder.binding.llDevice.setOnClickListener(null)
            }

            holder.binding.ivRoomAllSelect.setOnClickListener {

                val rooms = list.filter { it.room_id == bean.room_id }
                // The filter predicate does not look at the row, so disables holds either every
                // row of the room or none, and the tap is ignored while there is no connection.
                val disables = rooms.filter { !MXMesh.isConnected() }

                if (disables.size == rooms.size) return@setOnClickListener

                // A fully checked room is unchecked as a whole. Otherwise every row of the room is
                // checked, including rows that were already checked.
                if (roomDevices.isEmpty()) {
                    list.filter { bean.room_id == it.room_id }.forEach { it.isChecked = false }
                } else {
                    list.filter { bean.room_id == it.room_id }.forEach { it.isChecked = true }
                }

                notifyDataSetChanged()
                val checkedList = list.filter { it.isChecked }
                itemClickListener(checkedList)
            }
        } else {
            // Any type other than 0 shows names and icons only.
            holder.binding.tvDeviceStatus.visibility = View.GONE
            holder.binding.ivDeviceSelect.visibility = View.GONE
            holder.binding.ivRoomAllSelect.visibility = View.GONE
        }
    }

    /**
     * 判断是否显示房间名称
     */
    private fun shouldShowRoomName(position: Int): Boolean {
        // The first row always opens a room, so it always gets the header.
        if (position == 0) return true
        val preBean = list[position - 1]
        val currentBean = list[position]
        return preBean.room_id != currentBean.room_id
    }

    /**
     * 返回位置
     * 0：同房间的第一位
     * 1：同房间的中间
     * 2：同房间的最后一位
     * 3：独立的
     */

    private fun calPosition(position: Int): Int {
        // Grouping uses room_id, as the header does. Rooms [A, A, A, B] give Start, Mid, End, Full,
        // so corners are rounded only at a group's ends.
        val current = list[position].room_id
        // next is null past the last row, so the last row can never be treated as continuing a
        // run.
        val next = if (position + 1 < itemCount) list[position + 1].room_id else null
        with(position) {
            // The first row has no previous row: it is Start if the next row shares its room, and
            // Full otherwise.
            if (position == 0) return if (next == current) Start else Full

            val pre = list[position - 1].room_id

            return when {
                pre == current && next == current -> Mid
                pre == current -> End
                // For rooms [A, B, B], position 1 has pre A and next B, so it is Start.
                current == next -> Start
                else -> Full
            }
        }
    }
}
