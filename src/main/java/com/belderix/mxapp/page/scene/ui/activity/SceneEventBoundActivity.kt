/*
 * Lets the user choose which one-click scenes a device event triggers, splitting scenes into a
 * bound list and an unbound list that the user moves entries between and reorders. getSceneList
 * loads every one-click scene and the device's existing bindings. It keeps the bindings for this
 * identifier as oldBoundSceneIds and every other binding in needSavedBindScene. save first sends a
 * mesh message to the device with one slot per binding, padded up to maxBindCount. Only after the
 * mesh call reports a result does saveConfig write the property and the full binding list to the
 * cloud and close the screen. initData must run before getSceneList, because the load reads uuid,
 * productKey and identifier.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.RuleExtendBindScene
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.base.widget.SimpleItemTouchHelperCallback
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.EventBoundSceneAdapter
import com.belderix.mxapp.page.scene.adapter.EventUnBoundSceneAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityEventBoundSceneBinding
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class SceneEventBoundActivity : MXBusinessActivity<ActivityEventBoundSceneBinding>() {

    override fun getLayoutBinding(): ActivityEventBoundSceneBinding {
        return ActivityEventBoundSceneBinding.inflate(layoutInflater)
    }

    /**
     * Device id, sent as iotid by saveConfig.
     */
    var iotId = ""
    /**
     * Mesh address of the device: the target of setMsg and the key for the bound-scene lookup.
     */
    private var uuid = ""
    /**
     * Null when the intent has no product_key. getSceneList then passes the text "null" through
     * toString(), and save falls back to the app-wide attribute config.
     */
    private var productKey: String? = null
    /**
     * Property written by saveConfig: functionValue when binding, defaultValue when clearing.
     */
    var functionIdentifier = ""

    private var functionValue = 0
    private var defaultValue = 0

    /**
     * Event identifier the bindings belong to.
     */
    private var identifier = ""
    /**
     * -1 matches every value of identifier. In that case each binding's slot byte is its position
     * in the bound list rather than a fixed value.
     */
    var identifierValue = -1

    /**
     * Number of slots the mesh message always fills, with unused slots sent as 00. Stays 0 when
     * the intent has no max.
     */
    var maxBindCount = 0

    /**
     * Scene ids bound to this identifier at the last load, in server order. save compares against
     * this list to skip unchanged saves.
     */
    private val oldBoundSceneIds by lazy {
        mutableListOf<Int>()
    }

    /**
     * Bindings for other identifiers or values. saveConfig sends them back untouched so they are
     * kept alongside this screen's bindings.
     */
    private val needSavedBindScene by lazy {
        mutableListOf<RuleExtendBindScene>()
    }

    /**
     * Parsed once; an absent config gives an empty object.
     */
    private val attrConfigJson by lazy { JSONObject(AppConfigManager.getAttrConfig() ?: "{}") }

    private val viewModel: SceneViewModel by viewModels()
    private val deviceVN: DeviceViewModel by viewModels()

    /**
     * Tapping a bound item moves it back to the unbound list.
     */
    private val boundAdapter by lazy {
        EventBoundSceneAdapter({ pos ->
            edit(false, pos)
        }, {
            isSortChange = true
        })
    }
    /**
     * Tapping an unbound item moves it to the end of the bound list.
     */
    private val unboundAdapter by lazy {
        EventUnBoundSceneAdapter({ pos ->
            edit(true, pos)
        }, {
            toCreateScene()
        })
    }

    private var isSortChange = false
    /**
     * initData must come before getSceneList, because the load reads uuid, productKey, identifier
     * and identifierValue.
     */
    override fun onInit() {
        initView()
        inject()
        initData()
        getSceneList()
    }

    private fun initView() {
        // Whatever order boundAdapter.data holds after touch handling is the order save writes
        // into mesh slots and bindInfos.
        ItemTouchHelper(SimpleItemTouchHelperCallback(boundAdapter)).attachToRecyclerView(binding.rvBound)
        binding.rvBound.layoutManager = LinearLayoutManager(this)
        binding.rvBound.addItemDecoration(RVItemDecorationSpace(bottom = dp2px(10)))
        binding.rvBound.adapter = boundAdapter

        binding.rvUnbound.layoutManager = LinearLayoutManager(this)
        binding.rvUnbound.addItemDecoration(RVItemDecorationSpace(bottom = dp2px(10)))
        binding.rvUnbound.adapter = unboundAdapter

        val color = ContextCompat.getColor(
            applicationContext, AppConfigManager.getAppColorRes()
        )
        binding.emptyView.setIconColor(color)
        binding.save.setBtnBackgroundColor(color)
        binding.emptyCreate.setBtnBackgroundColor(color)
    }

    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }.right {
            resetDialog()
        }
        binding.emptyCreate.setOnClickListener {
            toCreateScene()
        }
        // An empty bound list is saved as a clear, the same as confirming the reset dialog.
        binding.save.setOnClickListener {
            save(boundAdapter.data.isEmpty())
        }

        // Reloads both lists whenever a SCENE refresh is posted. Unsaved moves into the bound list
        // survive the reload; see getSceneList.
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh").observe(this@SceneEventBoundActivity) {
            if (it == HomeDataRefresh.SCENE) getSceneList()
        }

    }

    private fun initData() {
        productKey = intent.getStringExtra("product_key")
        // If iotId, uuid or functionIdentifier is missing, this returns early. The later fields
        // keep their defaults (maxBindCount 0, identifierValue -1) and the tip text is not set.
        iotId = intent.getStringExtra("iotId") ?: return
        uuid = intent.getStringExtra("uuid") ?: return
        maxBindCount = intent.getIntExtra("max", 0)
        functionIdentifier = intent.getStringExtra("functionIdentifier") ?: return
        functionValue = intent.getIntExtra("functionValue", 0)
        defaultValue = intent.getIntExtra("defaultValue", 0)
        identifier = intent.getStringExtra("identifier") ?: ""
        identifierValue = intent.getIntExtra("identifierValue", -1)

        // The tip is the count line, then click wording when identifierValue is -1 or long-click
        // wording otherwise, then ordered-execution wording when there is more than one slot.
        binding.tvBindTip.text =
            StringBuilder().append(String.format(getString(R.string.mx_bind_scene_des), maxBindCount))
                .append(if (identifierValue == -1) getString(R.string.mx_bind_scene_desc_click) else getString(R.string.mx_bind_scene_desc_long_click))
                .append(if (maxBindCount > 1) getString(R.string.mx_bind_scene_desc_order_execution) else getString(R.string.mx_bind_scene_desc_execution)).toString()
    }

    private fun getSceneList() {
        showLoading()
        // Runs while the activity is at least CREATED. Each call, including each refresh, launches
        // a new collector.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // 一键场景列表
                val all = async { viewModel.getSceneList("one_click", 1) }
                val boundResp = viewModel.getDeviceBoundSceneList(productKey.toString(), uuid)
                all.await().collect { response ->
                    val allSceneBean = JsonUtil.fromJsonMXList(response.data, SceneBean::class.java)
                    // The bound response is collected inside the all-scenes response, so both ID
                    // sets are filled before the lists below are built.
                    boundResp.collect { boundResponse ->
                        oldBoundSceneIds.clear(); needSavedBindScene.clear() // a reload must not append the same bindings again
                        JsonUtil.fromJsonMXList(boundResponse.data, RuleExtendBindScene::class.java)?.forEach { scene ->
                            if (scene.identifier == identifier && (identifierValue == -1 || scene.value == identifierValue)) {
                                oldBoundSceneIds.add(scene.scene_id)
                            } else {
                                needSavedBindScene.add(scene)
                            }
                        }
                    }

                    allSceneBean?.let {
                        // Built in oldBoundSceneIds order, not all-scene order. An id missing from
                        // the all-scene list is dropped.
                        val boundOldSceneList = mutableListOf<SceneBean>() // 已绑定的场景列表
                        oldBoundSceneIds.forEach { boundSceneId ->
                            for (sceneBean in it) {
                                if (boundSceneId == sceneBean.scene_id) {
                                    boundOldSceneList.add(sceneBean)
                                }
                            }
                        }
                        // Ids currently shown as bound. On a reload these include moves the user
                        // has not saved; on the first load the list is empty.
                        val boundNewSceneIds = ArrayList<Int>()
                        boundAdapter.data.onEach {
                            boundNewSceneIds.add(it.scene_id)
                        }
                        // When nothing from the server is bound, the adapter keeps its current
                        // list. Otherwise the list becomes the server bindings plus unsaved
                        // additions. Example: server [3,5] and shown [3,8] give [3,5,8], so an
                        // unsaved removal of 5 is undone.
                        if (boundOldSceneList.isNotEmpty()) {
                            // Scenes moved into the bound list before the refresh stay bound.
                            boundNewSceneIds.filterNot { id -> oldBoundSceneIds.contains(id) }.forEach { id ->
                                it.firstOrNull { sceneBean -> sceneBean.scene_id == id }?.let { sceneBean -> boundOldSceneList.add(sceneBean) }
                            }
                            boundAdapter.data = boundOldSceneList
                        }
                        val unBoundSceneList = mutableListOf<SceneBean>() // 未绑定的场景列表

                        // Scenes that are bound on the server or shown as bound are excluded here,
                        // so no scene appears in both lists.
                        it.onEach { sceneBean -> // 将未绑定的场景加入list
                            if (!oldBoundSceneIds.contains(sceneBean.scene_id) && !boundNewSceneIds.contains(sceneBean.scene_id)) {
                                unBoundSceneList.add(sceneBean)
                            }
                        }
                        // An entry with scene_id -1 is always appended, so unboundAdapter.data is
                        // non-empty after a successful parse. The else branch below is reached
                        // only when the all-scene list parses to null and nothing is shown as
                        // bound.
                        unBoundSceneList.add(
                            SceneBean(
                                "创建", "", "", "", scene_id = -1
                            )
                        )
                        unboundAdapter.data = unBoundSceneList
                    }

                    dismissLoading()

                    // Chooses which headers, the tip and the save bar are shown. The list views
                    // themselves are toggled only in edit.
                    when {
                        boundAdapter.data.isNotEmpty() && unboundAdapter.data.isNotEmpty() -> {
                            binding.emptyView.visibility = View.GONE
                            binding.emptyCreate.visibility = View.GONE
                            binding.titleBound.visibility = View.VISIBLE
                            binding.titleUnbound.visibility = View.VISIBLE
                            binding.tvBindTip.visibility = View.VISIBLE
                            binding.layoutSave.visibility = View.VISIBLE
                        }

                        boundAdapter.data.isNotEmpty() -> {
                            binding.emptyView.visibility = View.GONE
                            binding.emptyCreate.visibility = View.GONE
                            binding.titleBound.visibility = View.VISIBLE
                            binding.tvBindTip.visibility = View.VISIBLE
                            binding.layoutSave.visibility = View.VISIBLE
                        }

                        unboundAdapter.data.isNotEmpty() -> {
                            binding.emptyView.visibility = View.GONE
                            binding.emptyCreate.visibility = View.GONE
                            binding.titleUnbound.visibility = View.VISIBLE
                            binding.tvBindTip.visibility = View.VISIBLE
                            binding.layoutSave.visibility = View.VISIBLE
                        }

                        else -> {
                            binding.emptyView.visibility = View.VISIBLE
                            binding.emptyCreate.visibility = View.VISIBLE
                            binding.tvBindTip.visibility = View.GONE
                            binding.layoutSave.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * add=true moves unbound[pos] to the end of the bound list; false moves bound[pos] to the end
     * of the unbound list. A scene moved back therefore lands after the scene_id -1 entry.
     */
    private fun edit(add: Boolean, pos: Int) {
        if (add) {
            val sceneBean = unboundAdapter.data[pos]
            boundAdapter.appendAndNotify(sceneBean)
            unboundAdapter.removeAndNotify(pos)
        } else {
            val sceneBean = boundAdapter.data[pos]
            unboundAdapter.appendAndNotify(sceneBean)
            boundAdapter.removeAndNotify(pos)
        }

        // Re-evaluated after every move, because either list can become empty.
        if (boundAdapter.data.isNotEmpty()) {
            binding.titleBound.visibility = View.VISIBLE
            binding.rvBound.visibility = View.VISIBLE
        } else {
            binding.titleBound.visibility = View.GONE
            binding.rvBound.visibility = View.GONE
        }
        if (unboundAdapter.data.isNotEmpty()) {
            binding.titleUnbound.visibility = View.VISIBLE
            binding.rvUnbound.visibility = View.VISIBLE
        } else {
            binding.titleUnbound.visibility = View.GONE
            binding.rvUnbound.visibility = View.GONE
        }
    }

    /**
     * Confirming runs save(true), which clears every slot on the device and writes defaultValue.
     */
    private fun resetDialog() {
        MXDialog.Builder(this).title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_scene_reset_des)).leftButton(getString(R.string.mx_cancel), { alertDialog, which ->
                alertDialog.dismiss()
            }).rightButton(getString(R.string.mx_confirm), { alertDialog, which ->
                alertDialog.cancel()
                save(true)
            }).create().show()
    }

    private fun save(clear: Boolean) {
        // Nothing was bound and a clear is requested, so there is nothing to undo: the screen
        // closes without messaging the device.
        if (oldBoundSceneIds.isEmpty() && clear) {
            finish()
            return
        }
        // Attribute types come from the product's attrMap when productKey is set and the attrMap
        // is at least 4 characters long; otherwise they come from the app-wide config.
        val attrTypes = productKey.let {
            when {
                it.isNullOrEmpty() -> {
                    MXLog.w(TAG, "product_key is null, use home attrConfig")
                    attrConfigJson
                }

                else -> {
                    val attrMap = JsonUtil.fromJson(ProductInfoManager.getProductInfo(it), ProductInfo::class.java)?.attrMap ?: ""
                    if (attrMap.length < 4) attrConfigJson else JSONObject(attrMap)
                }
            }
        }

        // If no attribute type exists for identifier, this logs and returns. No message is sent
        // and the screen stays open.
        MeshTranscodeUtil.getAttrTypeByIdentifier(attrTypes, identifier).let {
            if (it.isNullOrEmpty()) {
                MXLog.e(TAG, "not found attrType by $identifier")
                return
            }
            val attrType = MeshSDKManage.stringReversedToLittleEndian(it)

            // The message is the opcode followed by one slot per binding: attrType, a slot byte
            // and a vid byte, each byte written as two uppercase hex digits.
            val sendStr = StringBuilder().append(functionOpcode)
            // Example with identifierValue -1, maxBindCount 3 and bound vids 5 and 18: this block
            // writes slots 00/05 and 01/12, and the padding loop adds 02/00. A clear writes every
            // slot with vid 00.
            var boundSize = if (clear) 0 else {
                val newSceneIds = mutableListOf<Int>()
                boundAdapter.data.forEachIndexed { index, bean ->
                    newSceneIds.add(bean.scene_id)
                    sendStr.append(attrType).append(String.format("%02X", identifierValue.let { if (it > -1) it else index })).append(String.format("%02X", bean.vid))
                }
                // List equality is order-sensitive, so a pure reorder still counts as a change and
                // is sent.
                if (oldBoundSceneIds == newSceneIds) {
                    finish()
                    return
                }
                // Padding starts after the bound entries. When itemCount is at least maxBindCount,
                // the loop below adds nothing.
                boundAdapter.itemCount
            }

            showLoading()

            for (index in boundSize until maxBindCount) {
                sendStr.append(attrType).append(String.format("%02X", identifierValue.let { if (it > -1) it else index })).append("00")
            }

            // The cloud config is written only after the mesh call returns a result. On error the
            // screen stays open, and only a clear shows a toast.
            MeshSDKManage.setMsg(uuid, sendStr.toString(), object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    saveConfig(clear)
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    if (clear) showToast(getString(R.string.mx_clean_setting_fail))
                    dismissLoading()
                }
            })
        }
    }

    /**
     * Writes the function property and the full binding list in one request. The screen closes on
     * SUCCESS.
     */
    private fun saveConfig(clear: Boolean) {
        val properties = mutableMapOf<String, Any>(
            "iotid" to iotId, "identifier" to functionIdentifier, "value" to if (clear) defaultValue else functionValue
        )
        val bindInfos = mutableListOf<Map<String, Any>>()
        // Slot values match the mesh message: identifierValue when it is set, otherwise the list
        // index.
        if (!clear) {
            boundAdapter.data.forEachIndexed { index, bean ->
                bindInfos.add(
                    mapOf(
                        "identifier" to identifier,
                        "value" to if (identifierValue > -1) identifierValue else index,
                        "vid" to bean.vid,
                        "scene_id" to bean.scene_id
                    )
                )
            }
        }

        // 保留需要一并保存的绑定场景
        needSavedBindScene.forEach { sceneInfo ->
            bindInfos.add(
                mapOf(
                    "identifier" to sceneInfo.identifier,
                    "value" to sceneInfo.value,
                    "vid" to sceneInfo.vid,
                    "scene_id" to sceneInfo.scene_id
                )
            )
        }

        // With no bindings at all, such as a clear with nothing else bound, extend_rule is left
        // out of the request.
        if (bindInfos.isNotEmpty()) {
            properties["extend_rule"] = mapOf(
                "type" to 1, "event_bind_scene" to bindInfos
            )
        }
        val flow = deviceVN.setDevicePropertiesFunction(
            mapOf("list" to listOf(properties))
        )
        // Collected under CREATED like the load. LOADING turns the spinner on, and the other
        // handled states turn it off.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            it.data?.let { json ->
                                if (json.isNotEmpty()) {
                                    JsonUtil.fromJson(json, Any::class.java)
                                }
                            }
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            it.data?.let { json ->
                                if (json.isNotEmpty()) {
                                    JsonUtil.fromJson(json, Any::class.java)
                                }
                            }
                            // Only SUCCESS closes the screen. ERROR shows the message and keeps
                            // the user's lists so they can try again.
                            finish()
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            showToast(it.state.message.toString())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private fun toCreateScene() {
        // Opens the manual scene editor and passes fromPage to it.
        MxRouter.build("/page/scene/ManualSceneActivity").withString("fromPage", "EventBoundSceneActivity")
            .navigation(this@SceneEventBoundActivity)
    }

    companion object {
        private const val TAG = "EventBoundSceneActivity"

        /**
         * Prefix of every message that save sends through MeshSDKManage.
         */
        private const val functionOpcode = "0B00"
    }
}
