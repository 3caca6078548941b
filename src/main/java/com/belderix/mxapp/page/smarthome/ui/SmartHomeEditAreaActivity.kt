/*
 * Lets the user split one room's devices between a drag-sortable favorite list and a not-displayed
 * list, then save the favorite order. onInit runs initView, inject and initData in that order.
 * initData asks the view model to load the room, and the collector registered in inject fills both
 * adapters from editAreaDeviceFlow. Taps move a device between the two adapters through edit, and
 * each move or drag sets isSortChange. save builds a request from the favorite list only when that
 * flag is set; on success it posts a refresh on LiveDataBus and finishes.
 */
package com.belderix.mxapp.page.smarthome.ui

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.base.widget.SimpleItemTouchHelperCallback
import com.belderix.mxapp.page.smarthome.R
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeEditDeviceAdapter
import com.belderix.page.smarthome.databinding.ActivitySmarthomeEditAreaBinding
import kotlinx.coroutines.launch

class SmartHomeEditAreaActivity : MXBusinessActivity<ActivitySmarthomeEditAreaBinding>() {

    /**
     * Scoped to this activity through viewModels(); it supplies the device flow and the sort
     * update call.
     */
    private val viewModel: SmartHomeViewModel by viewModels()

    /**
     * Set in initData from the "room_id" extra; save sends it as the room whose order is updated.
     */
    private var roomId: Int? = null
    /**
     * Becomes true on any move between lists or any drag in the favorite list. While it is false,
     * save sends nothing and the screen stays open.
     */
    private var isSortChange = false

    /**
     * Lazy, so the instance exists when initView hands it to the ItemTouchHelper callback before
     * it is set on the RecyclerView.
     */
    private val favoriteAdapter: SmartHomeEditDeviceAdapter by lazy {
        SmartHomeEditDeviceAdapter()
    }
    /**
     * Built with false, which is its one difference from favoriteAdapter.
     */
    private val noDisplayAdapter: SmartHomeEditDeviceAdapter by lazy {
        SmartHomeEditDeviceAdapter(false)
    }

    override fun getLayoutBinding(): ActivitySmarthomeEditAreaBinding {
        return ActivitySmarthomeEditAreaBinding.inflate(layoutInflater)
    }

    /**
     * The adapters are attached before inject registers the listeners and the collector, and
     * initData starts the load last, so the first emission has both lists ready.
     */
    override fun onInit() {
        initView()
        inject()
        initData()
    }

    private fun initView() {
        val roomName = intent.getStringExtra("room_name") ?: ""
        binding.toolbar.title(roomName.toString())
        // Only the favorite list supports dragging; the callback reorders favoriteAdapter, and the
        // sort listener set in inject records the change.
        ItemTouchHelper(SimpleItemTouchHelperCallback(favoriteAdapter)).attachToRecyclerView(binding.rvFavorite)

        binding.rvFavorite.layoutManager = LinearLayoutManager(this)
        // Adds 10dp of spacing through the fourth argument of RVItemDecorationSpace; the other
        // sides get null.
        binding.rvFavorite.addItemDecoration(
            RVItemDecorationSpace(
                null,
                null,
                null,
                10.dp2px()
            )
        )
        binding.rvFavorite.adapter = favoriteAdapter

        binding.rvNotDisplay.layoutManager = LinearLayoutManager(this)
        binding.rvNotDisplay.addItemDecoration(
            RVItemDecorationSpace(
                null,
                null,
                null,
                10.dp2px()
            )
        )
        binding.rvNotDisplay.adapter = noDisplayAdapter

        // The empty view's icon is tinted with the app's colour resource from AppConfigManager.
        val colorPrimary: Int = ContextCompat.getColor(
            applicationContext,
            AppConfigManager.getAppColorRes()
        )
        binding.emptyView.setIconColor(colorPrimary)

    }

