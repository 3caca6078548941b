/*
 * Lets the user pick several devices and groups, or several automations, and apply one on or off
 * choice to all of them as scene actions. onInit reads the intent extras, and initView chooses the
 * mode from type. In device mode, fetchDeviceListV2 loads devices into MultiControlDeviceAdapter,
 * grouped by filterRoomName, and the adapter's selection listener fills choseDevices. In
 * automation mode, the chosen.actions extra pre-fills choseActions, a paged AutoSceneAdapter shows
 * the list, and its load listener restores the earlier on or off choice. clOpen and clClose set
 * curOperate, and the toolbar's right button only acts once one of them is picked; it turns the
 * selection into choseActions, may post them on the bus, then opens the scene editor that
 * sceneType names.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.AutoSceneAdapter
import com.belderix.mxapp.page.scene.adapter.MultiControlDeviceAdapter
import com.belderix.mxapp.page.scene.adapter.RoomBeanWrapper
import com.belderix.mxapp.page.scene.databinding.ActivityMultiSwitchDeviceBinding
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class SceneActionDeviceMultiOnOffActivity :
    MXBusinessActivity<ActivityMultiSwitchDeviceBinding>() {

    /**
     * Mode read from the MultiControlDeviceType extra. TYPE_LIGHT_SCENE lists devices and groups,
     * and any other value lists automations. initView, the confirm handler and both option clicks
     * branch on it.
     */
    private var type = TYPE_LIGHT_SCENE

    /**
     * Tells which scene editor is being filled. It picks the device query in fetchDeviceListV2 and
     * the page that confirm opens; null or an unmatched value falls back to the group list and
     * opens nothing.
     */
    private var sceneType: String? = null

    /**
     * Activity-scoped, so the top-level block functions that call ViewModelProvider(activity) get
     * this same instance.
     */
    private val viewModel: SceneViewModel by viewModels()

    /**
     * 当前所选择的操作
     *
     * 1. 1 -> 开
     * 2. 0 -> 关
     * 3. -1 -> 未选择(默认)
     */
    private var curOperate = -1

    /**
     * The selection listener replaces choseDevices with the selection the adapter reports each
     * time, and refreshes the counter with its size.
     */
    private val adapter: MultiControlDeviceAdapter by lazy {
        MultiControlDeviceAdapter(true).also {
            it.setItemSelectedListener { selected ->
                choseDevices.clear()
                choseDevices.addAll(selected)
                binding.hasSelectedDeviceCount.text =
                    String.format(getString(R.string.mx_selected_device_num), choseDevices.size)
            }
        }
    }

    /**
     * Device-mode selection. Only the adapter listener writes it, and confirm reads it: entries
     * with an iotid become device actions, all others become group actions.
     */
    val choseDevices = ArrayList<SceneDeviceBean>()

    /**
     * The result handed on by confirm. In device mode it is rebuilt from choseDevices on each
     * confirm. In automation mode it starts from the chosen.actions extra, is given to
     * autoSceneAdapter as its chosen list, and confirm only rewrites each entry's switch flag.
     */
    val choseActions = ArrayList<ItemsBean>()

    /**
     * The type extra, or -1 when it is absent. It sets lightOrSwitch for local and cloud
     * automations, and any other value makes confirm also post choseActions on the chosen.actions
     * channel.
     */
    private var actionType: Int = -1

    /**
     * Item clicks are ignored here; the adapter works against choseActionList, which initView sets
     * to choseActions.
     */
    private val autoSceneAdapter: AutoSceneAdapter by lazy {
        AutoSceneAdapter().also {
            it.setItemClickListener { _ -> }
        }
    }


    /**
     * Values of type, matched against the MultiControlDeviceType extra.
     */
    companion object {
        const val TYPE_LIGHT_SCENE: Int = 0

        const val TYPE_AUTO_SCENE: Int = 1
    }

    override fun getLayoutBinding(): ActivityMultiSwitchDeviceBinding = ActivityMultiSwitchDeviceBinding.inflate(layoutInflater)

    /**
     * The extras are read before initView runs, because initView and fetchDeviceListV2 branch on
     * type, sceneType and actionType.
     */
    override fun onInit() {
        type = intent.getIntExtra("MultiControlDeviceType", TYPE_LIGHT_SCENE)
        sceneType = intent.getStringExtra("sceneType")
        actionType = intent.getIntExtra("type", -1)
        initView()
        initEvent()
    }

    private fun initView() {
        binding.devices.background = generateShape(getColor(R.color.global_background_third), 16)

        binding.devices.layoutManager = LinearLayoutManager(this)

        // Both branches set the title, the zero counter, the empty text and the default on
        // wording, then attach an adapter before loading starts.
        if (type == TYPE_LIGHT_SCENE) {
            binding.toolbar.title(getString(R.string.mx_scene_switch_device_batch))
            binding.hasSelectedDeviceCount.text =
                String.format(getString(R.string.mx_selected_device_num), 0)
            binding.emptyView.content(getString(R.string.mx_device_no_support))
            binding.tvDesc.text =
                String.format(
                    getString(R.string.mx_scene_multi_selected_devices),
                    getString(R.string.mx_on),
                    getString(R.string.mx_devices)
                )
            // Must come before the fetch: fetchDeviceListV2Block casts binding.devices.adapter to
            // MultiControlDeviceAdapter.
            binding.devices.adapter = adapter
            //获取可用设备、分组列表
            fetchDeviceListV2()
        } else {
            binding.toolbar.title(getString(R.string.mx_scene_switch_auto))
            binding.hasSelectedDeviceCount.text =
                String.format(getString(R.string.mx_selected_scene_num), 0)
            binding.emptyView.content(getString(R.string.mx_scene_no))
            binding.tvDesc.text =
                String.format(
                    getString(R.string.mx_scene_multi_selected_devices),
                    getString(R.string.mx_on),
                    getString(R.string.mx_scene)
                )
            // Actions chosen earlier and passed back in for editing. If the extra is absent,
            // choseActions stays empty and nothing is restored.
            intent.getParcelableArrayListExtra<ItemsBean>("chosen.actions")?.apply {
                choseActions.clear()
                choseActions.addAll(this)
            }
            autoSceneAdapter.choseActionList = choseActions
            // Must be set before getAutoSceneList, whose block casts the adapter to
            // AutoSceneAdapter.
            binding.devices.adapter = autoSceneAdapter
            // Called on every load state change, but it acts only once refresh settles as
            // NotLoading or Error. It then hides the loading dialog and shows either the list or
            // the empty view, based on itemCount. So a failed first load with no items shows the
            // empty view.
            autoSceneAdapter.addLoadStateListener {
                if (it.refresh is LoadState.NotLoading || it.refresh is LoadState.Error) {
                    dismissLoading()
                    if (autoSceneAdapter.itemCount == 0) {
                        binding.clSwitch.visibility = View.GONE
                        binding.tvDesc.visibility = View.GONE
                        binding.hasSelectedDeviceCount.visibility = View.GONE
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        binding.clSwitch.visibility = View.VISIBLE
                        binding.tvDesc.visibility = View.VISIBLE
                        binding.hasSelectedDeviceCount.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE

                        //回显
                        if (choseActions.isNotEmpty()) {
                            // For example, three passed-in actions give a counter of 3 before the
                            // user touches anything.
                            binding.hasSelectedDeviceCount.text =
                                String.format(
                                    getString(R.string.mx_selected_scene_num),
                                    choseActions.size
                                )
                            // Every action gets the same switch value on confirm, so the first one
                            // decides which option is restored while none is picked yet;
                            // callOnClick runs the click listener, which also sets curOperate.
                            if (curOperate == -1) {
                                // The first action's switch must be non-null, since !! throws
                                // otherwise.
                                if (choseActions[0].params.`switch`!!) {
                                    binding.clOpen.callOnClick()
                                } else {
                                    binding.clClose.callOnClick()
                                }
                            }
                        }
                    }
                }
            }
            getAutoSceneList()
        }
    }

    private fun initEvent() {
        binding.toolbar
            .left { finish() }
            .right {
                // The two indicators are the state checked here. Both click listeners set
                // curOperate alongside them, so past this point curOperate is 1 or 0.
                if (!binding.ivOpenSelect.isSelected && !binding.ivCloseSelect.isSelected) {
                    return@right
                }

                if (type == TYPE_LIGHT_SCENE) {
                    // Cleared on every confirm, so tapping confirm again rebuilds the actions
                    // instead of appending duplicates. With no devices chosen, the list stays
                    // empty and nothing is posted or opened.
                    choseActions.clear()
                    if (choseDevices.isEmpty())
                        return@right

                    choseDevices.forEach {
                        //设置操作值
                        it.propertys?.forEach {
                            // Each property of every chosen device gets the same value, 1 for on
                            // and 0 for off, written into the bean itself.
                            it.value = curOperate
                        }

                        //组装Actions
                        if (it.iotid != null) {
                            // The device's display name falls back to product_name when nick_name
                            // is empty. nick_name must be non-null, or !! throws.
                            choseActions.add(
                                ItemsBean(
                                    "mx/action/device/property/set",
                                    ParamsBean(
                                        iotid = it.iotid,
                                        propertys = it.propertys,
                                        image = it.product_image,
                                        uuid = it.uuid,
                                        name = if (it.nick_name!!.isEmpty()) it.product_name else it.nick_name
                                    )
                                ).apply { needDeleteOld = false }
                            )
                        } else {
                            // An entry without an iotid is sent as a group action, identified by
                            // group_id and carrying its nodes.
                            choseActions.add(
                                ItemsBean(
                                    "mx/action/group/property/set",
                                    ParamsBean(
                                        group_id = it.group_id,
                                        propertys = it.propertys,
                                        name = it.name,
                                        image = it.category_group_image,
                                        nodes = it.nodes
                                    )
                                ).apply { needDeleteOld = false }
                            )
                        }
                    }
                } else {
                    // In automation mode, confirm needs at least one chosen automation. Each one
                    // keeps its entry and gets switch true for on and false for off.
                    if (choseActions.isEmpty())
                        return@right

                    choseActions.forEach {
                        it.params.`switch` = curOperate == 1
                    }
                }

                // Posted only when a type extra was supplied. The navigation below runs either
                // way.
                if (actionType != -1) {
                    LiveDataBus.with("chosen.actions").postValue(choseActions)
                }
                // The four automation kinds share one editor. A sceneType that matches no branch,
                // null included, ends confirm without navigating. No branch finishes this
                // activity.
                when (sceneType) {
                    "cloud_auto", "cloud_auto_tca", "gateway_auto", "cevt" -> {
                        MxRouter.build("/page/scene/CreateAutoSceneActivity")
                            .withString("fromPage", "SceneActionDeviceMultiOnOffActivity")
                            .withParcelableArrayList(
                                "scene.item.list",
                                choseActions
                            )
                            .navigation(this)
                    }

                    "local_auto" -> {
                        MxRouter.build("/page/scene/CreateLocalRuleActivity")
                            .withString("fromPage", "SceneActionDeviceMultiOnOffActivity")
                            .withParcelableArrayList(
                                "scene.item.list",
                                choseActions
                            )
                            .navigation(this)
                    }

                    "one_click" -> {
                        MxRouter.build("/page/scene/CreateExecutionSceneActivity")
                            .withString("fromPage", "SceneActionDeviceMultiOnOffActivity")
                            .withParcelableArrayList(
                                "scene.item.list",
                                choseActions
                            )
                            .navigation(this)
                    }
                }
            }

        // Also triggered by callOnClick from the automation load listener to restore a choice. It
        // keeps the two indicators mutually exclusive and rewrites the description with the on
        // wording and the mode's noun.
        binding.clOpen.setOnClickListener {
            binding.ivOpenSelect.isSelected = true
            binding.ivCloseSelect.isSelected = false

            curOperate = 1

            binding.tvDesc.text = String.format(
                getString(R.string.mx_scene_multi_selected_devices), getString(R.string.mx_on),
                if (type == TYPE_LIGHT_SCENE) getString(R.string.mx_devices)
                else getString(R.string.mx_scene)
            )
        }

        // The off counterpart of clOpen: it sets curOperate to 0 and uses the off wording.
        binding.clClose.setOnClickListener {
            binding.ivOpenSelect.isSelected = false
            binding.ivCloseSelect.isSelected = true

            curOperate = 0
            binding.tvDesc.text = String.format(
                getString(R.string.mx_scene_multi_selected_devices), getString(R.string.mx_off),
                if (type == TYPE_LIGHT_SCENE) getString(R.string.mx_devices)
                else getString(R.string.mx_scene)
            )
        }
    }

    /**
     * 获取房间、设备列表
     */
    private fun fetchDeviceListV2() {
        //设备获取来源
        var type: Int? = null
        var lightOrSwitch: Int? = null

        // Maps sceneType to the query pair. one_click gives (1, 2). local_auto gives (2, 2) when
        // actionType is 6 and (2, 1) otherwise. cloud_auto gives (3, 2) when actionType is 4 and
        // (3, 1) otherwise. For example, local_auto with actionType 3 requests "2" and "1". Any
        // other sceneType leaves both null.
        when (sceneType) {
            "one_click" -> {
                type = 1
                lightOrSwitch = 2
            }

            "local_auto" -> {
                type = 2

                if (actionType == 6) {
                    lightOrSwitch = 2
                } else {
                    lightOrSwitch = 1
                }
            }

            "cloud_auto" -> {
                type = 3

                if (actionType == 4) {
                    lightOrSwitch = 2
                } else {
                    lightOrSwitch = 1
                }
            }
        }

        if (type != null && lightOrSwitch != null) {
            showLoading()
            lifecycleScope.launch {
                // With CREATED, the block starts once the activity is created and is cancelled
                // only on destroy, so it runs once per activity instance.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    fetchDeviceListV2Block(
                        this@SceneActionDeviceMultiOnOffActivity, type, lightOrSwitch
                    )
                }
            }
            // Returning here skips the group-list fallback below.
            return
        }

        //获取设备+分组列表
        val flow = viewModel.findGroupListNoPaging()
        // Fallback for unmapped sceneType values: devices and groups come from the unpaged group
        // list, and loading(true/false) drives the indicator instead of showLoading.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val list = JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                            // A null or empty parse hides the switch area and shows the empty
                            // view; the device list is left as it was.
                            if (list.isNullOrEmpty()) {
                                //显示空布局
                                binding.clSwitch.visibility = View.GONE
                                binding.emptyView.visibility = View.VISIBLE
                            } else {
                                // The header-and-device list from filterRoomName is what
                                // MultiControlDeviceAdapter shows.
                                adapter.data = filterRoomName(list).toMutableList()
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val errorData = JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                            it.state.code
                            it.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = it.state.code
                            val errorMsg = it.state.message
                            val data = it.data
                            // On an error, the server message is shown as a toast, and the list
                            // and empty view are left unchanged.
                            showToast(errorMsg.toString())
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a flat list: a RoomBeanWrapper header, then every device with that room_id, added
     * once per room. For example, [A(r1), B(r1), C(r2)] gives [header r1, A, B, header r2, C].
     * An empty input gives an empty list.
     */
    fun filterRoomName(devices: List<SceneDeviceBean>): List<Any> {
        return mutableListOf<Any>().also { list ->
            devices.forEachIndexed { index, e ->
                e.propertys?.forEach {
                    // Stamps each property with its device's iotid and room_id, so a property
                    // carries its owner on its own. This changes the input beans.
                    it.iotId = e.iotid
                    it.roomId = e.room_id
                }

                //过滤房间名重复显示
                if (index == 0) {
                    // Index 0 always opens a room. A later device opens one only when no header
                    // with its room_id exists yet, so rooms appear in the order they are first
                    // met, and devices of one room are pulled together even when not adjacent.
                    // Devices with a null room_id share one header, because == treats two nulls as
                    // equal.
                    val curRoomDevices =
                        devices.filterTo(ArrayList()) { it.room_id == (e.room_id) }
                    list.add(RoomBeanWrapper(e.room_name, e.room_id, curRoomDevices))
                    list.addAll(curRoomDevices)
                } else if (list.none { it is RoomBeanWrapper && it.room_id == e.room_id }) {
                    val curRoomDevices =
                        devices.filterTo(ArrayList()) { it.room_id == (e.room_id) }
                    list.add(RoomBeanWrapper(e.room_name, e.room_id, curRoomDevices))
                    list.addAll(curRoomDevices)
                }
            }
        }
    }

    private fun getAutoSceneList() {
        // Nothing dismisses this dialog here; the load state listener set in initView does that
        // once refresh settles.
        showLoading()

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                getAutoSceneListBlock(this@SceneActionDeviceMultiOnOffActivity)
            }
        }
    }

}

