/*
 * Lets the user pick devices or device groups and attach an action to each, building the list of
 * chosen actions for a scene being created. onInit reads the scene type, the action type and any
 * preselected actions from the intent. It then wires two lists: chosen actions through
 * selectAdapter and available devices through adapter. Finally it loads the devices, hiding those
 * already chosen. Adding or editing an entry first asks the view model for the device's action
 * abilities. An empty answer opens SelectExecuteActionDialog and any other answer opens
 * ActionDialog, whose result is written into chosenActions. The dialogs, LiveDataBus observers,
 * both adapters and the toolbar's confirm all share that one list.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.adapter.DeviceMultiAdapter
import com.belderix.mxapp.page.scene.adapter.DeviceMultiChosenAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityDeviceMultiListBinding
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog
import com.belderix.mxapp.page.scene.ui.dialog.SelectExecuteActionDialog
import com.belderix.mxapp.scene.consts.SceneAbilityType
import kotlinx.coroutines.launch

class DeviceListMultiActivity : MXBusinessActivity<ActivityDeviceMultiListBinding>() {

    /**
     * Provides getSceneAbilityList, findSceneDeviceList and findGroupListNoPaging, each returning
     * a flow whose SUCCESS emission carries JSON decoded here with JsonUtil.
     */
    private val viewModel: SceneViewModel by viewModels()
    private var sceneType: String? = null
    /**
     * Stays -1 when the intent has no "type" extra. fetchList compares it with 6 and 4, and the
     * toolbar posts to LiveDataBus only when it is not -1.
     */
    private var actionType = -1
    /**
     * selectAdapter is built over this same list instance, so every change here only needs
     * notifyDataSetChanged to show up.
     */
    private val chosenActions = arrayListOf<ItemsBean>()
    /**
     * Full, unfiltered result of the last successful fetch; adapter receives it next to the
     * filtered list.
     */
    private val cacheDeviceList = arrayListOf<SceneDeviceBean>()
    /**
     * Lazy, so actionType is read at first use in initView, after onInit has set it from the
     * intent, not while it is still -1.
     */
    private val selectAdapter by lazy { DeviceMultiChosenAdapter(actionType, chosenActions) }

    /**
     * Also lazy, so it too receives the actionType from the intent.
     */
    private val adapter by lazy { DeviceMultiAdapter(actionType) }
    /**
     * Set by the add listener and read later by the "scene.params.bean.unselected" observer, which
     * has no position of its own.
     */
    private var currentPosition: Int = 0
    /**
     * Must be set by an add click before that observer fires, because the observer dereferences it
     * with !!.
     */
    private var currentScene: SceneDeviceBean? = null
    override fun getLayoutBinding(): ActivityDeviceMultiListBinding {
        return ActivityDeviceMultiListBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        sceneType = intent.getStringExtra("scene.type")
        actionType = intent.getIntExtra("type", -1)
        // Preselected actions go in before initView and fetchList, so they show in the chosen list
        // and are filtered out of the device list.
        intent.getParcelableArrayListExtra<ItemsBean>("chosen.actions")?.let {
            setChosenAction(it)
        }
        // Views must exist before initEvent attaches listeners, and fetchList fills the adapter
        // that initView installs.
        initView()
        initEvent()
        fetchList()
    }

    private fun initView() {
        binding.chosenDeviceList.layoutManager = LinearLayoutManager(this)
        binding.chosenDeviceList.addItemDecoration(RVItemDecorationSpace(space = dp2px(10)))
        binding.chosenDeviceList.adapter = selectAdapter

        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.addItemDecoration(RVItemDecorationSpace(space = dp2px(10)))
        binding.deviceList.adapter = adapter

    }

    private fun initEvent() {
        binding.toolbar
            .left {
                onBackPressed()
            }
            .right {
                // Confirming with nothing chosen does nothing.
                if (chosenActions.isEmpty()) return@right
                // The chosen list is posted for observers elsewhere, and the screen still
                // navigates on.
                if (actionType != -1)  LiveDataBus.with<ArrayList<ItemsBean>>("chosen.actions").postValue(chosenActions)
                // Each scene type forwards the list to its own create screen under
                // "chosen.actions". Any other value navigates nowhere.
                when (sceneType) {
                    "cloud_auto" -> MxRouter.build("/page/scene/CreateAutoSceneActivity").withParcelableArrayList("chosen.actions", chosenActions).navigation(this)
                    "local_auto" -> MxRouter.build("/page/scene/CreateLocalRuleActivity").withParcelableArrayList("chosen.actions", chosenActions).navigation(this)
                    "one_click" -> MxRouter.build("/page/scene/CreateExecutionSceneActivity").withParcelableArrayList("chosen.actions", chosenActions).navigation(this)
                }
            }

        // Tapping a chosen action reopens its editor. A single device is looked up by its own
        // iotid.
        selectAdapter.setItemClickListener {
            if (it.params.iotid != null) {
                // sceneType!! throws if the intent carried no "scene.type".
                val flow = viewModel.getSceneAbilityList(it.params.iotid!!, SceneAbilityType.ACTION.value, sceneType!!)
                lifecycleScope.launch {
                    // Each tap launches its own collector, which runs until the activity is
                    // destroyed.
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect { response ->
                            when (response.state.status) {
                                NetState.Status.SUCCESS -> {
                                    val abilities =
                                        JsonUtil.fromJsonMXList(response.data, PropertyBean::class.java)
                                    // No abilities opens the select-execute editor, otherwise the
                                    // property editor. Both edit the tapped item in place.
                                    if (abilities.isNullOrEmpty()) editSelectExecuteDialog(it) else editActionDialog(it)
                                }

                                else -> {}
                            }
                        }
                    }
                }
            } else {
                // A group has no iotid, so its first node's iotid stands in for the lookup. This
                // requires nodes to be non-null and non-empty.
                val flow = viewModel.getSceneAbilityList(it.params.nodes!![0].iotid!!, SceneAbilityType.ACTION.value, sceneType!!)
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect { response ->
                            when (response.state.status) {
                                NetState.Status.SUCCESS -> {
                                    val abilities =
                                        JsonUtil.fromJsonMXList(response.data, PropertyBean::class.java)
                                    if (abilities.isNullOrEmpty()) editSelectExecuteDialog(it) else editActionDialog(it)
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // Deleting drops the action and hands the entry back to the device list by uuid. Group id
        // is -1 for a single device.
        selectAdapter.setItemDeleteListener {
            chosenActions.remove(it)
            selectAdapter.notifyDataSetChanged()
            adapter.removeFromSelect(it.params.uuid, it.params.group_id ?: -1)
        }

        // p is the tapped row's position and i its device or group bean. Both are kept for the
        // observer below.
        adapter.setItemAddListener { p, i ->
            currentScene = i
            currentPosition = p
            // 有 iotid 的是单个设备，否则是分组
            if (i.iotid != null) {
                // The display name is nick_name unless empty, then product_name. nick_name!!
                // throws if it is null.
                val params = ParamsBean(
                    iotid = i.iotid,
                    image = i.product_image,
                    name = if (i.nick_name!!.isEmpty()) i.product_name else i.nick_name,
                    uuid = i.uuid
                )
                // If the device already has a chosen action, its properties preload the dialog.
                val params_group = chosenActions.find { it.params.iotid == i.iotid }?.params
                val flow = viewModel.getSceneAbilityList(i.iotid!!, SceneAbilityType.ACTION.value, sceneType!!)
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect { response ->
                            when (response.state.status) {
                                NetState.Status.SUCCESS -> {
                                    val abilities =
                                        JsonUtil.fromJsonMXList(response.data, PropertyBean::class.java)
                                    if (abilities.isNullOrEmpty()) {
                                        toSelectExecuteActionDialog(params, params_group?.propertys, p, i)
                                    } else {
                                        toActionDialog(params, params_group?.propertys, p, i)
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            } else {
                // Groups carry group_id, their image and nodes instead of an iotid.
                val params = ParamsBean(
                    group_id = i.group_id,
                    image = i.category_group_image,
                    name = i.name,
                    nodes = i.nodes
                )
                // Existing group actions are matched by group_id rather than iotid.
                val params_group = chosenActions.find { it.params.group_id == i.group_id }?.params
                // Abilities are fetched for the group's first node only.
                val flow = viewModel.getSceneAbilityList(i.nodes!![0].iotid!!,
                    SceneAbilityType.ACTION.value, sceneType!!)
                lifecycleScope.launch {
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect { response ->
                            when (response.state.status) {
                                NetState.Status.SUCCESS -> {
                                    val abilities =
                                        JsonUtil.fromJsonMXList(response.data, PropertyBean::class.java)
                                    if (abilities.isNullOrEmpty()) {
                                        // true makes the completed action type
                                        // "mx/action/group/property/set".
                                        toSelectExecuteActionDialog(params, params_group?.propertys, p, i, true)
                                    } else {
                                        toActionDialog(params, params_group?.propertys, p, i, true)
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }

        // 点击属性返回数据
        LiveDataBus.with<ParamsBean>("scene.params.bean.unselected").observe(this) {
            // The action type is picked by whether the returned params carry an iotid. With no
            // iotid it is treated as a group.
            val type = if (it.iotid == null) "mx/action/group/property/set" else "mx/action/device/property/set"
            chosenActions.add(ItemsBean(type, it))
            selectAdapter.notifyDataSetChanged()
            // Marks the last tapped row as selected using the position and bean saved by the add
            // listener.
            adapter.addToSelect(currentPosition, currentScene!!)
        }

        // Replaces the params of the first chosen action whose iotid equals the returned one.
        // first throws NoSuchElementException if none matches.
        LiveDataBus.with<ParamsBean>("scene.params.bean.selected").observe(this) {
            chosenActions.first { it1 -> it1.params.iotid == it.iotid }.let { it1 ->
                it1.params = it
            }
            selectAdapter.notifyDataSetChanged()
        }
    }

    /**
     * item is the very object held in chosenActions, so assigning params edits the list in place
     * without re-adding it.
     */
    private fun editActionDialog(item: ItemsBean) {
        val dialog =
            ActionDialog(item.params, sceneType, actionType, item.params.propertys)
        dialog.setCompleteListener {
            // Replaces the params of the chosen action that was tapped.
            item.let { p ->
                p.params = it
            }
            selectAdapter.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Same in-place edit as editActionDialog, but through the select-execute dialog, which
     * receives no property list.
     */
    private fun editSelectExecuteDialog(item: ItemsBean) {
        val dialog = SelectExecuteActionDialog(
            item.params,
            sceneType,
            actionType
        )
        dialog.setCompleteListener {
            item.let { p ->
                p.params = it
            }
            selectAdapter.notifyDataSetChanged()
        }
        dialog.show(supportFragmentManager, "selectExecuteActionDialog")
    }

    /**
     * Unlike the edit dialogs, completion appends a new action and marks row position as selected
     * in the device list.
     */
    private fun toActionDialog(params: ParamsBean, propertys: List<PropertyBean>?, position : Int, scene: SceneDeviceBean, isGroup: Boolean = false)  {
        val dialog =
            ActionDialog(params, sceneType, actionType, propertys)
        dialog.setCompleteListener {
            val type = if (!isGroup) "mx/action/device/property/set" else "mx/action/group/property/set"
            chosenActions.add(ItemsBean(type, it))
            selectAdapter.notifyDataSetChanged()
            adapter.addToSelect(position, scene)
        }
        dialog.show(supportFragmentManager, "actionDialog")
    }

    /**
     * Same append flow as toActionDialog. The dialog also gets the scene bean.
     */
    private fun toSelectExecuteActionDialog(
        params: ParamsBean,
        propertys: List<PropertyBean>?,
        position: Int,
        scene: SceneDeviceBean,
        isGroup: Boolean = false
    ) {
        // Receives the existing properties, if any, plus the scene bean.
        val dialog = SelectExecuteActionDialog(
            params,
            sceneType,
            actionType,
            propertys,
            scene
        )
        dialog.setCompleteListener {
            val type =
                if (!isGroup) "mx/action/device/property/set" else "mx/action/group/property/set"
            chosenActions.add(ItemsBean(type, it))
            selectAdapter.notifyDataSetChanged()
            adapter.addToSelect(position, scene)
        }
        dialog.show(supportFragmentManager, "selectExecuteActionDialog")
    }

    /**
     * Maps scene type and action type to query codes. one_click gives (1,2). local_auto gives
     * (2,2) when actionType is 6, else (2,1). cloud_auto gives (3,2) when actionType is 4, else
     * (3,1). Any other scene type falls back to the group list.
     */
    private fun fetchList() {
        var thingType: Int? = null
        var queryType: Int? = null
        when (sceneType) {
            "one_click" -> {
                thingType = 1
                queryType = 2
            }
            "local_auto" -> {
                if (actionType == 6) {
                    thingType = 2
                    queryType = 2
                } else {
                    thingType = 2
                    queryType = 1
                }
            }
            "cloud_auto" -> {
                if (actionType == 4) {
                    thingType = 3
                    queryType = 2
                } else {
                    thingType = 3
                    queryType = 1
                }
            }
        }

        // The !! on the local vars are needed because captured vars cannot be smart-cast inside
        // the lambda.
        if (thingType != null && queryType != null) lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.findSceneDeviceList(thingType!!, queryType!!).collect { result ->
                    when (result.state.status) {
                        NetState.Status.SUCCESS -> {
                            val results =
                                JsonUtil.fromJsonMXList(result.data, SceneDeviceBean::class.java)
                            results.let { list ->
                                if (list.isNullOrEmpty()) {
                                    // An empty or undecodable result shows the empty view and
                                    // leaves the adapter's data as it was.
                                    binding.emptyView.visibility = View.VISIBLE

                                } else {
                                    binding.emptyView.visibility = View.GONE
                                    // Each bean stores its index so that rows can later be tied
                                    // back to their place in the full list.
                                    list.forEachIndexed { index, bean ->
                                        bean.position = index
                                    }
                                    // The cache keeps everything, while deviceList drops entries
                                    // already chosen.
                                    cacheDeviceList.clear()
                                    cacheDeviceList.addAll(list)
                                    var deviceList = arrayListOf<SceneDeviceBean>().apply {
                                        addAll(list)
                                    }
                                    // A group action removes any entry that shares the group's
                                    // first node iotid or has the same group_id. For example, a
                                    // chosen group whose first node is device A also hides another
                                    // group containing A.
                                    chosenActions.forEach { it1 ->
                                        if (it1.params.group_id != null) {
                                            deviceList.removeIf { i ->
                                                // 如果iotid 存在于已设备的iotid 则去除
                                                i.nodes?.any { i1 ->
                                                    i1.iotid == it1.params.nodes!!.iterator().next().iotid
                                                } == true || i.group_id == it1.params.group_id
                                            }
                                        } else {
                                            // Device actions hide only the entry with the same
                                            // iotid.
                                            deviceList.removeIf { i ->
                                                i.iotid == it1.params.iotid
                                            }
                                        }
                                    }
                                    // Passes both the full list and the filtered one.
                                    adapter.setData(cacheDeviceList, deviceList)
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }
        } else {
            // Used when sceneType matched none of the three known values.
            val flow = viewModel.findGroupListNoPaging()
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    flow.collect { it ->
                        when (it.state.status) {
                            NetState.Status.SUCCESS -> {
                                val results =
                                    JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                                results.let { list ->
                                    if (list.isNullOrEmpty()) {
                                        binding.emptyView.visibility = View.VISIBLE

                                    } else {
                                        binding.emptyView.visibility = View.GONE
                                        list.forEachIndexed { index, bean ->
                                            bean.position = index
                                        }
                                        cacheDeviceList.clear()
                                        cacheDeviceList.addAll(list)
                                        var deviceList = arrayListOf<SceneDeviceBean>().apply {
                                            addAll(list)
                                        }
                                        chosenActions.forEach { it1 ->
                                            if (it1.params.group_id != null) {
                                                deviceList.removeIf { i ->
                                                    // 如果iotid 存在于已设备的iotid 则去除
                                                    i.nodes?.any { i1 ->
                                                        i1.iotid == it1.params.nodes!!.iterator().next().iotid
                                                    } == true || i.group_id == it1.params.group_id
                                                }
                                            } else {
                                                // Here a device-level action also hides any entry
                                                // whose nodes overlap the action's own nodes.
                                                deviceList.removeIf { i ->
                                                    i.iotid == it1.params.iotid || i.nodes?.any { i1 -> it1.params.nodes?.any { it2 -> it2.iotid == i1.iotid }?: false } == true
                                                }
                                            }
                                        }
                                        // Same handoff as the device-list branch.
                                        adapter.setData(cacheDeviceList, deviceList)
                                    }
                                }
                            }

                            NetState.Status.FILTER -> {
                                val results =
                                    JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                                val code  = it.state.code
                                val message = it.state.message
                            }

                            NetState.Status.ERROR -> {
                                val code = it.state.code
                                val message = it.state.message
                                val data = it.data
                            }

                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces the contents rather than the list, so selectAdapter keeps seeing the same instance.
     * Returns this for chaining.
     */
    fun setChosenAction(actions: ArrayList<ItemsBean>): DeviceListMultiActivity {
        this.chosenActions.clear()
        this.chosenActions.addAll(actions)
        return this
    }
}
