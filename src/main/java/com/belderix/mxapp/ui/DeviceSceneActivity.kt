/*
 * Shows the manual ("one_click") and automatic scenes of one device or group in two lists. The
 * device or group comes from the "iotId" or "groupId" extra. onInit sets up both lists and wires
 * their item clicks, run buttons and enable switches, then fetchData loads both lists in parallel
 * and hides the sections that come back empty. A manual scene runs either through the scene API or
 * by writing device properties for each command that SceneUtil.executeScene returns. The two
 * adapters are the shared state: fetchData fills them, and the click handlers index into their
 * data by position.
 */
package com.belderix.mxapp.ui

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.Messenger
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_widget.CustomizeSwitchView
import com.belderix.mxapp.adapter.MySceneListAdapter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.databinding.ActivityDeviceSceneBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DeviceSceneActivity : MXBusinessActivity<ActivityDeviceSceneBinding>() {
    private val viewModel: SceneViewModel by viewModels()

    private val deviceVM: DeviceViewModel by viewModels()

    override fun getLayoutBinding(): ActivityDeviceSceneBinding {
        return ActivityDeviceSceneBinding.inflate(layoutInflater)
    }

    /**
     * Each list has its own adapter, so checkEmptyView and the visibility updates in fetchData can
     * check each list's data separately.
     */
    private val manualAdapter: MySceneListAdapter by lazy { MySceneListAdapter() }
    private val autoAdapter: MySceneListAdapter by lazy { MySceneListAdapter() }

    /**
     * The order matters: initView attaches the adapters before initEvent sets their listeners and
     * before fetchData fills them.
     */
    override fun onInit() {
        initView()
        initEvent()
        fetchData()
    }

    private fun initView() {
        //manual
        binding.rvManualScene.layoutManager = LinearLayoutManager(this)
        binding.rvManualScene.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.rvManualScene.adapter = manualAdapter
        //auto
        binding.rvAutoScene.layoutManager = LinearLayoutManager(this)
        binding.rvAutoScene.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.rvAutoScene.adapter = autoAdapter
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
        manualAdapter.setItemActionClickListener {view, pos, data ->
            view?.execute()
            // SceneUtil.executeScene chooses the route through its callback. An api of 0 runs the
            // scene by its scene_id; any other value sends each returned command's properties to
            // that command's device.
            SceneUtil.executeScene(data){api,command->
                lifecycleScope.launch(Dispatchers.IO) {
                    // The block runs only while the activity is at least CREATED, so it is
                    // cancelled once the activity is destroyed. The responses are collected and
                    // dropped.
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        when(api){
                            0->{
                                viewModel.executeScene(data.scene_id).collect{ }
                            }
                            else->{
                                // A null command list ends the block without sending anything.
                                command?: return@repeatOnLifecycle
                                for (item in command){
                                    // Each command gets a fresh map from property identifier to
                                    // value. A repeated identifier keeps its last value: "a"=1
                                    // then "a"=2 gives {a=2}. A null value or a null iotid throws.
                                    val propertyMap  = mutableMapOf<String,Any>()
                                    item.params.propertys?.forEach {
                                        propertyMap[it.identifier] = it.value!!
                                    }
                                    // Because each collect finishes before the loop moves on, the
                                    // commands are sent one after another.
                                    deviceVM.setProperties(item.params.iotid!!,propertyMap).collect{ }
                                }
                            }
                        }
                    }
                }
            }
        }
        manualAdapter.setItemClick {
            oneClickItemClick(it)
        }
        autoAdapter.setItemClick { autoItemClick(it) }
        // The switch is set to the opposite of isChecked, and a request goes out only when that
        // differs from data.enable. Example: enable=true and isChecked=false sets the switch to
        // true, which matches, so nothing is sent. With isChecked=true the switch becomes false,
        // enable becomes false, and false is sent.
        autoAdapter.setItemCheckedChangeListener { cb: CustomizeSwitchView, isChecked: Boolean, data: SceneBean ->
            cb.isChecked = !isChecked
            if (cb.isChecked == data.enable)
                return@setItemCheckedChangeListener
            data.enable = cb.isChecked
            lifecycleScope.launch {
                viewModel.modifyScene(
                    mapOf(
                        "scene_id" to data.scene_id,
                        "enable" to cb.isChecked
                    )
                ).collect {
                    // Loading and success stay silent; any other state shows its message as a
                    // toast.
                    when (it.state) {
                        NetState.LOADING, NetState.SUCCESS -> {}
                        else -> {
                            showToast(it.state.message.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * position indexes manualAdapter.data directly. The manual scene page opens with the scene id
     * and a fixed type of "one_click".
     */
    private fun oneClickItemClick(position: Int) {
        val item = manualAdapter.data[position]
        Messenger.navigation(
            MxRouter.build("/page/scene/ManualSceneActivity")
                .withInt(
                    "scene.id",
                    item.scene_id
                )
                .withString(
                    "sceneType", "one_click"
                ),
            this
        )
    }


    /**
     * Unlike the manual list, the auto list passes each item's own scene_type.
     */
    private fun autoItemClick(position: Int) {
        val item = autoAdapter.data[position]
        Messenger.navigation(
            MxRouter.build("/page/scene/AutoSceneActivity")
                .withInt(
                    "scene.id",
                    item.scene_id
                )
                .withString(
                    "sceneType", item.scene_type
                ),
            this
        )
    }


    /**
     * The empty view replaces the whole scene area only when both lists are empty.
     */
    private fun checkEmptyView() {
        if (manualAdapter.data.isEmpty() && autoAdapter.data.isEmpty()) {
            binding.llScene.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.llScene.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
        }
    }

    /**
     * 请求数据
     */
    private fun fetchData() {
        // groupId defaults to 0 when the extra is absent. The page closes at once unless it has a
        // non-empty iotId or a nonzero groupId.
        val iotId = intent.getStringExtra("iotId")
        val groupId = intent.getIntExtra("groupId",0)
        if (iotId.isNullOrEmpty() && groupId == 0){
           finish()
            return
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Both requests start concurrently and differ only in scene type.
                val oneClickSceneDeferred = async {
                    viewModel.getSceneList("one_click", 1, 199, iotId, groupId = groupId)
                }
                val autoSceneDeferred = async {
                    viewModel.getSceneList("auto", 1, 199, iotId, groupId = groupId)
                }

                val oneClickSceneFlow = oneClickSceneDeferred.await()
                val autoSceneFlow = autoSceneDeferred.await()
                val sceneAll = mutableListOf<SceneBean>()
                val autoAll = mutableListOf<SceneBean>()

                // The flows are collected one after the other, so the auto list is applied only
                // after the manual flow completes, and the visibility updates run after both.
                oneClickSceneFlow.collect{
                    when (it.state) {
                        NetState.SUCCESS -> {
                            // Every parsed item goes into sceneAll, but only items with show set
                            // reach the adapter. If 3 items parse and 1 has show=false, sceneAll
                            // holds 3 and the adapter 2. A failed parse or no shown items gives an
                            // empty list.
                            JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)?.also { manual->
                                sceneAll.addAll(manual)
                            }?.filter { itt -> itt.show }.let {
                                if (it.isNullOrEmpty())
                                    manualAdapter.setData(emptyList())
                                else
                                    manualAdapter.setData(it)
                            }
                        }
                        // Any other state of the manual list goes to onException with its code.
                        NetState.LOADING -> {}
                        else -> onException(it.state.code)
                    }
                }

                // Unlike the manual list, any state other than success is ignored here.
                autoSceneFlow.collect{
                    when (it.state) {
                        NetState.SUCCESS -> {
                            JsonUtil.fromJsonMXList(it.data,SceneBean::class.java)?.also { auto->
                                autoAll.addAll(auto)
                            }?.filter { itt -> itt.show }.let { auto ->
                                if (auto.isNullOrEmpty())
                                    autoAdapter.setData(emptyList())
                                else
                                    autoAdapter.setData(auto)
                            }
                        }
                        else -> {}
                    }
                }

                // Each section's title and list are shown only if its adapter holds data after
                // filtering.
                binding.tvManualStateTitle.visibility =
                    if (manualAdapter.data.isEmpty()) View.GONE else View.VISIBLE
                binding.rvManualScene.visibility =
                    if (manualAdapter.data.isEmpty()) View.GONE else View.VISIBLE
                binding.tvAutoStateTitle.visibility =
                    if (autoAdapter.data.isEmpty()) View.GONE else View.VISIBLE
                binding.rvAutoScene.visibility =
                    if (autoAdapter.data.isEmpty()) View.GONE else View.VISIBLE
                checkEmptyView()
            }
        }
    }
}
