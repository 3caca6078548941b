package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.page.scene.adapter.ChooseSingleOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityChooseManualSceneBinding

/**
 * 选择手动场景页面
 */
class ChooseManualSceneActivity : MXBusinessActivity<ActivityChooseManualSceneBinding>() {

    private var sceneType: String? = null
    private val vm by viewModels<SceneViewModel>()

    val adapter = ChooseSingleOneKeyAdapter()
    /**
     * -1 means nothing chosen yet; confirm is ignored until an item is clicked.
     */
    private var selectedPosition = -1

    override fun getLayoutBinding(): ActivityChooseManualSceneBinding =
        ActivityChooseManualSceneBinding.inflate(layoutInflater)

    override fun onInit() {
        sceneType = intent.getStringExtra("scene.type")
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        binding.rvOneKeyList.layoutManager = LinearLayoutManager(this)
        binding.rvOneKeyList.adapter = adapter
    }

    private fun initEvent() {
        adapter.addLoadStateListener {
            // The empty view is only re-evaluated once a refresh finishes or fails, so it keeps
            // its last state while loading.
            if (it.refresh is LoadState.NotLoading || it.refresh is LoadState.Error) {
                if (adapter.itemCount > 0) {
                    binding.emptyView.visibility = View.GONE
                } else {
                    binding.emptyView.visibility = View.VISIBLE
                }
            }
        }
        adapter.setItemClickListener {
            selectedPosition = it
        }
        binding.toolbar.left {
            onBackPressed()
        }.right {
            if (selectedPosition == -1) return@right
            getManualSceneInfo()
        }
    }

    private fun initData() {
        vm.launchMain {
            vm.getSceneList("one_click")
                .collect {
                    adapter.submitData(it)
                }
        }
    }

    private fun getManualSceneInfo() {
        // Any other scene type, including a missing extra, makes confirm do nothing.
        if (sceneType == "local_auto") {
            val list = arrayListOf<ItemsBean>()
            adapter.item(selectedPosition)?.run {
                actions.forEach { bean ->
                    if (bean.params.valid == false) {
                        return@forEach
                    }
                    if (bean.params.group_id != null) {
                        // group actions keep only their nodes, with status cleared
                        bean.params.nodes?.let {
                            it.forEach { node ->
                                node.status = null
                            }
                            // A group action whose nodes list is null or empty is dropped
                            // entirely.
                            if (it.isNotEmpty()) {
                                list.add(bean)
                            }
                        }
                    } else {
                        // Non-group actions are reset to status 0 before being handed on.
                        bean.params.status = 0
                        list.add(bean)
                    }
                }
            }
            if (list.isNotEmpty()) {
                LiveDataBus.with("chosen.actions").postValue(list)
            } else {
                MXLog.w(TAG, "filter actions is empty")
            }
            // Navigation happens even when nothing was posted, so the next page opens with no
            // chosen actions.
            MxRouter.build("/page/scene/CreateLocalRuleActivity")
                .navigation(this@ChooseManualSceneActivity)
        } else if (sceneType == "cloud_auto") {
            adapter.item(selectedPosition)?.run {
                // Cloud rules get a single action that triggers the scene by its id rather than a
                // copy of its actions.
                val action = ItemsBean(
                    "mx/action/oneclick/do",
                    ParamsBean(
                        name = this.name,
                        icon_color = this.icon_color,
                        icon_image = this.icon_image,
                        scene_id = this.scene_id
                    )
                )
                LiveDataBus.with("chosen.actions")
                    .postValue(arrayListOf<ItemsBean>(action))
            }
            MxRouter.build("/page/scene/CreateAutoSceneActivity")
                .navigation(this@ChooseManualSceneActivity)
        }
    }

    companion object {
        private const val TAG = "ChooseManualSceneActivity"
    }
}
