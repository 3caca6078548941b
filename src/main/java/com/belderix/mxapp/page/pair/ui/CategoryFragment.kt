/*
 * Keeps the catalogue in categories and the current right-hand list in products, and select
 * redraws both. The left adapter draws a marker under the selected category and calls select on
 * tap. The right adapter shows the flattened products and opens the guide with the product key.
 * categoryData can arrive before or after the view exists, so it touches the views only when they
 * are there.
 */
package com.belderix.mxapp.page.pair.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.bean.FirstCategory
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.page.pair.databinding.FragmentCategoryBinding
import com.belderix.mxapp.page.pair.databinding.ItemCategoryLeftBinding
import com.belderix.mxapp.page.pair.databinding.ItemCategoryRightBinding

/**
 * The product picker's "manual" tab: first categories on the left, the products of the chosen one
 * on the right; a product opens its pairing guide.
 */
class CategoryFragment : MXBusinessFragment<FragmentCategoryBinding>() {
    private val categories = mutableListOf<FirstCategory>()
    /**
     * Index into categories; it keeps a value set by categoryData before onInit, and onInit
     * applies it.
     */
    private var selected = 0
    private val left = object : BaseAdapter<ItemCategoryLeftBinding>() {
        override fun getViewBinding(parent: ViewGroup) = ItemCategoryLeftBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        override fun getItemCount() = categories.size
        override fun onBindViewHolder(holder: BaseViewHolder<ItemCategoryLeftBinding>, position: Int) {
            holder.binding.tvName.text = categories[position].name
            holder.binding.line.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener { select(holder.bindingAdapterPosition) }
        }
    }
    private val products = mutableListOf<ProductInfo>()
    private val right = object : BaseAdapter<ItemCategoryRightBinding>() {
        override fun getViewBinding(parent: ViewGroup) = ItemCategoryRightBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        override fun getItemCount() = products.size
        override fun onBindViewHolder(holder: BaseViewHolder<ItemCategoryRightBinding>, position: Int) {
            val product = products[position]
            holder.binding.tvName.text = product.name
            holder.binding.ivIcon.load(product.image)
            holder.itemView.setOnClickListener {
                MxRouter.build("/page_pair/PairGuideActivity").withString("product_key", product.productKey).navigation(requireContext())
            }
        }
    }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentCategoryBinding.inflate(inflater, container, false)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        binding.rvLeft.layoutManager = LinearLayoutManager(requireContext())
        binding.rvLeft.adapter = left
        binding.rvRight.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRight.adapter = right
        // Fills the right list from whatever category was set before the view existed, 0 by
        // default.
        select(selected)
    }

    /** The catalogue as the picker loaded it. */
    fun categoryData(list: List<FirstCategory>) {
        categories.clear()
        categories.addAll(list)
        // select uses binding, so without a view only the index is reset and onInit does the rest.
        if (view != null) select(0) else selected = 0
    }

    private fun select(position: Int) {
        selected = position
        products.clear()
        // A first category's products are those of all its subcategories in order: subcategories
        // with 3 and 2 products give 5 rows. An index outside the list, such as a tap reported
        // with no position, leaves the right side empty.
        categories.getOrNull(position)?.categorys?.forEach { products.addAll(it.products) }
        // The empty view depends on the whole catalogue, not on the chosen category having
        // products.
        binding.emptyView.visibility = if (categories.isEmpty()) View.VISIBLE else View.GONE
        left.notifyDataSetChanged()
        right.notifyDataSetChanged()
    }
}
