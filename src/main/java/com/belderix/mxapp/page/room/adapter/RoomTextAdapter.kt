/*
 * Renders any item type as one TextView row: the bind lambda fills the text and the click lambda
 * receives the item bound to that row. Setting items redraws the whole list.
 */
package com.belderix.mxapp.page.room.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.room.databinding.ItemRoomTextBinding

/** One text row per item (rooms, colours) of the room pages' plain lists; a tap hands the item over. */
class RoomTextAdapter<T>(private val bind: (TextView, T) -> Unit, private val click: (T) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<T> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        ItemRoomTextBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The layout's root must be a TextView, or this cast throws ClassCastException.
        bind(holder.itemView as TextView, item)
        // The item is captured at bind time; rows rebind whenever items is replaced.
        holder.itemView.setOnClickListener { click(item) }
    }

    override fun getItemCount() = items.size
}
