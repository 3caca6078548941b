/*
 * Binds one one-click scene to a single device property value through a "cevt" scene with an
 * optional delay, then writes the device's rule set over mesh. initData reads the intent extras,
 * and selectedCollector finds any existing cevt scene for that value, preselects its one-click
 * scene and delay, and then loads the one-click list. On save, createCEVT creates or modifies the
 * cevt scene on the server, writeRule fetches the device's rules and writes them over mesh, and
 * written reports the write before the page closes. reset deletes the bound scene and runs the
 * same rule write. oldCEVTSceneBean, oldSelectedSceneId, oldExecuteTime and executeTime are shared
 * between loading, saving and resetting.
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
import com.belderix.mxapp.base.bean.Attachments
import com.belderix.mxapp.base.bean.ConditionsBean
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.utils.HomeAttrManager
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.format
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.adapter.ChooseOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityChooseSceneBinding
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.ui.dialog.PowerWithCardDelayExecuteDialog
import kotlinx.coroutines.launch
import org.json.JSONObject

class LocalChooseSceneActivity : MXBusinessActivity<ActivityChooseSceneBinding>() {
    /**
     * Property value from the "value" extra (default 0). It is the right side of the "=="
     * condition, is matched against existing scenes and is part of a new scene's name.
     */
    private var attrValue = 0
    /**
     * Existing cevt scene whose condition matches identifier and attrValue. When null, saving
     * creates a new scene; otherwise that scene is modified, and reset deletes it.
     */
    private var oldCEVTSceneBean: SceneBean? = null
    /**
     * one_click_id from the first action of oldCEVTSceneBean. It is only set together with that
     * bean, so a non-null value here implies the bean is non-null too.
     */
    private var oldSelectedSceneId: Int? = null
    /**
     * Delay of the existing binding in whole seconds, as a string; save compares it with
     * executeTime to detect a change.
     */
    private var oldExecuteTime = "0"
    private var iotId: String = ""
    private var uuid: String = ""
    private var identifier: String = ""
    /**
     * Delay chosen by the user, in whole seconds as a decimal string; "0" means run immediately.
     * save parses it with toInt and createCEVT multiplies it by 1000 for the server.
     */
    private var executeTime = "0"
    private val iotIds = arrayListOf<String>()
    /**
     * Created on first use, when writeRule hands it to WriteCEVT.
     */
    private val meshCommand by lazy { MeshCommand() }

    companion object {
        private const val TAG = "LocalChooseSceneActivity"
    }

    private val vm by viewModels<SceneViewModel>()

    /**
     * Clicking an item replaces the whole selection with that one scene, so only one scene is ever
     * selected.
     */
    private val adapter: ChooseOneKeyAdapter by lazy {
        ChooseOneKeyAdapter(true).apply {
            this.setItemClickListener { _, data ->
                select(data)
            }
        }
    }

    override fun getLayoutBinding(): ActivityChooseSceneBinding {
        return ActivityChooseSceneBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        binding.rvOneKeyList.layoutManager = LinearLayoutManager(this)
        binding.rvOneKeyList.background = generateShape(getColor(R.color.global_background_second), 16)
        binding.rvOneKeyList.adapter = adapter
        // The "hasDelay" extra defaults to true; when false the delay row is hidden and
        // executeTime stays "0" unless the delay event arrives.
        if (intent.getBooleanExtra("hasDelay", true)) {
            binding.llExecuteTime.background =
                generateShape(getColor(R.color.white_to_transparent), ShapeRadius(0, 0, 16, 16))
        } else {
            binding.llExecuteTime.visibility = View.GONE
        }
    }

    private fun initEvent() {
        binding.toolbar.left {
            onBackPressed()
        }.right {
            // The right toolbar button asks for confirmation before reset() removes the existing
            // binding.
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_scene_reset_des))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(
                    getString(R.string.mx_confirm),
                    { dialog, _ ->
                        dialog.dismiss()
                        reset()
                    },
                    R.drawable.bg_solid_main_color_button
                ).create().show()
        }
        binding.addScene.setOnClickListener {
            MxRouter.build("/page/scene/CreateExecutionSceneActivity")
                .withString("fromPage", "LocalChooseSceneActivity")
                .navigation(this)
        }
        binding.btnSave.setOnClickListener {
            save()
        }
        // Every "scene.refresh" event calls getSceneList, which starts a new collecting coroutine
        // each time.
        LiveDataBus.with<Int>("scene.refresh").observe(this) {
            getSceneList()
        }
        binding.llExecuteTime.setOnClickListener {
            PowerWithCardDelayExecuteDialog().show(supportFragmentManager, "d")
        }
        // The delay dialog reports its choice on this bus key. "0" shows the open-now text; any
        // other value is formatted into the delay description, e.g. "5" shows the text with 5.
        LiveDataBus.with<String>("power.with.card.delay.execute.time").observe(this) {
            executeTime = it
            binding.executeTime.text =
                if (executeTime == "0") getString(R.string.mx_open_now) else String.format(
                    getString(R.string.mx_delay_value_des),
                    executeTime
                )
        }
    }

    private fun initData() {
        // Missing extras fall back to "" or 0. An empty uuid later makes save close the page
        // without writing anything.
        iotId = intent.getStringExtra("iotId") ?: ""
        uuid = intent.getStringExtra("uuid") ?: ""
        identifier = intent.getStringExtra("identifier") ?: ""
        attrValue = intent.getIntExtra("value", 0)
        // This loading indicator stays up until the one-click list arrives or either request
        // fails.
        showLoading()
        getSelected()
    }

    private fun getSelected() {
        lifecycleScope.launch {
            // With State.CREATED the collection keeps running from creation until the activity is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                selectedCollector()
            }
        }
    }

    private fun getSceneList() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                sceneListCollector()
            }
        }
    }

    /** The device's cevt scene for this property value: the earlier choice and delay, then the list. */
    private suspend fun selectedCollector() {
        vm.getSceneList("cevt", 1, ioTId = iotId).collect { netStateResponse ->
            when (netStateResponse.state.status) {
                NetState.Status.SUCCESS -> {
                    // The first cevt scene that has any property with the same identifier and a
                    // numeric value equal to attrValue is chosen. A JSON value of 1.0 becomes 1
                    // through toInt and matches attrValue 1; a non-numeric value never matches.
                    oldCEVTSceneBean = JsonUtil.fromJsonMXList(netStateResponse.data, SceneBean::class.java)?.firstOrNull { scene ->
                        scene.conditions?.items.orEmpty().any { item -> item.params.propertys.orEmpty().any { it.identifier == identifier && (it.value as? Number)?.toInt() == attrValue } }
                    }?.also { scene ->
                        oldSelectedSceneId = scene.actions.firstOrNull()?.params?.one_click_id?.also { adapter.setSelectList(arrayListOf(it.toString())) }
                        // The server stores the delay in milliseconds; integer division turns 5000
                        // into "5" and 2500 into "2". A missing attachment gives "0".
                        oldExecuteTime = ((scene.attachments?.items?.firstOrNull()?.params?.delay_time ?: 0) / 1000).toString()
                        executeTime = oldExecuteTime
                    }
                    // The one-click list is only requested after this lookup succeeds; on error
                    // the list stays empty.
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

    /** The one-click scenes to choose from. */
    private suspend fun sceneListCollector() {
        vm.getSceneList("one_click", 1).collect { netStateResponse ->
            when (netStateResponse.state.status) {
                NetState.Status.SUCCESS -> {
                    dismissLoading()
                    // The whole list is wrapped as one static PagingData page; a null parse result
                    // becomes an empty list.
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

    private fun save() {
        // Without a uuid there is no mesh target to write to, so the page just closes.
        if (uuid.isEmpty()) {
            onBackPressed()
            return
        }
        oldSelectedSceneId.let {
            if (it == null) {
                // There is no previous binding and nothing is selected, so there is nothing to
                // create.
                if (adapter.getSelected().isEmpty()) {
                    onBackPressed()
                    return
                }
            } else {
                // compareList sorts both lists in place. With one previous id, this is true only
                // when exactly that id is selected and the delay string is the same.
                if (compareList(arrayListOf(it.toString()), adapter.getSelected()) && oldExecuteTime == executeTime) {
                    // Selection and delay unchanged: only rewrite the rule when its status is 0
                    oldCEVTSceneBean?.let { scene ->
                        scene.cevt_status.let { status ->
                            if (status != 0) {
                                onBackPressed()
                            } else {
                                writeRule(scene.scene_id)
                            }
                        }
                    }
                    // Ends save here, so the unchanged case never creates or modifies a scene.
                    return
                }
            }
        }
        // Reached when there was no binding and a scene is selected, or when the selection or the
        // delay changed.
        createCEVT(executeTime.toInt())
    }

    /**
     * Builds a scene in which the property identifier == attrValue on iotId runs the selected
     * one-click scene after delayTime seconds. For example, delayTime 5 becomes delay_time 5000,
     * and a selected id "12" becomes vid 12.
     */
    private fun createCEVT(delayTime: Int) {
        val conditions = ConditionsBean(
            "mx/logic/and",
            arrayListOf(
                ItemsBean(
                    "mx/condition/device/property",
                    ParamsBean(
                        propertys = arrayListOf(
                            PropertyBean(
                                identifier = identifier,
                                value = attrValue,
                                operator = "=="
                            )
                        ),
                        iotid = iotId
                    )
                )
            )
        )
        val attachments = Attachments(
            "mx/logic/and",
            arrayListOf(
                ItemsBean(
                    "mx/attachment/delay/exec",
                    ParamsBean(
                        delay_time = delayTime * 1000
                    )
                )
            )
        )
        val actions = ItemsBean(
            "mx/action/oneclick/do",
            ParamsBean(
                vid = adapter.getSelected()[0].toInt()
            )
        )
        // New scenes are named "<identifier>-<attrValue>-<yyyyMMddHHmmss>" and belong to the
        // current home.
        if (oldCEVTSceneBean == null) {
            val sceneBean = SceneBean(
                "$identifier-$attrValue-${format(System.currentTimeMillis(), "yyyyMMddHHmmss")}",
                "",
                "",
                "cevt",
                arrayListOf(actions),
                conditions,
                attachments,
                home_id = HomeManager.CURRENT_HOME_ID
            )
            // On success the created scene is parsed and its scene_id is passed to writeRule.
            // Empty response data stops the flow with only the loading indicator hidden.
            vm.createScene(sceneBean).loadFlow(this) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bean: SceneBean? =
                            if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                        bean?.let {
                            writeRule(bean.scene_id)
                        }
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        showToast(it.state.message.toString())
                    }
                }
            }
        } else {
            // Modifies the existing scene in place. It keeps its id and conditions and replaces
            // only the delay attachment and the action.
            oldCEVTSceneBean!!.attachments = attachments
            oldCEVTSceneBean!!.actions = arrayListOf(actions)
            vm.modifyScene(oldCEVTSceneBean!!).loadFlow(this) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bean: SceneBean? =
                            if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                        bean?.let {
                            writeRule(bean.scene_id)
                        }
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        showToast(it.state.message.toString())
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the device's complete rule set from the server and writes it to the device over
     * mesh. sceneId is only used to request the rules and to report the write afterwards.
     */
    private fun writeRule(sceneId: Int) {
        val config = HomeAttrManager.attrConfig
        // Without the home attribute config no mesh write is possible, so this only logs and
        // returns.
        if (config.isNullOrEmpty()) {
            MXLog.e(TAG, "attrConfigJson is empty")
            return
        } else {
            // JSONObject throws JSONException if the stored config is not valid JSON.
            val rawJsonObject = JSONObject(config)
            val params = mapOf(
                "home_id" to HomeManager.CURRENT_HOME_ID,
                "iotid" to iotId,
                "scene_id" to sceneId
            )
            // The indicator is shown by hand because loadFlow is called with loading = false. It
            // is hidden on an empty list, a failed write, FILTER or ERROR, and stays up through a
            // successful write until the page finishes.
            showLoading()
            vm.getDeviceRuleV5(params).loadFlow(this, loading = false) {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        val bean: DeviceRuleBean? =
                            if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, DeviceRuleBean::class.java)
                        // Convert the device's CEVT rules into the form written over mesh
                        val list = arrayListOf<WriteCEVTBean>()
                        bean?.cevt?.forEach {
                            val conditionsPropList = arrayListOf<WritePropertyBean>()
                            // Condition properties without a value are dropped.
                            it.conditions.items.forEach {
                                it.propertys.forEach {
                                    it.value?.let { value ->
                                        conditionsPropList.add(WritePropertyBean(it.identifier, value))
                                    }
                                }
                            }
                            // Both values default to 0 when their attachment is missing; if an
                            // attachment uri repeats, the last one wins.
                            var delayTime = 0
                            var triggerMethod = 0
                            it.attachments.items.forEach {
                                if (it.uri == "mx/attachment/delay/exec") {
                                    it.params.delay_time?.let { time -> delayTime = time }
                                } else if (it.uri == "mx/attachment/trigger/method") {
                                    it.params.trigger_method?.let { method -> triggerMethod = method }
                                }
                            }
                            val actionList = arrayListOf<WriteCEVTActionBean>()
                            // Actions without a vid are left out of the written rule.
                            it.actions.forEach {
                                it.params.vid?.let { vid ->
                                    actionList.add(WriteCEVTActionBean(vid))
                                }
                            }
                            list.add(
                                WriteCEVTBean(
                                    it.ruleid,
                                    conditionsPropList,
                                    WriteCEVTAttachBean(delayTime, triggerMethod),
                                    actionList
                                )
                            )
                        }
                        // The device has no cevt rules left, which can happen after reset, so
                        // nothing is written and the page closes.
                        if (list.isEmpty()) {
                            dismissLoading()
                            finish()
                        } else {
                            // Only a callback result of exactly true counts as success; false or
                            // null is logged and the page stays open.
                            WriteCEVT(meshCommand, rawJsonObject, uuid, list).writing { success ->
                                if (success == true) {
                                    written(sceneId)
                                } else {
                                    MXLog.e(TAG, "one key write failure")
                                    dismissLoading()
                                }
                            }
                        }
                    }

                    NetState.Status.FILTER -> {
                        dismissLoading()
                        if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, DeviceRuleBean::class.java)
                    }

                    NetState.Status.ERROR -> {
                        MXLog.e(TAG, it.state.message.toString())
                        dismissLoading()
                        MXLog.e(TAG, "getDeviceRule error")
                    }
                }
            }
        }
    }

    /**
     * Reports the completed mesh write for this scene to the server, sending the contents of
     * iotIds as "iotids". The page finishes only on SUCCESS; ERROR shows a toast and keeps the
     * page open.
     */
    private fun written(sceneId: Int) {
        val params = mapOf(
            "home_id" to HomeManager.CURRENT_HOME_ID,
            "iotids" to iotIds,
            "scene_id" to sceneId
        )
        vm.writtenV5(params).loadFlow(this) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, Any::class.java)
                    finish()
                }

                NetState.Status.FILTER -> {
                    if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, Any::class.java)
                }

                NetState.Status.ERROR -> {
                    showToast(it.state.message.toString())
                }
            }
        }
    }

    private fun select(scene: SceneBean) {
        // Replacing the selection list and refreshing every row keeps a single item highlighted.
        adapter.setSelectList(arrayListOf(scene.scene_id.toString()))
        adapter.notifyDataSetChanged()
    }

    /**
     * Compares the two lists as multisets, ignoring order. For example, ["3","1"] and ["1","3"]
     * are equal. Both arguments are sorted in place, so callers see their lists reordered.
     */
    private fun compareList(list1: ArrayList<String>, list2: ArrayList<String>): Boolean {
        if (list1.size != list2.size) {
            return false
        }
        list1.sort()
        list2.sort()
        for (i in 0 until list1.size) {
            if (list1[i] != list2[i]) {
                return false
            }
        }
        return true
    }

    private fun reset() {
        // With no existing binding there is nothing to delete, so the page just closes.
        if (oldCEVTSceneBean == null) {
            onBackPressed()
        } else {
            vm.deleteScene(
                listOf(oldCEVTSceneBean!!.scene_id)
            ).loadFlow(this) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, Any::class.java)
                        // After the server deletes the scene, the device's rules are rewritten so
                        // that the deleted binding is removed from the device as well.
                        writeRule(oldCEVTSceneBean!!.scene_id)
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        if (!it.data.isNullOrEmpty()) JsonUtil.fromJson(it.data!!, Any::class.java)
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        showToast(it.state.message.toString())
                    }
                }
            }
        }
    }
}
