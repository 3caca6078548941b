/*
 * Shows the user's scenes in two lists, one-click scenes and automations, loaded together from the
 * scene service, with runs, toggles and edits started from the rows. fetchData fills both adapters
 * and the full-list cache, then empty() re-sorts every loaded scene through checkSceneValid into
 * the shared SceneDataCenter lists and shows the problem banner from their sizes. The fold toggles
 * show only the first two items, using the cache as the full list. onRefresh resets the toggles
 * before fetching again, and guests (RoleManager.isUser) are shown a dialog instead of editing.
 */
package com.belderix.mxapp.page.scene.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.MySceneListAdapter
import com.belderix.mxapp.page.scene.callback.IRefresh
import com.belderix.mxapp.page.scene.consts.SceneDataCenter
import com.belderix.mxapp.page.scene.databinding.FragmentMySceneBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MySceneFragment : MXBusinessFragment<FragmentMySceneBinding>(), IRefresh {

    private val viewModel: SceneViewModel by viewModels()
    private val deviceVM: DeviceViewModel by viewModels()

    /**
     * Full lists keyed "manual" and "auto", used to restore a list after folding; a key is written
     * only when its list is non-empty, so after an empty load the fold toggle leaves the adapter
     * alone.
     */
    private val dataCacheMap: MutableMap<String, List<Any>> by lazy { mutableMapOf() }

    // 手动场景列表
    private val manualAdapter: MySceneListAdapter by lazy {
        // Row clicks open the editor; the action button runs the scene, either as one service call
        // or as direct device property writes.
        MySceneListAdapter(::oneClickItemClick).apply {
            setItemActionClickListener { view, _, bean ->
                view?.execute()
                // SceneUtil decides the path: type 0 executes by scene_id, any other type hands
                // back device items to write.
                SceneUtil.executeScene(bean) { type, items ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The block runs while the fragment is at least CREATED and is cancelled
                        // when it drops below.
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            if (type == 0) {
                                viewModel.executeScene(bean.scene_id).collect {

                                }
                            } else {
                                // With no items there is nothing to write, so the whole block
                                // ends.
                                items ?: return@repeatOnLifecycle
                                // Each item becomes an identifier-to-value map sent to its iotid,
                                // and items are written one after another.
                                items.forEach {
                                    val properties : MutableMap<String, Any> = mutableMapOf()
                                    it.params.propertys?.forEach {
                                        properties[it.identifier] = it.value!!
                                    }
                                    deviceVM.setProperties(it.params.iotid!!, properties).collect {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 自动场景列表
    private val autoAdapter: MySceneListAdapter by lazy {
        // Automation rows carry an enable switch; row clicks go to autoItemClick.
        MySceneListAdapter(::autoItemClick).apply {
            setItemCheckedChangeListener { view, isChecked, bean ->
                if (RoleManager.isUser()) {
                    RoleManager.showDialog(requireContext())
                    return@setItemCheckedChangeListener
                }
                // The switch is set to the opposite of the reported value, and a request goes out
                // only when that differs from bean.enable, so repeated events with the same state
                // send nothing.
                view.isChecked = !isChecked
                MXLog.i("cxk", "${isChecked}, ${view.isChecked}")
                if (view.isChecked != bean.enable) {
                    bean.enable = view.isChecked
                    lifecycleScope.launch {
                        viewModel.modifyScene(bean.scene_id, view.isChecked).collect {
                            // LOADING and SUCCESS stay silent; any other state shows its message
                            // as a toast.
                            if (it.state != NetState.LOADING && it.state != NetState.SUCCESS) {
                                ToastUtil.showToast(requireActivity(), "${it.state.message}")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMySceneBinding {
        return FragmentMySceneBinding.inflate(inflater)
    }

    /**
     * Opens the one-click editor for the tapped row's scene_id; rows that are not SceneBean do
     * nothing.
     */
    fun oneClickItemClick(position: Int) {
        val data = manualAdapter.data[position]
        if (data is SceneBean) {
            if (RoleManager.isUser()) {
                RoleManager.showDialog(requireContext(), 1)
            } else {
                MxRouter.build("/page/scene/CreateExecutionSceneActivity")
                    .withInt("scene.id", data.scene_id)
                    .withString("sceneType", "one_click")
                    .navigation(requireContext())
            }
        }
    }

    fun autoItemClick(position: Int) {
        val data = autoAdapter.data[position]
        if (data is SceneBean) {

            // Only local_auto and cloud_auto open an editor, each with its own route; other
            // fetched types such as gateway_auto ignore taps.
            when (data.scene_type) {
                "local_auto" -> {
                    if (RoleManager.isUser()) {
                        RoleManager.showDialog(requireContext(), 1)
                    } else {
                        MxRouter.build("/page/scene/CreateLocalRuleActivity")
                            .withInt("scene.id", data.scene_id)
                            .withString("sceneType", data.scene_type)
                            .navigation(requireContext())
                    }
                }

                "cloud_auto" -> {
                    if (RoleManager.isUser()) {
                        RoleManager.showDialog(requireContext())
                    } else {
                        MxRouter.build("/page/scene/CreateAutoSceneActivity")
                            .withInt("scene.id", data.scene_id)
                            .withString("sceneType", data.scene_type)
                            .navigation(requireContext())
                    }
                }
            }
        }
    }

    /**
     * Views and adapters must be set up before fetchData, whose results write into them.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        initView()
        initEvent()
        fetchData()
    }

    /**
     * Both lists are vertical with a 10 dp bottom gap under each item.
     */
    private fun initView() {
        binding.rvManualScene.layoutManager = LinearLayoutManager(requireContext())
        binding.rvManualScene.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.rvManualScene.adapter = manualAdapter
        binding.rvAutoScene.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAutoScene.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.rvAutoScene.adapter = autoAdapter
    }

    private fun initEvent() {
        binding.tvAdd.setOnClickListener {
            MxRouter.build("/page/scene/CreateSceneActivity").navigation(requireContext())
        }

        // Passes the scroll offset up to the parent, so this fragment must be hosted inside a
        // SceneFragment.
        binding.llScene.viewTreeObserver.addOnScrollChangedListener {
            (parentFragment as SceneFragment).handleScroll(binding.llScene.scrollY)
        }

        binding.llHasBadScenes.setOnClickListener {
            MxRouter.build("/page/scene/SceneStatusActivity").navigation(requireContext())
        }

        // Selected means folded: the label switches to mx_list_unfold and only indices 0 and 1
        // stay, so a cached list of 5 shows 2.
        binding.tvManualState.setOnClickListener {
            it.isSelected = !it.isSelected
            val list =  dataCacheMap["manual"]
            // Unselected restores the full cached list and the mx_list_folding label.
            if (it.isSelected) {
                (it as TextView).setText(R.string.mx_list_unfold)
                if (list != null) {
                    manualAdapter.setData(list.filterIndexed { index, _ ->
                        index < 2
                    })
                }
            } else {
                (it as TextView).setText(R.string.mx_list_folding)
                if (list != null) {
                    manualAdapter.setData(list)
                }
            }
        }

        binding.tvAutoState.setOnClickListener {
            it.isSelected = !it.isSelected
            val list =  dataCacheMap["auto"]
            if (it.isSelected) {
                (it as TextView).setText(R.string.mx_list_unfold)
                if (list != null) {
                    autoAdapter.setData(list.filterIndexed { index, _ ->
                        index < 2
                    })
                }
            } else {
                (it as TextView).setText(R.string.mx_list_folding)
                if (list != null) {
                    autoAdapter.setData(list)
                }
            }
        }
    }

    /**
     * Puts both toggles back to the unfolded state so they match the full lists the next fetch
     * loads.
     */
    private fun resetListState() {
        binding.tvManualState.isSelected = false
        binding.tvAutoState.isSelected = false
        binding.tvAutoState.setText(R.string.mx_list_folding)
        binding.tvManualState.setText(R.string.mx_list_folding)
    }

    /**
     * Switches between the add-scene placeholder and the lists; when there are lists it also
     * classifies every loaded scene and fills the problem banner.
     */
    private fun empty(isEmpty: Boolean) {
        if (isEmpty) {
            binding.llScene.visibility = View.GONE
            binding.layoutAdd.visibility = View.VISIBLE
            binding.llHasBadScenes.visibility = View.GONE
        } else {
            binding.llScene.visibility = View.VISIBLE
            binding.layoutAdd.visibility = View.GONE
            // The shared lists are cleared first, so each pass counts only the scenes now in the
            // adapters.
            SceneDataCenter.invalidSceneList.clear()
            SceneDataCenter.unSyncSceneList.clear()
            manualAdapter.data.forEach {
                if (it is SceneBean) {
                    checkSceneValid(it)
                }
            }
            autoAdapter.data.forEach {
                if (it is SceneBean) {
                    checkSceneValid(it)
                }
            }
            // Hidden only when no scene is invalid or unsynced.
            if (SceneDataCenter.invalidSceneList.isEmpty() &&
                SceneDataCenter.unSyncSceneList.isEmpty()
            ) {
                binding.llHasBadScenes.visibility = View.GONE
            } else {
                binding.llHasBadScenes.visibility = View.VISIBLE
                // Only invalid scenes gives the expired count, only unsynced gives the unsync
                // count, and both gives the two texts joined with a full-width semicolon.
                if (SceneDataCenter.unSyncSceneList.isEmpty()) {
                    binding.invalidSceneDesc.text =
                        String.format(
                            getString(R.string.mx_scene_expired_num),
                            SceneDataCenter.invalidSceneList.size
                        )
                } else if (SceneDataCenter.invalidSceneList.isEmpty()) {
                    binding.invalidSceneDesc.text =
                        String.format(
                            getString(R.string.mx_scene_unsync_num),
                            SceneDataCenter.unSyncSceneList.size
                        )
                } else {
                    binding.invalidSceneDesc.text =
                        String.format(
                            getString(R.string.mx_scene_expired_num),
                            SceneDataCenter.invalidSceneList.size
                        ) + "；" + String.format(
                            getString(R.string.mx_scene_unsync_num),
                            SceneDataCenter.unSyncSceneList.size
                        )
                }

            }
        }
    }

    /**
     * Both requests start at once through async, but the manual flow is collected to its end
     * before the automation flow.
     */
    private fun fetchData() {
        // Cleared so that a list that comes back empty leaves no stale entry to unfold.
        dataCacheMap.clear()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                val manualScene = async {
                    viewModel.getSceneList("one_click", 1, 199)
                }

                val autoScene = async {
                    viewModel.getSceneList("cloud_auto,local_auto,gateway_auto,cloud_auto_tca", 1, 199)
                }

                val autoFlow = autoScene.await()

                manualScene.await().collect {
                    val manualList = JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                    if (manualList.isNullOrEmpty()) {
                        manualAdapter.setData(emptyList())
                    } else {
                        dataCacheMap["manual"] = manualList
                        manualAdapter.setData(manualList)
                    }
                }

                autoFlow.collect {
                    val autoList = JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                    if (autoList.isNullOrEmpty()) {
                        autoAdapter.setData(emptyList())
                    } else {
                        dataCacheMap["auto"] = autoList
                        autoAdapter.setData(autoList)
                    }
                }

                // A section's title and list are shown only when it has items, and its fold toggle
                // only when it has more than 2; 3 items shows the toggle, 2 does not.
                var visibility = View.GONE
                if (manualAdapter.itemCount == 0) {
                    visibility = View.GONE
                    binding.tvManualState.visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    if (manualAdapter.itemCount > 2) {
                        binding.tvManualState.visibility = View.VISIBLE
                    } else {
                        binding.tvManualState.visibility = View.GONE
                    }
                }
                binding.tvManualStateTitle.visibility = visibility
                binding.rvManualScene.visibility = visibility

                visibility = View.GONE
                if (autoAdapter.itemCount == 0) {
                    visibility = View.GONE
                    binding.tvAutoState.visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    if (autoAdapter.itemCount > 2) {
                        binding.tvAutoState.visibility = View.VISIBLE
                    } else {
                        binding.tvAutoState.visibility = View.GONE
                    }
                }
                binding.tvAutoStateTitle.visibility = visibility
                binding.rvAutoScene.visibility = visibility


                // Runs after both flows have been collected, so the counts reflect both responses.
                if (manualAdapter.itemCount == 0 && autoAdapter.itemCount == 0) {
                    empty(true)
                } else {
                    empty(false)
                }
            }
        }
    }

    /**
     * Reset must come first so the toggle labels match the full lists fetchData sets.
     */
    override fun onRefresh() {
        resetListState()
        fetchData()
    }

    /**
     * Adds the scene to at most one SceneDataCenter list: invalid when its conditions or actions
     * are unusable, otherwise unsynced when a device or group action is not in sync.
     */
    private fun checkSceneValid(item: SceneBean) {
        // A non-empty condition list makes the scene invalid only if every condition has valid ==
        // false; null counts as valid, and an empty list skips this check.
        item.conditions?.items?.let {
            if (it.isNotEmpty()) {
                var flag = true
                it.forEach {
                    if (it.params.valid != false) {
                        flag = false
                        return@forEach
                    }
                }
                if (flag) {
                    SceneDataCenter.invalidSceneList.add(item)
                    return
                }
            }
        }
        // Usable actions are non-group actions with valid != false and group actions with a
        // non-empty node list; an empty action list has none, so the scene is invalid.
        val actionFlag = item.actions.any {
            if (it.params.group_id == null) {
                it.params.valid != false
            } else {
                it.params.nodes?.isNotEmpty() == true
            }
        }
        if (!actionFlag) {
            SceneDataCenter.invalidSceneList.add(item)
            return
        }
        var unSynced = false
        item.actions.forEach {
            // Actions with neither an iotid nor a group_id are never counted as unsynced.
            if (it.params.iotid.isNullOrEmpty() && it.params.group_id == null) {
                return@forEach
            }
            if (it.params.valid == false) {
                unSynced = true
                return@forEach
            }
            // For node actions, any node whose status is not 1 marks the scene unsynced, except in
            // cloud_auto scenes, whose nodes never do.
            if (it.params.nodes != null && it.params.nodes!!.isNotEmpty()) {
                if (!it.params.nodes!!.any {
                        if (item.scene_type != "cloud_auto") {
                            it.status != 1
                        } else false
                    }) {
                    return@forEach
                } else {
                    unSynced = true
                    return@forEach
                }
            }
            // For other device actions outside cloud_auto, a status other than 1 counts, so a
            // local_auto action with valid true and status 0 lands in unSyncSceneList.
            if (item.scene_type != "cloud_auto" && it.params.status != 1) {
                unSynced = true
                return@forEach
            }
        }
        if (unSynced) {
            SceneDataCenter.unSyncSceneList.add(item)
        }
    }
}