/**
 * Lists by room the devices a scene of [type] (1 one-click, 2 local automation, 3 cloud automation) may switch, of the
 * cloud's query type [lightOrSwitch]; none (or an error) hides the switch and shows the empty view.
 */
suspend fun fetchDeviceListV2Block(activity: SceneActionDeviceMultiOnOffActivity, type: Int, lightOrSwitch: Int) {
    // IDs are sent as strings, for example "3" and "1". LOADING emissions are skipped, and each
    // other emission dismisses the dialog shown before launch and redraws from the parsed list.
    ViewModelProvider(activity)[SceneViewModel::class.java].findSceneDeviceList("$type", "$lightOrSwitch").collect {
        if (it.state.status == NetState.Status.LOADING) return@collect
        activity.dismissLoading()
        val list = activity.parseResponse(it) { data -> JsonUtil.fromJsonMXList(data, SceneDeviceBean::class.java) }
        if (list.isNullOrEmpty()) {
            activity.binding.clSwitch.visibility = View.GONE
            activity.binding.emptyView.visibility = View.VISIBLE
        } else {
            (activity.binding.devices.adapter as MultiControlDeviceAdapter).data = activity.filterRoomName(list).toMutableList()
        }
    }
}

/** The home's automations, page by page, into the list; its load state listener ends the loading. */
suspend fun getAutoSceneListBlock(activity: SceneActionDeviceMultiOnOffActivity) {
    // Asks for the four automation kinds as one comma-separated string. Each PagingData emitted
    // goes to submitData on the adapter, which initView set as AutoSceneAdapter before launching.
    ViewModelProvider(activity)[SceneViewModel::class.java].getSceneList("cloud_auto,local_auto,gateway_auto,cloud_auto_tca")
        .collect { (activity.binding.devices.adapter as AutoSceneAdapter).submitData(it) }
}
