/*
 * Lets the user split scenes into a favorite list and a not-favorite list, reorder the favorites
 * by dragging, and save the favorite order. onInit sets up the two lists, then registers listeners
 * and a collector on viewModel.favoriteScene, then requests the data; each emission replaces both
 * adapters' contents and hides any empty section. Moves between lists go through edit, which moves
 * one item and recomputes visibility. isSortChange is shared state set by any move or drag; save
 * sends the favorite scene ids in list order only when it is set, and on success broadcasts a
 * refresh and closes the page.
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
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeEditSceneAdapter
import com.belderix.page.smarthome.databinding.ActivitySmarthomeEditSceneBinding
import kotlinx.coroutines.launch

/**
 * 编辑常用情景页面
 */
class SmartHomeEditSceneActivity :
    MXBusinessActivity<ActivitySmarthomeEditSceneBinding>() {
    /**
     * Set to true by any move between lists or any drag reorder and never reset; save returns
     * early while it is false, so tapping save on an untouched page sends nothing and does not
     * close the page.
     */
    private var isSortChange = false
    private val viewModel: SmartHomeViewModel by viewModels()

    /**
     * Both lists use the same adapter class with a different flag; only this one gets drag support
     * in initView.
     */
    private val favoriteAdapter: SmartHomeEditSceneAdapter by lazy { SmartHomeEditSceneAdapter(true) }
    private val noDisplayAdapter: SmartHomeEditSceneAdapter by lazy { SmartHomeEditSceneAdapter(false) }

    override fun getLayoutBinding(): ActivitySmarthomeEditSceneBinding {
        return ActivitySmarthomeEditSceneBinding.inflate(layoutInflater)
    }

    /**
     * The collector is launched in inject before initData triggers the request.
     */
    override fun onInit() {
        initView()
        inject()
        initData()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        // Only the favorite list gets an ItemTouchHelper, so only favorites can be reordered by
        // dragging.
        ItemTouchHelper(SimpleItemTouchHelperCallback(favoriteAdapter)).attachToRecyclerView(binding.rvFavorite)
        binding.rvFavorite.layoutManager = LinearLayoutManager(this)
        binding.rvFavorite.addItemDecoration(
            RVItemDecorationSpace(
                marginBottom = dp2px(10)
            )
        )
        binding.rvFavorite.adapter = favoriteAdapter

        binding.rvNotFavorite.layoutManager = LinearLayoutManager(this)
        binding.rvNotFavorite.addItemDecoration(
            RVItemDecorationSpace(
                marginBottom = dp2px(10)
            )
        )
        binding.rvNotFavorite.adapter = noDisplayAdapter

        // Tints the empty-view icon with the app's configured color resource.
        val color = ContextCompat.getColor(
            applicationContext, AppConfigManager.appColorRes
        )
        binding.emptyView.setIconColor(color)
    }


    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }
        binding.toolbar.right {
            save()
        }
        // pos indexes the source list: edit reads it from noDisplayAdapter when isAdd is true and
        // from favoriteAdapter otherwise.
        favoriteAdapter.setItemRemoveClick { isAdd, pos ->
            isSortChange = true
            edit(isAdd, pos)
        }
        favoriteAdapter.setSortListener {
            isSortChange = true
        }
        noDisplayAdapter.setItemRemoveClick { isAdd, pos ->
            isSortChange = true
            edit(isAdd, pos)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // 收集常用/不常用情景列表并刷新
                viewModel.favoriteScene.collect {
                    // Each emission turns loading off and fully replaces both lists, discarding
                    // any unsaved local moves.
                    loading(false)
                    favoriteAdapter.refreshData(it.favorite)
                    noDisplayAdapter.refreshData(it.notFavorite)
                    val favoriteVisibility =
                        if (favoriteAdapter.getData().isNotEmpty()) View.VISIBLE else View.GONE
                    binding.titleFavorite.visibility = favoriteVisibility
                    binding.rvFavorite.visibility = favoriteVisibility
                    val notFavoriteVisibility =
                        if (noDisplayAdapter.getData().isNotEmpty()) View.VISIBLE else View.GONE
                    binding.titleNotFavorite.visibility = notFavoriteVisibility
                    binding.rvNotFavorite.visibility = notFavoriteVisibility
                }
            }
        }
    }

    private fun initData() {
        showLoading()
        viewModel.findFavoriteScene()
    }

    /**
     * 编辑列表
     * isAdd: true-常用，false-不常用
     * pos: 位置
     */
    private fun edit(isAdd: Boolean, pos: Int) {
        // The item is read before it is removed, so pos is still valid. Example: isAdd true, pos 2
        // takes the third not-favorite scene, appends it to the end of the favorites, then removes
        // index 2 from the not-favorite list.
        if (isAdd) {
            val itemData = noDisplayAdapter.getData()[pos]
            favoriteAdapter.appendAndNotify(itemData)
            noDisplayAdapter.removeAndNotify(pos)
        } else {
            val itemData = favoriteAdapter.getData()[pos]
            noDisplayAdapter.appendAndNotify(itemData)
            favoriteAdapter.removeAndNotify(pos)
        }

        // Same rule as the collector: a section's title and list are shown only while that list
        // has items.
        if (favoriteAdapter.getData().isNotEmpty()) {
            binding.titleFavorite.visibility = View.VISIBLE
            binding.rvFavorite.visibility = View.VISIBLE
        } else {
            binding.titleFavorite.visibility = View.GONE
            binding.rvFavorite.visibility = View.GONE
        }
        if (noDisplayAdapter.getData().isNotEmpty()) {
            binding.titleNotFavorite.visibility = View.VISIBLE
            binding.rvNotFavorite.visibility = View.VISIBLE
        } else {
            binding.titleNotFavorite.visibility = View.GONE
            binding.rvNotFavorite.visibility = View.GONE
        }
    }

    /**
     * 保存
     */
    private fun save() {
        if (!isSortChange) return
        // Only favorites are sent, in their displayed order; favorites with ids 7, 3, 9 top to
        // bottom send [7, 3, 9]. An empty favorite list sends an empty list.
        val ids: MutableList<Int> = ArrayList()
        for (sceneBean in favoriteAdapter.getData()) {
            ids.add(sceneBean.scene_id)
        }
        val s = viewModel.updateFavoriteSceneSort(ids)

        // Each save call launches a new collector for its own request flow.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                s.collect {
                    val data = it.data
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            it.data
                            // onException gets the code first; the server message is shown only
                            // when it returns false.
                            if (!onException(code)) showToast("$msg")
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            if (!data.isNullOrEmpty()) JsonUtil.fromJson(
                                data,
                                Any::class.java
                            )
                            ToastUtil.showToast(
                                this@SmartHomeEditSceneActivity,
                                getString(R.string.mx_submit_success)
                            )
                            // Posts SMART_HOME on the "home.data.refresh" key so observers of that
                            // key can reload, then closes the page.
                            LiveDataBus.with("home.data.refresh")
                                .postValue(HomeDataRefresh.SMART_HOME)
                            finish()
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!data.isNullOrEmpty()) JsonUtil.fromJson(
                                data,
                                Any::class.java
                            )
                            val code = it.state.code
                            val msg = it.state.message
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
