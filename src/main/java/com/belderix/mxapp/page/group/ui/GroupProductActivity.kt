/*
 * Lists the product categories that can form a group in a paged vertical list. Tapping a category
 * opens a device-picker dialog for it, with group id 0 and the category's name. The list is filled
 * by collecting the view model's paging flow into the adapter, and the empty view is shown
 * whenever the adapter holds no items after a load-state change.
 */
package com.belderix.mxapp.page.group.ui

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.group.adapter.GroupProductAdapter
import com.belderix.mxapp.page.group.databinding.ActivityGroupProductBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** The products that can form a group; picking one opens its devices to make a new group (groupId 0). */
class GroupProductActivity : MXBusinessActivity<ActivityGroupProductBinding>() {
    private val vm: GroupViewModel by viewModels()

    /**
     * Lazy, so the adapter and its click lambda are created on first use in onInit rather than
     * while the activity is being constructed.
     */
    private val adapter by lazy {
        GroupProductAdapter { GroupDeviceListDialog(it.category_id, 0, it.name).show(supportFragmentManager, "groupDevices") }
    }

    override fun getLayoutBinding() = ActivityGroupProductBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left { onBackPressed() }
        binding.rvCategory.layoutManager = LinearLayoutManager(this)
        binding.rvCategory.adapter = adapter
        adapter.addLoadStateListener {
            // Runs on every load-state change, so the empty view also shows while the first page
            // is still loading and the count is 0.
            binding.emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        // collectLatest drops the previous submitData when new paging data arrives. lifecycleScope
        // ends the collection when the activity is destroyed.
        lifecycleScope.launch { vm.findGroupProduct().collectLatest { adapter.submitData(it) } }
    }
}
