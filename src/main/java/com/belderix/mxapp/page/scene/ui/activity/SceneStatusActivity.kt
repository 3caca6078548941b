/*
 * Shows two lists of scenes copied from SceneDataCenter: unsynced scenes, which can be sent again
 * through modifyScene, and invalid ones, which can be deleted. Both tap handlers stop when
 * RoleManager.isUser() is true and show that role's dialog instead. Each request returns a flow
 * from SceneViewModel, which is collected in lifecycleScope. On success the scene is removed from
 * the local list, the adapter is given the list again, and the section header and empty view are
 * updated. The flags set by those successes decide which LiveDataBus event onDestroy posts.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneStatusAdapter
import com.belderix.mxapp.page.scene.consts.SceneDataCenter
import com.belderix.mxapp.page.scene.databinding.ActivitySceneStatusBinding
import kotlinx.coroutines.launch

class SceneStatusActivity :
    SceneBaseActivity<ActivitySceneStatusBinding>() {

    private val vm: SceneViewModel by viewModels()
    /**
     * Separate lists filled once in onInit, so removing entries here leaves the SceneDataCenter
     * lists unchanged.
     */
    private val expiredList = arrayListOf<SceneBean>()
    private val unSyncList = arrayListOf<SceneBean>()
    /**
     * Id of the last unsynced scene sent for modification, kept so finishPage can mark it synced;
     * null until an unsynced item is tapped.
     */
    private var currentSceneId: Int? = null
    /**
     * Set to SCENE after a deletion succeeds; onDestroy posts it on home.data.refresh.
     */
    private var homeDataRefresh: HomeDataRefresh? = null
    /**
     * Set to true by any successful sync; while null, no scene.refresh event is posted.
     */
    private var sceneListRefresh: Boolean? = null

    override fun getLayoutBinding(): ActivitySceneStatusBinding {
        return ActivitySceneStatusBinding.inflate(layoutInflater)
    }

    private val unSyncedAdapter: SceneStatusAdapter by lazy {
        SceneStatusAdapter()
    }

    private val expiredAdapter: SceneStatusAdapter by lazy {
        // Unlike the unsynced adapter, this one is built with a drawable resource passed in.
        SceneStatusAdapter(R.drawable.scene_ph_delete)
    }

    override fun onInit() {
        super.onInit()
        // The copies are made before initView because initView reads both lists to choose header
        // visibility and to fill the adapters.
        expiredList.addAll(SceneDataCenter.invalidSceneList)
        unSyncList.addAll(SceneDataCenter.unSyncSceneList)
        initView()
        initEvent()
    }

    private fun initView() {
        binding.rvNotSyncedScene.run {
            layoutManager = LinearLayoutManager(this@SceneStatusActivity)
            addItemDecoration(
                RVItemDecorationSpace(
                    bottom = dp2px(10)
                )
            )
            adapter = unSyncedAdapter
        }
        binding.rvExpiredScene.run {
            layoutManager = LinearLayoutManager(this@SceneStatusActivity)
            addItemDecoration(
                RVItemDecorationSpace(
                    bottom = dp2px(10)
                )
            )
            adapter = expiredAdapter
        }
        // A header is hidden when its list is empty, and setData is only called for a non-empty
        // list.
        if (expiredList.isEmpty()) {
            binding.tvExpiredScene.visibility = View.GONE
        } else {
            binding.tvExpiredScene.visibility = View.VISIBLE
            expiredAdapter.setData(expiredList)
        }
        if (unSyncList.isEmpty()) {
            binding.tvNotSyncedScene.visibility = View.GONE
        } else {
            binding.tvNotSyncedScene.visibility = View.VISIBLE
            unSyncedAdapter.setData(unSyncList)
        }
        // The empty view icon is tinted with the app colour resource from AppConfigManager.
        val color = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.emptyView.iconColor = (color)
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
        unSyncedAdapter.setItemActionListener { _, item ->
            if (RoleManager.isUser()) {
                RoleManager.showUserDialog(this)
                return@setItemActionListener
            }
            // The id is recorded before the request starts so that finishPage can later remove
            // this scene from the unsynced list.
            currentSceneId = item.scene_id
            modifyScene(item)
        }
        expiredAdapter.setItemActionListener { _, item ->
            if (RoleManager.isUser()) {
                RoleManager.showUserDialog(this)
                return@setItemActionListener
            }
            delete(item)
        }
    }

    /**
     * Starts the delete request for a single scene id and collects the result while the activity
     * is at least CREATED.
     */
    private fun SceneStatusActivity.delete(item: SceneBean) {
        val flow = vm.deleteScene(arrayListOf(item.scene_id))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            showToast(getString(R.string.mx_del_success))
                            // Removes every entry with the deleted id, then gives the adapter the
                            // same list instance again.
                            expiredList.removeIf { bean -> bean.scene_id == item.scene_id }
                            if (expiredList.isEmpty()) {
                                binding.tvExpiredScene.visibility = View.GONE
                            } else {
                                binding.tvExpiredScene.visibility = View.VISIBLE
                            }
                            expiredAdapter.setData(expiredList)
                            homeDataRefresh = HomeDataRefresh.SCENE
                            checkEmpty()
                        }
                        NetState.Status.FILTER -> {
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, Any::class.java)
                            }
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            // onException decides whether the code was already handled; a toast
                            // with the message is shown only when it returns false.
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    private fun checkEmpty() {
        if (expiredList.isEmpty() && unSyncList.isEmpty()) {
            binding.list.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.list.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        }
    }

    private fun modifyScene(item: SceneBean) {
        // Before sending, drops actions whose params.valid is exactly false or whose status is 3.
        // For example, valid=null with status 2 is kept, while valid=false, or status 3, is
        // dropped. This replaces actions on the same bean that unSyncList holds.
        item.actions =
            item.actions.filter { it.params.valid != false && it.params.status != 3 }
                .toMutableList()
        val flow = vm.modifyScene(item)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        // The loading indicator is shown on LOADING and hidden again on SUCCESS,
                        // FILTER and ERROR.
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val data = it.data
                            val execResult = if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            } else {
                                null
                            }
                            // If the body is null or empty, nothing more happens and the scene
                            // stays in the unsynced list.
                            execResult?.let { result ->
                                when (result.scene_type) {
                                    "cloud_auto", "cloud_auto_tca",
                                    "gateway_auto" -> {
                                        // These three scene types count as synced as soon as the
                                        // modify call succeeds.
                                        syncSuccessful(result.scene_id)
                                    }
                                    else -> {
                                        // Collects the actions that name a device through a
                                        // non-empty iotid and whose status is not 1.
                                        val sceneActionV7List =
                                            result.actions.filter { deviceAction ->
                                                (!deviceAction.params.iotid.isNullOrEmpty()) && deviceAction.params.status != 1
                                            }
                                        //过滤出几个需要下发的设备
                                        val hasAgainWriteDevice =
                                            result.actions.filter { deviceAction -> (deviceAction.params.group_id ?: 0) > 0 }
                                                .map {
                                                    // For an action whose group_id is above 0 (a null
                                                    // group_id counts as 0), any node with a status
                                                    // other than 1 (including null) sets
                                                    // hasAgainWriteDevice. For example, nodes with
                                                    // statuses [1, null] give true, and an action with
                                                    // null nodes gives false.
                                                    it.params.nodes?.any { node ->
                                                        node.status == null || node.status != 1
                                                    } ?: false
                                                }.any { needWrite ->
                                                    needWrite
                                                }
                                        // The scene counts as synced only when no device action is
                                        // pending and no group node needs writing. Otherwise the
                                        // result and its id are handed to filterNeedWriteDevice.
                                        if (sceneActionV7List.isEmpty() && !hasAgainWriteDevice) {
                                            syncSuccessful(result.scene_id)
                                        } else {
                                            //如果存在未下发的设备 重新下发一次
                                            filterNeedWriteDevice(result, result.scene_id)
                                        }
                                    }
                                }
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val data = it.data
                            if (!data.isNullOrEmpty()) {
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            }
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * Called after a successful modify and from finishPage. It removes every unsynced entry with
     * this id, updates the header and adapter, and rechecks whether both lists are empty.
     */
    private fun syncSuccessful(sceneId: Int) {
        sceneListRefresh = true
        unSyncList.removeIf { item ->
            item.scene_id == sceneId
        }
        if (unSyncList.isEmpty()) {
            binding.tvNotSyncedScene.visibility = View.GONE
        } else {
            binding.tvNotSyncedScene.visibility = View.VISIBLE
        }
        unSyncedAdapter.setData(unSyncList)
        checkEmpty()
    }

    /**
     * Marks the current scene synced unless writeRuleDialogHasFailed() returns true. Nothing
     * happens if no unsynced item has been tapped.
     */
    override fun finishPage() {
        if (!writeRuleDialogHasFailed()) {
            currentSceneId?.let {
                syncSuccessful(it)
            }
        }
    }

    override fun onDestroy() {
        // The when takes only the first matching branch. After a deletion, home.data.refresh is
        // posted even if a sync also succeeded, and scene.refresh is posted only when no deletion
        // happened. The event is posted before super.onDestroy runs.
        when {
            homeDataRefresh != null -> {
                LiveDataBus.with("home.data.refresh")
                    .postValue(homeDataRefresh!!)
            }
            sceneListRefresh != null -> {
                LiveDataBus.with("scene.refresh").postValue(0)
            }
        }
        super.onDestroy()
    }
}
