/*
 * Holds a row's binding so adapters reach its views without lookups.
 */
package com.belderix.lib_http.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BaseViewHolder<Binding : ViewBinding>(val binding: Binding) : RecyclerView.ViewHolder(binding.root)
