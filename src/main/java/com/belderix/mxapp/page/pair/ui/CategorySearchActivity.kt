/*
 * Flattens every product of every subcategory of the passed catalogue once, then refilters that
 * list on each text change and redraws the results.
 */
package com.belderix.mxapp.page.pair.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.FirstCategory
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.page.pair.databinding.ActivityCategorySearchBinding
import com.belderix.mxapp.page.pair.databinding.ItemCategorySearchBinding

/** Searches the products of the catalogue the picker passed ("category.list") by name; a hit opens its guide. */
class CategorySearchActivity : MXBusinessActivity<ActivityCategorySearchBinding>() {
    /**
     * Current hits, rebuilt in full on every text change.
     */
    private val found = mutableListOf<ProductInfo>()

    override fun getLayoutBinding() = ActivityCategorySearchBinding.inflate(layoutInflater)

    override fun onInit() {
        // A missing extra gives an empty list, so every search finds nothing.
        val products = intent.getParcelableArrayListExtra<FirstCategory>("category.list").orEmpty()
            .flatMap { it.categorys }.flatMap { it.products }
        binding.rvSearch.layoutManager = LinearLayoutManager(this)
        // The adapter reads found directly, so it only needs notifyDataSetChanged after found is
        // rebuilt.
        binding.rvSearch.adapter = object : BaseAdapter<ItemCategorySearchBinding>() {
            override fun getViewBinding(parent: ViewGroup) = ItemCategorySearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            override fun getItemCount() = found.size
            override fun onBindViewHolder(holder: BaseViewHolder<ItemCategorySearchBinding>, position: Int) {
                val product = found[position]
                holder.binding.deviceName.text = product.name
                holder.binding.deviceImage.load(product.image)
                holder.itemView.setOnClickListener {
                    // The guide is opened with the product key, the same way as from the category
                    // list.
                    MxRouter.build("/page_pair/PairGuideActivity").withString("product_key", product.productKey).navigation(this@CategorySearchActivity)
                }
            }
        }
        binding.etSearch.doAfterTextChanged { text ->
            found.clear()
            // Blank input shows no results rather than everything. Otherwise the match is a
            // case-insensitive substring on the trimmed text, so "  lamp " finds "Desk Lamp".
            // Products with no name never match.
            if (!text.isNullOrBlank()) found.addAll(products.filter { it.name?.contains(text.trim(), true) == true })
            binding.rvSearch.adapter?.notifyDataSetChanged()
        }
    }
}
