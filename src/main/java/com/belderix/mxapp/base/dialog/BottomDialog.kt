/*
 * Collects a title and text/action pairs. create then builds a new Dialog whose list shows one
 * centred system text row per item and whose Cancel button cancels it. The window is pinned to the
 * bottom edge at full width, with the height of its content.
 */
package com.belderix.mxapp.base.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belderix.module_base.databinding.DialogBottomBinding

/** A dialog at the bottom of the screen: a title, a column of choices, each calling back with the dialog and its index, and Cancel. */
class BottomDialog(private val context: Context) {
    private var title: CharSequence? = null
    /**
     * The order of addItem calls is the row order, and the index passed to an action is that row's
     * position.
     */
    private val items = mutableListOf<Pair<CharSequence, (Dialog, Int) -> Unit>>()

    fun title(title: CharSequence?) = apply { this.title = title }
    fun addItem(text: CharSequence, action: (Dialog, Int) -> Unit) = apply { items += text to action }

    fun create(): Dialog {
        val dialog = Dialog(context)
        val binding = DialogBottomBinding.inflate(LayoutInflater.from(context))
        binding.title.text = title
        // With no title, the title view is hidden instead of shown empty.
        binding.title.isVisible = title != null
        binding.rvActions.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val (text, action) = items[position]
                (holder.itemView as TextView).apply { this.text = text; gravity = Gravity.CENTER }
                // Tapping a row does not close the dialog; the action gets the dialog and decides,
                // e.g. by calling dismiss.
                holder.itemView.setOnClickListener { action(dialog, position) }
            }

            override fun getItemCount() = items.size
        }
        // Uses cancel rather than dismiss, so an OnCancelListener set by the caller also fires.
        binding.cancel.setOnClickListener { dialog.cancel() }
        dialog.setContentView(binding.root)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // Full width with content height, which together with BOTTOM gravity makes a sheet along
        // the lower edge.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return dialog
    }
}
