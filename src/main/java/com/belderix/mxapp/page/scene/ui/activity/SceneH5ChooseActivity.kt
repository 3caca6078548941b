/*
 * Lets the user pick one one-click scene that runs when a device property takes a given value,
 * with an optional delay, and stores that choice as a "cevt" scene before writing it to the device
 * over mesh. On start, initData reads the intent and getSelected looks up the device's existing
 * cevt scene for this property value, preselecting its scene and restoring its delay; only then
 * does getSceneList fill the list. save either leaves, re-writes the unchanged rule, or calls
 * createCEVT, which modifies the old scene or creates a new one. writeRule then fetches the
 * device's rules, turns them into WriteCEVT beans and writes them over mesh, and written reports
 * success to the server and closes the page. reset deletes the old scene and writes the device's
 * rules again; oldCEVTSceneBean, oldSelectedSceneId and executeTime are the state these steps
 * share.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.bean.WriteCEVTActionBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTAttachBean
import com.belderix.lib_mesh_rule.bean.WriteCEVTBean
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.rule.WriteCEVT
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ConditionsBean
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.format
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.ChooseOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityChooseSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.PowerWithCardDelayExecuteDialog
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Single-screen editor for one device property value; every server call is a Flow collected in
 * lifecycleScope, and the page closes only after the server confirms a write, the rule list comes
 * back empty, or nothing needs saving.
 */
@Suppress("unused")
class SceneH5ChooseActivity : MXBusinessActivity<ActivityChooseSceneBinding>() {

    companion object{
        private const val TAG = "H5ChooseSceneActivity"
    }

    /**
     * Chooses the attribute config handed to WriteCEVT; when it is null or empty, writeRule falls
     * back to the home-wide attrConfig.
     */
    private var productKey: String? = null
    /**
     * Existing cevt scene found on load; when it is set, createCEVT modifies it instead of
     * creating a scene, and reset deletes it.
     */
    var oldCEVTSceneBean: SceneBean? = null
    /**
     * one_click_id of the old scene's first action; null means there was no earlier choice, and
     * save then requires a fresh selection.
     */
    var oldSelectedSceneId: Int? = null
    /**
     * Delay in whole seconds as loaded, kept as a string so save can compare it directly with
     * executeTime.
     */
    private var oldExecuteTime = "0"
    private var iotId: String = ""
    /**
     * Mesh address passed to WriteCEVT; when it is empty, save leaves the page without touching
     * the server.
     */
    private var uuid: String = ""
    /**
     * identifier and attrValue together form the trigger condition "identifier == attrValue" of
     * the cevt scene.
     */
    private var identifier: String = ""
    private var attrValue: Int = 0
    /**
     * Delay in whole seconds as a string, set from the old scene or the delay dialog; save
     * converts it with toInt, so it must hold only digits.
     */
    var executeTime = "0"
    /**
     * Device ids reported to the server by written after a successful mesh write; entries are only
     * ever added.
     */
    val iotIds = ArrayList<String>()
    
    private val meshCommand by lazy { MeshCommand() }
    private val vm by viewModels<SceneViewModel>()
    /**
     * Single-select list of one-click scenes; a tap goes through select, which replaces the
     * selection with that one id.
     */
    private val adapter by lazy {
        ChooseOneKeyAdapter(true).apply {
            setItemClickListener { _, scene ->
                this@SceneH5ChooseActivity.select(scene)
            }
        }
    }

    /**
     * Built on first use; an absent config yields an empty JSON object rather than a parse
     * failure.
     */
    private val attrConfigJson by lazy {
        JSONObject(AppConfigManager.getAttrConfig() ?: "{}")
    }

    override fun getLayoutBinding(): ActivityChooseSceneBinding = ActivityChooseSceneBinding.inflate(layoutInflater)

    /**
     * Views and listeners are set up before initData starts the network requests, so their results
     * have an adapter to fill.
     */
    override fun onInit() {
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        binding.rvOneKeyList.layoutManager = LinearLayoutManager(this)
        binding.rvOneKeyList.background = generateShape(getColor(R.color.global_background_second), 16)
        binding.rvOneKeyList.adapter = adapter
        // The delay row is shown by default and hidden only when the caller passes hasDelay=false;
        // executeTime then keeps whatever delay getSelected loaded.
        if (intent.getBooleanExtra("hasDelay", true)){
            binding.llExecuteTime.background = generateShape(getColor(R.color.white_to_transparent), ShapeRadius(0, 0, 16, 16))
        } else {
            binding.llExecuteTime.visibility = View.GONE
        }

        // Tints the add icon, its text and the save button with the configured app color.
        val appColor = androidx.core.content.ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.ivAddScene.setColorFilter(appColor)
        binding.tvAddScene.setTextColor(appColor)
        binding.btnSave.setBtnBackgroundColor(appColor)
    }