    private fun inject() {
        // Going back does not save, so any moves or reordering are dropped.
        binding.toolbar.left { onBackPressed() }
        binding.toolbar.right { save() }

        //将item点击添加到另一个集合中
        favoriteAdapter.setItemRemoveClick(object : (Boolean, Int) -> Unit {
            override fun invoke(isAdd: Boolean, pos: Int) {
                isSortChange = true
                edit(isAdd, pos)
            }
        })

        favoriteAdapter.setSortListener { isSortChange = true }

        noDisplayAdapter.setItemRemoveClick(object : (Boolean, Int) -> Unit {
            override fun invoke(isAdd: Boolean, pos: Int) {
                isSortChange = true
                edit(isAdd, pos)
            }
        })

        // With repeatOnLifecycle(CREATED), collection runs while the activity is created and stops
        // when it is destroyed. Each emission replaces both lists completely.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Fill both lists with the devices of the room
                viewModel.editAreaDeviceFlow.collect { (favorites, noDisplays) ->
                    loading(false)
                    favoriteAdapter.data.clear()
                    favoriteAdapter.data.addAll(favorites)
                    favoriteAdapter.notifyDataSetChanged()
                    noDisplayAdapter.data.clear()
                    noDisplayAdapter.data.addAll(noDisplays)
                    noDisplayAdapter.notifyDataSetChanged()
                    // The empty view shows only when both lists are empty.
                    binding.emptyView.visibility =
                        if (favorites.isEmpty() && noDisplays.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun initData() {
        // Falls back to 0 when the extra is missing, so the roomId!! below always has a value.
        roomId = intent.getIntExtra("room_id", 0)
        // The indicator started here is hidden by loading(false) on the first emission.
        showLoading()
        viewModel.findEditAreaDevice(roomId!!)
    }

    /**
     * @param isAdd 为true则是添加favoriteAdapter中，为false则添加到noDisplayAdapter中
     */
    private fun edit(isAdd: Boolean, pos: Int) {
        // The item is appended before it is removed, because appending reads source.data[pos]
        // first. For example, with favorites [A,B,C] and a tap on B with isAdd false, B is added
        // to the end of noDisplay, then index 1 is removed, leaving [A,C].
        if (isAdd) {
            appendAndNotify(noDisplayAdapter.data[pos], favoriteAdapter)
            removeAndNotify(pos, noDisplayAdapter)
        } else {
            appendAndNotify(favoriteAdapter.data[pos], noDisplayAdapter)
            removeAndNotify(pos, favoriteAdapter)
        }
        // Each section's title and list are hidden when it has no items; emptyView is not changed
        // here.
        if (favoriteAdapter.data.isNotEmpty()) {
            binding.titleFavorite.visibility = View.VISIBLE
            binding.rvFavorite.visibility = View.VISIBLE
        } else {
            binding.titleFavorite.visibility = View.GONE
            binding.rvFavorite.visibility = View.GONE
        }
        if (noDisplayAdapter.data.isNotEmpty()) {
            binding.titleNotDisplay.visibility = View.VISIBLE
            binding.rvNotDisplay.visibility = View.VISIBLE
        } else {
            binding.titleNotDisplay.visibility = View.GONE
            binding.rvNotDisplay.visibility = View.GONE
        }
    }

    /**
     * The item goes to the end of the list. If the new size is 4, the insert and the single-item
     * change are both reported at index 3.
     */
    private fun appendAndNotify(any: Any, editDeviceAdapter: SmartHomeEditDeviceAdapter) {
        val data = editDeviceAdapter.data
        data.add(any)
        editDeviceAdapter.notifyItemInserted(data.size - 1)
        editDeviceAdapter.notifyItemRangeChanged(data.size - 1, 1)
    }

    private fun removeAndNotify(removePos: Int, editAdapter: SmartHomeEditDeviceAdapter) {
        val data = editAdapter.data
        data.removeAt(removePos)
        editAdapter.notifyItemRemoved(removePos)
        // Items after the removed one shift down, so every row from removePos to the end is
        // rebound. For example, if size 5 drops to 4 after removing index 1, the range is (1, 3).
        editAdapter.notifyItemRangeChanged(removePos, data.size - removePos)
    }

    private fun save() {
        if (isSortChange) {
            // Only favorites are sent, in their current order; items that are not a DeviceBean are
            // skipped.
            val devices = mutableListOf<Map<String, Any?>>()
            favoriteAdapter.data.forEach {
                if (it is DeviceBean) {
                    devices.add(
                        mapOf(
                            "device_type" to it.device_type,
                            "device_id" to if (1 == it.device_type) {
                                it.group_id
                            } else {
                                it.device_id
                            }
                        )
                    )
                }
            }

            roomId?.let {
                // The request flow is built first and then collected in lifecycleScope, so its
                // states are applied to the UI.
                val flow = viewModel.updateAreaDeviceSort(it, devices)
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect {
                            when (it.state.status) {
                                NetState.Status.LOADING -> loading(true)
                                // On success the app shows a toast, posts SMART_HOME on
                                // "home.data.refresh" so listeners can reload, and closes the
                                // screen.
                                NetState.Status.SUCCESS -> {
                                    loading(false)
                                    if (!it.data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(it.data!!, Any::class.java)
                                    }
                                    ToastUtil.showToast(
                                        this@SmartHomeEditAreaActivity,
                                        getString(R.string.mx_submit_success)
                                    )
                                    LiveDataBus.with("home.data.refresh")
                                        .postValue(HomeDataRefresh.SMART_HOME)
                                    finish()
                                }
                                // FILTER only hides the loading indicator; the screen stays open
                                // and no message is shown.
                                NetState.Status.FILTER -> {
                                    loading(false)
                                    if (!it.data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(it.data!!, Any::class.java)
                                    }
                                    val code = it.state.code
                                    val message = it.state.message
                                }
                                NetState.Status.ERROR -> {
                                    loading(false)
                                    val code = it.state.code
                                    val message = it.state.message
                                    val data = it.data
                                    // onException(code) handles the error first; the message is
                                    // shown as a toast only when it returns false.
                                    if (!onException(code)) {
                                        showToast(message.toString())
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}
