/*
 * Shows a drop-down list of past Wi-Fi names under a chosen view. Callers set an anchor and an
 * adapter, then call show. The width copies the anchor's width at the moment setAnchorView runs,
 * so an anchor that has not been laid out yet gives width 0.
 */
package com.belderix.mxapp.page.pair.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderix.mxapp.page.pair.databinding.PopWifiRecordBinding

/** A drop-down under the Wi-Fi name field listing the names used before. */
class WiFiRecordPopupWindow(context: Context) : PopupWindow(context) {
    /**
     * The list is the inflated layout's root RecyclerView, laid out vertically; its rows come from
     * setAdapter.
     */
    private val list = PopWifiRecordBinding.inflate(LayoutInflater.from(context)).root.apply { layoutManager = LinearLayoutManager(context) }
    private var anchor: View? = null

    init {
        contentView = list
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
    }

    fun setAnchorView(view: View) {
        anchor = view
        width = view.width
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
    }

    fun show() {
        anchor?.let { if (!isShowing) showAsDropDown(it) }
    }
}
