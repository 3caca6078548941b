/*
 * Leaves only the binding's inflation to subclasses; every row, whatever its view type, gets a
 * BaseViewHolder around the binding the subclass returns.
 */
package com.belderix.lib_http.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list adapter whose rows are one ViewBinding each. */
abstract class BaseAdapter<Binding : ViewBinding> : RecyclerView.Adapter<BaseViewHolder<Binding>>() {

    abstract fun getViewBinding(parent: ViewGroup): Binding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Binding> =
        BaseViewHolder(getViewBinding(parent))
}