    private fun initEvent(){
        binding.toolbar
            .left {
                onBackPressed()
            }
            .right {
                // Reset asks for confirmation first, because reset deletes the stored scene.
                MXDialog.Builder(this)
                        .title(getString(R.string.mx_tips))
                        .content(getString(R.string.mx_scene_reset_des))
                        .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                            dialog.dismiss()
                            reset()
                        }
                        .create()
                        .show()
            }

        // Opens manual scene creation; a new scene appears here through the SCENE refresh event
        // below.
        binding.addScene.setOnClickListener {
            MxRouter.build("/page/scene/ManualSceneActivity")
                .withString("fromPage", "LocalChooseSceneActivity")
                .navigation(this)
        }

        binding.btnSave.setOnClickListener {
            save()
        }

        // Reloads the one-click list on a scene refresh event; each call launches one more
        // collecting coroutine.
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh").observe(this) {
            if (it == HomeDataRefresh.SCENE) {
                getSceneList()
            }
        }

        binding.llExecuteTime.setOnClickListener {
            // The dialog's result is stored as seconds in executeTime and takes effect only when
            // save is pressed.
            PowerWithCardDelayExecuteDialog().apply {
                setCompleteListener {
                    executeTime = it.toString()
                }
                show(this@SceneH5ChooseActivity.supportFragmentManager, "PowerWithCardDelayExecuteDialog")

            }
        }
    }

    private fun initData() {
        productKey = intent.getStringExtra("product_key")
        iotId = intent.getStringExtra("iotId") ?: ""
         uuid = intent.getStringExtra("uuid") ?: ""
        this.identifier = intent.getStringExtra("identifier") ?: ""
        attrValue = intent.getIntExtra("value", 0)
        // The loading shown here is dismissed by getSceneList, or by getSelected when its request
        // fails.
        showLoading()
        getSelected()
    }

    /**
     * 获取已选情景
     */
    private fun getSelected() {
        // Collected while the activity is at least CREATED, so the request stops when the activity
        // is destroyed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                val selected = async {
                    vm.getSceneList("cevt", 1, ioTId = iotId)
                }
                // Handles each emitted state; LOADING and other states are ignored, and the
                // loading shown by initData stays up.
                selected.await().collect { netStateResponse ->
                    when (netStateResponse.state.status) {
                        NetState.Status.SUCCESS -> {
                            // The device's cevt scene for this property value holds the earlier
                            // choice and delay.
                            oldCEVTSceneBean = JsonUtil.fromJsonMXList(netStateResponse.data, SceneBean::class.java)?.firstOrNull { scene ->
                                scene.conditions?.items.orEmpty().any { item -> item.params.propertys.orEmpty().any { it.identifier == identifier && (it.value as? Number)?.toInt() == attrValue } }
                            }?.also { scene ->
                                oldSelectedSceneId = scene.actions.firstOrNull()?.params?.one_click_id?.also { adapter.setSelectList(arrayListOf(it.toString())) }
                                // delay_time is stored in milliseconds and shown in seconds, e.g.
                                // 30000 becomes "30"; a missing attachment gives "0".
                                oldExecuteTime = ((scene.attachments?.items?.firstOrNull()?.params?.delay_time ?: 0) / 1000).toString()
                                // Starting with executeTime equal to oldExecuteTime lets save tell
                                // whether the user changed the delay.
                                executeTime = oldExecuteTime
                            }
                            // The list loads only after the old choice is known, so the
                            // preselection is already in the adapter; if this request fails, no
                            // list is loaded.
                            getSceneList()
                        }
                        NetState.Status.ERROR -> {
                            dismissLoading()
                            showToast(netStateResponse.state.message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }



    /**
     * 获取情景列表
     */
    private fun getSceneList() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Fetches page 1 of one-click scenes; every emission replaces the adapter content.
                vm.getSceneList("one_click", 1).collect { netStateResponse ->
                    when (netStateResponse.state.status) {
                        NetState.Status.SUCCESS -> {
                            dismissLoading()
                            // The parsed list is wrapped as a single static PagingData page; a
                            // null parse result shows an empty list.
                            adapter.submitData(lifecycle, PagingData.from(JsonUtil.fromJsonMXList(netStateResponse.data, SceneBean::class.java).orEmpty()))
                        }
                        NetState.Status.ERROR -> {
                            dismissLoading()
                            showToast(netStateResponse.state.message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 保存
     */
    private fun save() {
        // Without a mesh uuid nothing can be written, so the page leaves without saving.
        if (uuid.isEmpty()) {
            onBackPressed()
            return
        }
        // Runs only when an earlier choice exists; if both the selection and the delay are
        // unchanged, no new scene is created.
        this.oldSelectedSceneId?.apply {
            // e.g. old id 12 with selection ["12"] and delay "30" on both sides counts as
            // unchanged; compareList sorts the lists it is given.
            if (compareList(arrayListOf(this.toString()),adapter.getSelected()) && oldExecuteTime == executeTime) {
                oldCEVTSceneBean?.let {
                    // An unchanged choice is written to the device again only when cevt_status is
                    // 0; otherwise the page just closes.
                    if (it.cevt_status == 0) {
                        writeRule(it.scene_id)
                    } else {
                        onBackPressed()
                    }
                }
                // Returns even when oldCEVTSceneBean is null, so createCEVT is never reached for
                // an unchanged choice.
                return
            }
        } ?: apply {
            if (adapter.getSelected().isEmpty()) {
                onBackPressed()
                return
            }
        }
        // Both paths that reach here pass the delay in seconds; createCEVT multiplies it by 1000.
        createCEVT(executeTime.toInt())
    }

    /**
     * 创建cevt场景
     */
    private fun createCEVT(delayTime: Int) {
        // The new scene's name joins the identifier, the value and a yyyyMMddHHmmss timestamp with
        // hyphens; the trigger is the property condition, the delay an attachment and the action
        // the selected one-click scene.
        val cevtSceneBean = SceneBean(
            name = "$identifier-${attrValue}-${format(System.currentTimeMillis(), "yyyyMMddHHmmss")}",
            "",
            "",
            scene_type = "cevt",
            conditions = ConditionsBean(
                operator = "mx/logic/and", items = arrayListOf(
                            ItemsBean(
                                uri = "mx/condition/device/property", params =
                                ParamsBean(iotid = iotId, propertys = arrayListOf(
                                    PropertyBean(identifier = identifier, value = attrValue, op = "==")))))),
            attachments = ConditionsBean(
                operator = "mx/logic/and", items = arrayListOf(
                    ItemsBean(
                        uri = "mx/attachment/delay/exec", params = ParamsBean(delay_time = delayTime * 1000))
                )
            ),
            actions = arrayListOf(ItemsBean(uri = "mx/action/oneclick/do",
                params = ParamsBean(one_click_id = adapter.getSelected()[0].toInt()))),
            home_id = AppConfigManager.getUseHomeId(),
            favorite = false
        )

        // The existing scene keeps its name and conditions; only its delay attachment and action
        // are replaced before it is sent back.
        oldCEVTSceneBean?.let {

            it.attachments = ConditionsBean(
                operator = "mx/logic/and", items = arrayListOf(
                    ItemsBean(
                        uri = "mx/attachment/delay/exec", params = ParamsBean(delay_time = delayTime * 1000))))
            it.actions = arrayListOf(
                ItemsBean(uri = "mx/action/oneclick/do",
                    params = ParamsBean(one_click_id = adapter.getSelected()[0].toInt())))

            // LOADING shows the loading state; on SUCCESS the returned scene's id is written to
            // the device, and an empty body ends the flow with the page still open.
            vm.modifyScene(it)
                .onEach { netStateResponse ->
                    when (netStateResponse.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val scene = netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            }
                            scene?.let { scene ->

                                writeRule(scene.scene_id)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            }
                            netStateResponse.state.code
                            netStateResponse.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            netStateResponse.state.code
                            netStateResponse.state.message
                            netStateResponse.data
                            showToast(netStateResponse.state.message.toString())
                        }
                        else -> {}
                    }
                }
                .launchIn(lifecycleScope)

        } ?: run {


            // With no earlier scene, a new one is created and then written to the device by the id
            // the server returns.
            vm.createScene(cevtSceneBean)
                .onEach { netStateResponse ->
                    when (netStateResponse.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val scene = netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            }
                            scene?.let { scene ->

                                writeRule(scene.scene_id)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                JsonUtil.fromJson(data, SceneBean::class.java)
                            }
                            netStateResponse.state.code
                            netStateResponse.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            netStateResponse.state.code
                            netStateResponse.state.message
                            netStateResponse.data
                            showToast(netStateResponse.state.message.toString())
                        }
                        else -> {}
                    }
                }
                .launchIn(lifecycleScope)
        }
    }



    /**
     * 下发规则
     */
    private fun writeRule(sceneId: Int) {
        // Identifies the home, the device and the scene whose rules the server should return.
        val map = mapOf(
            "home_id" to AppConfigManager.getUseHomeId(),
            "iotid" to iotId,
            "scene_id" to sceneId
        )
        // Stays visible until the mesh write finishes, the rule list turns out empty, or the
        // request fails.
        showLoading()
        // Each cevt rule in the reply becomes one WriteCEVTBean of property conditions, delay,
        // trigger method and action vids.
        vm.getDeviceRuleV5(map)
            .onEach { netStateResponse ->
                when (netStateResponse.state.status) {
                    NetState.Status.SUCCESS -> {

                        val deviceRuleBean = netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                            JsonUtil.fromJson(data, DeviceRuleBean::class.java)
                        }
                        val writeCEVTList = arrayListOf<WriteCEVTBean>()
                        deviceRuleBean?.cevt?.let { cevtList ->
                            cevtList.forEach {
                               // Properties with a null value are left out of the written
                               // conditions.
                               val writePropertys = arrayListOf<WritePropertyBean>()
                                it.conditions.items.forEach { propertyItem ->
                                    propertyItem.propertys?.forEach { property ->
                                        property.value?.let {value ->
                                            writePropertys.add(
                                                WritePropertyBean(
                                                    identifier = property.identifier, value = value))
                                        }

                                    }
                                }
                                // Both default to 0 when the rule has no matching attachment; if
                                // several items share a uri, the last one wins.
                                var delayTime = 0
                                var triggerMethod = 0
                                it.attachments.items.forEach { attachmentItem ->
                                    if (attachmentItem.uri == "mx/attachment/delay/exec") {
                                        // delay_time is passed on as the server returned it, with
                                        // no seconds conversion, unlike getSelected.
                                        attachmentItem.params.delay_time?.let { delay -> delayTime = delay }
                                    } else if (attachmentItem.uri == "mx/attachment/trigger/method") {

                                        attachmentItem.params.trigger_method?.let { method -> triggerMethod = method }
                                    }
                                }
                                val writeActions = arrayListOf<WriteCEVTActionBean>()
                                // Only actions that carry a vid are written; the others are
                                // dropped.
                                it.actions.forEach{ actionItems ->
                                    actionItems.params?.vid?.let { vid ->
                                        writeActions.add(WriteCEVTActionBean(vid))
                                    }
                                }

                                writeCEVTList.add(
                                    WriteCEVTBean(
                                        ruleid = it.ruleid,
                                        conditions = writePropertys,
                                        attachments = WriteCEVTAttachBean(delayTime = delayTime, triggerMethod = triggerMethod),
                                        actions = writeActions
                                    )
                                )
                            }
                        }

                        // With no rules to write, the page closes without a mesh write and without
                        // calling written.
                        if (writeCEVTList.isEmpty()) {
                            dismissLoading()
                            finish()
                            return@onEach
                        }
                        // e.g. an attrMap of "{}" is only 2 characters long, fails the length
                        // check and falls back to attrConfigJson, as does a missing product.
                        val configJson = if (productKey.isNullOrEmpty()) {
                            MXLog.w(TAG, "product_key is null, use home attrConfig")
                            attrConfigJson
                        } else {
                             val attrMap = JsonUtil.fromJson(ProductInfoManager.getProductInfo(productKey!!), ProductInfo::class.java)?.attrMap
                            if (!attrMap.isNullOrEmpty() && attrMap.length >= 4) {
                                JSONObject(attrMap)
                            } else {
                                attrConfigJson
                            }
                        }

                        // The server is told the rule was written only after the mesh write
                        // succeeds; on failure the page stays open.
                        WriteCEVT(meshCommand, configJson, uuid, writeCEVTList)
                            .writing { success ->
                                dismissLoading()
                                if (!success) {
                                    MXLog.e(TAG, "cevt write failure")
                                    return@writing
                                }
                                // The device id is recorded only after a successful write, so
                                // written reports only devices that actually received the rules.
                                iotIds.add(iotId)
                                written(sceneId)
                            }
                    }
                    NetState.Status.FILTER -> {
                        netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                            JsonUtil.fromJson(data, DeviceRuleBean::class.java)
                        }
                        netStateResponse.state.code
                        netStateResponse.state.message
                    }
                    NetState.Status.ERROR -> {
                        netStateResponse.state.code
                        netStateResponse.state.message
                        netStateResponse.data
                        // A failed rule fetch only logs and hides loading; the page stays open and
                        // shows no toast.
                        MXLog.e(TAG,netStateResponse.state.message.toString())
                        dismissLoading()
                        MXLog.e(SceneH5ChooseActivity::class.java.simpleName, "getDeviceRule error")
                    }
                    else -> {}
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * 下发成功
     */
     fun written(sceneId: Int){
         // Sends every device id collected in iotIds so far, together with the home and the scene.
         val map = mapOf(
                    "home_id" to AppConfigManager.getUseHomeId(),
                    "iotids" to iotIds,
                    "scene_id" to sceneId
                )

                vm.writtenV5(map)
                    .onEach { netStateResponse ->
                        when (netStateResponse.state.status) {
                            NetState.Status.SUCCESS -> {
                                netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                                // The page closes only once the server has accepted the report; on
                                // error a toast is shown and the page stays open.
                                finish()
                            }
                            NetState.Status.FILTER -> {
                                netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                                netStateResponse.state.code
                                netStateResponse.state.message
                            }
                            NetState.Status.ERROR -> {
                                netStateResponse.state.code
                                netStateResponse.state.message
                                netStateResponse.data
                                showToast(netStateResponse.state.message.toString())
                            }
                            else -> {}
                        }
                    }
                    .launchIn(lifecycleScope)

    }

    /**
     * 选择
     */
     fun select(scene: SceneBean) {
            // Keeps exactly one selected id; the whole list is redrawn so the earlier selection is
            // cleared.
            adapter.setSelectList(arrayListOf(scene.scene_id.toString()))
            adapter.notifyDataSetChanged()
        }

    /**
     * 比较两个列表是否相等
     */
    private fun compareList(list1: ArrayList<String>, list2: ArrayList<String>): Boolean {
        // Lists of different length are never equal; otherwise items are compared in sorted order,
        // so ["2","1"] equals ["1","2"].
        if (list1.size != list2.size) {
            return false
        }
        // Sorting happens in place, so the lists passed in are left reordered.
        list1.sort()
        list2.sort()
        for (i in list1.indices) {
            if (list1[i] != list2[i]) {
                return false
            }
        }
        return true
    }

    /**
     * 重置
     */
     fun reset() {
            // With no stored scene there is nothing to delete, so reset only leaves the page.
            if (oldCEVTSceneBean == null) {
                onBackPressed()
                return
            } else {
                // The scene is deleted on the server first; the device is written only after the
                // delete succeeds.
                vm.deleteScene(listOf(oldCEVTSceneBean!!.scene_id))
                    .onEach { netStateResponse ->
                        when (netStateResponse.state.status) {
                            NetState.Status.LOADING -> {
                                loading(true)
                            }
                            NetState.Status.SUCCESS -> {
                                loading(false)
                                netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                                // Fetches and writes the device's rules again using the deleted
                                // scene's id, so the device gets whatever rule set the server now
                                // returns for it.
                                writeRule(oldCEVTSceneBean!!.scene_id)
                            }
                            NetState.Status.FILTER -> {
                                loading(false)
                                netStateResponse.data?.takeIf { data -> data.isNotEmpty() }?.let { data ->
                                    JsonUtil.fromJson(data, Any::class.java)
                                }
                                netStateResponse.state.code
                                netStateResponse.state.message
                            }
                            NetState.Status.ERROR -> {
                                loading(false)
                                netStateResponse.state.code
                                netStateResponse.state.message
                                netStateResponse.data
                                showToast(netStateResponse.state.message.toString())
                            }
                            else -> {}
                        }
                    }
                    .launchIn(lifecycleScope)
            }
        }

    }
