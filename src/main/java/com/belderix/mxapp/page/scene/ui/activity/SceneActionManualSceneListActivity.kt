/*
 * Shows the paged list of one-click scenes, lets the user pick one, and passes it on as actions to
 * a rule or automation creation page. onInit reads the sceneType extra, wires the list and
 * toolbar, then collects the paged scene list into the adapter. Tapping an item only records its
 * position. The toolbar's right button then builds action items from the chosen scene, shaped by
 * sceneType, and navigates.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.page.scene.adapter.ChooseSingleOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityChooseManualSceneBinding

/**
 * 选择手动场景页面
 */
class SceneActionManualSceneListActivity : MXBusinessActivity<ActivityChooseManualSceneBinding>() {

    /**
     * Read once from the "sceneType" extra and used only when confirming. Values outside the
     * handled ones, including null, make the right button do nothing.
     */
    private var sceneType: String? = null
    private val vm by viewModels<SceneViewModel>()

    val adapter = ChooseSingleOneKeyAdapter()
    /**
     * -1 means nothing is chosen yet, so the right button returns early until an item click sets a
     * position.
     */
    private var selectedPosition = -1

    override fun getLayoutBinding(): ActivityChooseManualSceneBinding =
        ActivityChooseManualSceneBinding.inflate(layoutInflater)

    override fun onInit() {
        sceneType = intent.getStringExtra("sceneType")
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
            // The empty view is updated only once a refresh ends or fails, not while it is
            // loading, so a failed first load with no items also shows it.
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
            // The "one_click" list is requested whatever sceneType is.
            vm.getSceneList("one_click")
                .collect {
                    adapter.submitData(it)
                }
        }
    }

    private fun getManualSceneInfo() {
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
                            // A group action whose nodes are null or empty is dropped rather than
                            // passed on with no nodes.
                            if (it.isNotEmpty()) {
                                list.add(bean)
                            }
                        }
                    } else {
                        // Status is set on the action object itself before it is added, so the
                        // next page gets it as 0.
                        bean.params.status = 0
                        list.add(bean)
                    }
                }
            }
            val router = MxRouter.build("/page/scene/CreateLocalRuleActivity")
            if (list.isNotEmpty()) {
                router.withParcelableArrayList("scene.item.list", list)
            } else {
                MXLog.w(TAG, "filter actions is empty")
            }
            // Navigation happens even when nothing was passed, so the next page opens with no
            // chosen actions.
            router.navigation(this@SceneActionManualSceneListActivity)
        } else if (sceneType in arrayOf("cloud_auto", "cloud_auto_tca", "gateway_auto", "cevt")) {
            // If the position has no item, nothing is built and no navigation happens.
            adapter.item(selectedPosition)?.run {
                // The other automations the action picker serves get a single action that triggers
                // the scene by its id rather than a copy of its actions.
                val action = ItemsBean(
                    "mx/action/oneclick/do",
                    ParamsBean(
                        name = this.name,
                        icon_color = this.icon_color,
                        icon_image = this.icon_image,
                        one_click_id = this.scene_id
                    )
                )
                MxRouter.build("/page/scene/CreateAutoSceneActivity")
                    .withParcelableArrayList("scene.item.list", arrayListOf<ItemsBean>(action))
                    .navigation(this@SceneActionManualSceneListActivity)
            }
        }
    }

    companion object {
        /**
         * Tag for the warning logged when filtering leaves no actions.
         */
        private const val TAG = "SceneActionManualSceneListActivity"
    }
}
