/*
 * Gives paged lists the same binding-based holders as BaseAdapter, with DiffUtil deciding row
 * moves from the supplied identity test and redraws from equals.
 */
package com.belderix.lib_http.adapter

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

/** A paged list adapter whose rows are one ViewBinding each; [same] tells whether two items are one. */
abstract class BasePagingAdapter<Binding : ViewBinding, T : Any>(same: (T, T) -> Boolean) :
    PagingDataAdapter<T, BaseViewHolder<Binding>>(object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = same(oldItem, newItem)

        /**
         * Contents compare by equals, so data classes compare field by field, and other classes
         * compare by identity, which redraws their rows on every new page load.
         */
        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }) {

    abstract fun getViewBinding(parent: ViewGroup): Binding

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Binding> =
        BaseViewHolder(getViewBinding(parent))
}
