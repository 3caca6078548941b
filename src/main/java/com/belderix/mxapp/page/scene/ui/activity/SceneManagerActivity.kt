/*
 * Shows the server's list of manual or automatic scenes and lets the user run them, switch them on
 * or off, open their settings, search them and delete them in an edit mode. Deletion is a chain:
 * the server delete runs first, then, if the mesh is connected, checkDeletedScene walks each
 * deleted local_auto or one_click scene, getWriteDeviceRule walks each distinct device in its
 * actions, and parseDeviceRule clears and rewrites that device's rules, its callback moving on to
 * the next device and then the next scene. When the chain ends the list is reloaded. apiDataType
 * and isEdit are shared across handlers, and homeDataRefresh is posted to other screens when the
 * activity is destroyed.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.bean.WriteLocalAutoBean
import com.belderix.lib_mesh_rule.bean.WriteOneClickBean
import com.belderix.lib_mesh_rule.bean.WritePropertyBean
import com.belderix.lib_mesh_rule.rule.WriteRule
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.DeviceRuleBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.ProductInfo
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshCommand
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.getPKByUUID
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneManagerAdapter
import com.belderix.mxapp.page.scene.databinding.ActivitySceneManagerBinding
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class SceneManagerActivity : MXBusinessActivity<ActivitySceneManagerBinding>() {

    internal val viewModel: SceneViewModel by viewModels()
    internal val deviceVM: DeviceViewModel by viewModels()
    /**
     * Passed to every WriteRule built in parseDeviceRule; created once on first use.
     */
    private val meshCommand: MeshCommand by lazy {
        MeshCommandProvider()
    }
    /**
     * Fallback attribute config for parseDeviceRule when the device has no product key or its
     * product attrMap is too short.
     */
    private val attrConfigJson: JSONObject by lazy {
        AttrConfigJsonProvider()
    }
    /**
     * True from the Edit tap until Done is tapped or the list turns out empty; while true, back is
     * ignored.
     */
    private var isEdit = false
    /**
     * The first callback toggles the delete bar as the selection changes; the second opens the
     * settings of the scene at the given position.
     */
    private val adapter: SceneManagerAdapter by lazy {
        SceneManagerAdapter(
            {
                selectedChanged()
            },
            { pos ->
                goSceneSetting(pos)
            }
        )
    }
    /**
     * Set only after a successful server delete and posted in onDestroy, so other screens reload
     * scenes only when something was removed.
     */
    private var homeDataRefresh: HomeDataRefresh? = null
    /**
     * Set in initData to "one_click" or a comma-joined list of auto types; it is read by list
     * reloads, search and title resets, which all run after initData.
     */
    private lateinit var apiDataType: String // 代表是自动场景还是手动场景

    companion object {
        /**
         * Intent extra: 0, or no extra, selects manual scenes; any other value selects automatic
         * ones.
         */
        const val SCENE_MANAGER_TYPE = "scene.manager.type"
        private const val TAG = "SceneManagerActivity"
    }

    override fun getLayoutBinding(): ActivitySceneManagerBinding =
        ActivitySceneManagerBinding.inflate(layoutInflater)

    /**
     * initData runs last, so apiDataType is set and the first load starts only after the handlers
     * and the bus observer that read it are in place.
     */
    override fun onInit() {
        initView()
        initEvent()
        inject()
        initData()
    }

    private fun initView() {
        binding.emptyView.setIconColor(ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()))
        binding.sceneList.layoutManager = LinearLayoutManager(this@SceneManagerActivity) // 设置线性管理器
        binding.sceneList.addItemDecoration(RVItemDecorationSpace(null, null, 12.dp2px(), null))
        // 设置适配器数据
        binding.sceneList.adapter = adapter // 设置适配器
    }

    private fun initEvent() {
        // The top bar's left button goes through onBackPressed, so it is also blocked in edit
        // mode.
        binding.topBar
            .left {
                onBackPressed()
            }
            .right { // 完成回调
                // Done leaves edit mode: it restores the buttons and the type's title, drops the
                // selection and hides the delete bar.
                isEdit = false
                binding.btnEdit.visibility = View.VISIBLE
                binding.btnSearch.visibility = View.VISIBLE
                binding.topBar
                    .title(
                        if (apiDataType == "one_click")
                            getString(R.string.mx_scene_manual_manager)
                        else
                            getString(R.string.mx_scene_auto_manager)
                    )
                    .rightText("")
                adapter.clearSelectedList()
                adapter.editState(isEdit)
                binding.layoutDelete.visibility = View.GONE
            }
        // Edit mode hides Edit and Search, turns the right text into Done and tells the adapter to
        // show selection.
        binding.btnEdit.setOnClickListener { // 编辑模式
            isEdit = true
            binding.btnEdit.visibility = View.GONE
            binding.btnSearch.visibility = View.GONE
            binding.topBar
                .title(getString(R.string.mx_please_select))
                .rightText(getString(R.string.mx_done))
            adapter.editState(isEdit)
        }
        binding.btnSearch.setOnClickListener {
            MxRouter.build("/page/scene/SceneManageSearchActivity")
                .withString("sceneType", apiDataType)
                .navigation(this)
        }
        binding.ivDelete.setOnClickListener {
            // With nothing selected no confirmation dialog appears.
            if (adapter.getSelectedIdList().isEmpty()) return@setOnClickListener
            MXDialog.Builder(this)
                .title(getString(R.string.mx_del_scene))
                .content(getString(R.string.mx_del_scene_des))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                    deleteScene()
                    dialog.dismiss()
                }.create().show()
        }
        binding.refresh.setOnRefreshListener {
            getSceneList(apiDataType)
        }
        adapter.setItemActionClickListener { mtvScene, _, sceneBean ->
            mtvScene?.execute()
            // The code tells the route (1 mesh sent, the items left for the cloud; 0 no mesh, the cloud runs it), not success.
            SceneUtil.executeScene(sceneBean) { code, items ->
                showToast(getString(R.string.mx_scene_execute_success))
                // The success toast is shown in the callback for either code, before
                // runSceneCommands starts in the activity's lifecycle scope.
                lifecycleScope.launch { runSceneCommands(code, sceneBean, items) }
            }
        }
        adapter.setItemCheckedChangeListener { view, isChecked, data ->
            if (RoleManager.isUser) {
                RoleManager.showDialog(this)
                return@setItemCheckedChangeListener
            }
            // The listener sets the new state itself: for an enabled scene it gets isChecked true
            // and sets the switch to false, which then differs from data.enable and triggers the
            // request.
            view.setChecked(!isChecked)
            // When the new state already matches data.enable, no request is sent.
            if (view.isChecked != data.enable) {
                data.enable = view.isChecked
                lifecycleScope.launch {
                    viewModel.updateSceneEnable(data.scene_id, view.isChecked).collect {
                        // On error both the switch and data.enable go back to the previous value
                        // and the server message is shown; on success nothing more happens.
                        if (it.state.status == NetState.Status.ERROR) {
                            view.setChecked(!view.isChecked)
                            data.enable = view.isChecked
                            showToast(it.state.message.toString())
                        }
                    }
                }
            }
        }
    }

    private fun inject() {
        // Reloads the list whenever another screen posts HomeDataRefresh.SCENE on the shared bus
        // key.
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh")
            .observe(this) {
                if (it == HomeDataRefresh.SCENE) {
                    getSceneList(apiDataType)
                }
            }
    }

    private fun initData() {
        // scene.manager.type 0 是手动构建 1 是自动构建
        if (intent.getIntExtra(SCENE_MANAGER_TYPE, 0) == 0) {
            binding.topBar.title(getString(R.string.mx_scene_manual_manager))
            apiDataType = "one_click"
        } else {
            binding.topBar.title(getString(R.string.mx_scene_auto_manager))
            apiDataType = "cloud_auto,local_auto,gateway_auto,cloud_auto_tca"
        }
        getSceneList(apiDataType)
    }

    /**
     * Shows loading; each outcome below either dismisses it or hands it on to the firmware chain,
     * which dismisses it in showDeletedSuccessful.
     */
    internal fun deleteScene() {
        showLoading()
        lifecycleScope.launch {
            viewModel.deleteScene(adapter.getSelectedIdList()).flowWithLifecycle(
                lifecycle,
                Lifecycle.State.CREATED
            ).collect {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        if (!it.data.isNullOrEmpty()) {
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                        }
                        // Marks that other screens must reload scenes once this activity is
                        // destroyed.
                        homeDataRefresh = HomeDataRefresh.SCENE
                        // 删除成功的场景中，有自动，需要试试删除固件中相关的联动信息
                        val deletedSceneList = adapter.getList().filter { deletedScene ->
                            adapter.getSelectedIdList().contains(deletedScene.scene_id) &&
                                    (deletedScene.scene_type == "local_auto" || deletedScene.scene_type == "one_click")
                        }
                        // With no such scene, or no mesh connection, the firmware step is skipped
                        // and the result is shown at once.
                        if (deletedSceneList.isEmpty() || !MXMesh.isConnected()) {
                            showDeletedSuccessful()
                        } else {
                            checkDeletedScene(deletedSceneList, 0) // 在固件上删除相关联动信息
                        }
                    }
                    NetState.Status.FILTER -> {
                        if (!it.data.isNullOrEmpty()) {
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                        }
                        it.state.code
                        it.state.message
                    }
                    NetState.Status.ERROR -> {
                        val errorMsg = it.state.message
                        val errorCode = it.state.code
                        it.data
                        // onException handles known codes itself; otherwise the server message is
                        // shown.
                        if (!onException(errorCode)) {
                            showToast(errorMsg.toString())
                        }
                        dismissLoading()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 依次处理删除的场景中带设备动作的联动规则
     */
    private fun checkDeletedScene(localAutoList: List<SceneBean>, deletedSceneIndex: Int) {
        if (deletedSceneIndex < localAutoList.size) {
            val actionList = mutableListOf<ParamsBean>()
            // Only actions with both iotid and uuid are kept, and each iotid once: actions on
            // devices A, A and B give the list [A, B].
            localAutoList[deletedSceneIndex].actions.forEach { action ->
                if (!action.params.iotid.isNullOrEmpty() && !action.params.uuid.isNullOrEmpty()) {
                    if (actionList.none { it.iotid == action.params.iotid }) {
                        actionList.add(action.params)
                    }
                }
            }
            // A scene with no such device moves straight on to the next index.
            if (actionList.isNullOrEmpty()) {
                // 没有联动的设备
                checkDeletedScene(localAutoList, deletedSceneIndex + 1)
                return
            }
            // 删除有联动的自动场景
            getWriteDeviceRule(localAutoList, localAutoList[deletedSceneIndex].scene_id, actionList, 0)
        } else {
            // Reached from network and write callbacks, so the final UI work is launched on the
            // main dispatcher.
            lifecycleScope.launch(Dispatchers.Main) {
                showDeletedSuccessful()
            }
        }
    }

    /**
     * Clears the selection and reloads the list, which also resets edit mode if the list comes
     * back empty.
     */
    private fun showDeletedSuccessful() {
        dismissLoading()
        showToast(getString(R.string.mx_del_success))
        adapter.clearSelectedList()
        getSceneList(apiDataType)
    }

    /**
     * Handles one device per call: it fetches the device's rules for this home, device and deleted
     * scene, and calls itself with deviceIndex + 1 once that device is written or its fetch fails.
     */
    internal fun getWriteDeviceRule(sceneList: List<SceneBean>, deletedSceneId: Int, actions: List<ParamsBean>, deviceIndex: Int) {
        if (deviceIndex < actions.size) {
            val actionBean = actions[deviceIndex]
            // checkDeletedScene only admits actions with a non-empty iotid and uuid, so both !!
            // here and below hold.
            val params = mapOf("home_id" to AppConfigManager.getUseHomeId(), "iotid" to actionBean.iotid!!, "scene_id" to deletedSceneId)
            lifecycleScope.launch {
                viewModel.getDeviceRuleV5(params).flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).collect { dto ->
                    when (dto.state.status) {
                        NetState.Status.SUCCESS -> {
                            // Empty data gives a null rule, and parseDeviceRule then still clears
                            // the device's rules.
                            val ruleBean = if (dto.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(dto.data!!, DeviceRuleBean::class.java)
                            }
                            parseDeviceRule(ruleBean, actionBean.uuid!!) {
                                getWriteDeviceRule(sceneList, deletedSceneId, actions, deviceIndex + 1)
                            }
                        }
                        NetState.Status.FILTER -> {
                            if (!dto.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(dto.data!!, DeviceRuleBean::class.java)
                            }
                            dto.state.code
                            dto.state.message
                        }
                        NetState.Status.ERROR -> {
                            val errorMsg = dto.state.message
                            val errorCode = dto.state.code
                            dto.data
                            // A failed fetch skips this device rather than stopping the chain.
                            getWriteDeviceRule(sceneList, deletedSceneId, actions, deviceIndex + 1) // 继续
                        }
                        else -> {}
                    }
                }
            }
        } else {
            // 当前场景的设备处理完，继续下一个场景
            checkDeletedScene(sceneList, sceneList.indexOfFirst { it.scene_id == deletedSceneId } + 1)
        }
    }

    /**
     * Builds the device's remaining rules and its attribute config, then writes through WriteRule;
     * writeFinished is invoked once, after clear and, if anything is left, after writing.
     */
    private fun parseDeviceRule(ruleBean: DeviceRuleBean?, writeDeviceUUID: String, writeFinished: () -> Unit) {
        val writeLocalAutoList = mutableListOf<WriteLocalAutoBean>()
        // 解析本地自动化 然后格式化
        ruleBean?.local_auto?.forEach { localAuto ->
            val writeActions = mutableListOf<WritePropertyBean>()
            // Actions without a value are dropped, and a local rule without mesh_address or value
            // is left out entirely.
            localAuto.actions.forEach { action ->
                if (action.value != null)
                    writeActions.add(WritePropertyBean(action.identifier, action.value!!))
            }
            if (localAuto.mesh_address != null && localAuto.value != null) {
                writeLocalAutoList.add(
                    WriteLocalAutoBean(
                        localAuto.mesh_address!!,
                        localAuto.ruleid,
                        localAuto.identifier,
                        localAuto.value!!,
                        writeActions
                    )
                )
            }
        }
        val tempConfigJson: JSONObject
        val writeDeviceProductKey = getPKByUUID(writeDeviceUUID)
        // Config is chosen in order: no product key uses attrConfigJson; a product whose attrMap
        // is null, empty or under four characters (such as "{}") also uses it; otherwise attrMap
        // is parsed as the config.
        if (writeDeviceProductKey.isEmpty()) {
            MXLog.w("SceneManagerActivity", "product_key is null, use home attrConfig")
            tempConfigJson = attrConfigJson
        } else {
            val writeDeviceProduct = ProductInfoManager.getProductInfo(writeDeviceProductKey)
            val productInfo = JsonUtil.fromJson(writeDeviceProduct, ProductInfo::class.java)
            val attrMap = productInfo?.attrMap
            if (attrMap.isNullOrEmpty() || attrMap.length < 4) {
                MXLog.w("SceneManagerActivity", "product_key:$writeDeviceProductKey attrType not configured, use home attrConfig")
                tempConfigJson = attrConfigJson
            } else {
                tempConfigJson = JSONObject(attrMap)
            }
        }
        // The device's one-click rules of the scenes left are kept too; the rules are cleared (which drops the deleted
        // scene's), then the remaining ones are written back. A failed device no longer stops the chain with loading shown.
        val writeOneClickList = ruleBean?.one_click.orEmpty().map { rule ->
            WriteOneClickBean(rule.ruleid, rule.vid, rule.actions.mapNotNull { a -> a.value?.let { WritePropertyBean(a.identifier, it) } })
        }
        val writeRule = WriteRule(meshCommand, tempConfigJson, writeDeviceUUID, writeOneClickList, writeLocalAutoList)
        // The cleared and written flags are only logged; the chain goes on either way.
        writeRule.clear { cleared ->
            MXLog.d(TAG, "clear: $cleared")
            // With nothing to restore, clearing alone finishes this device.
            if (writeOneClickList.isEmpty() && writeLocalAutoList.isEmpty()) writeFinished.invoke()
            else writeRule.writing { written -> MXLog.d(TAG, "writing: $written"); writeFinished.invoke() }
        }
    }

    /**
     * An empty list forces normal mode: edit state, buttons, right text and title are reset, and
     * the delete bar is hidden. A non-empty list only hides the empty view.
     */
    private fun empty(empty: Boolean) {
        if (empty) {
            binding.emptyView.visibility = View.VISIBLE
            binding.layoutDelete.visibility = View.GONE
            isEdit = false
            binding.btnEdit.visibility = View.VISIBLE
            binding.btnSearch.visibility = View.VISIBLE
            adapter.editState(isEdit)
            binding.topBar.rightText("")
            if (apiDataType == "one_click")
                binding.topBar.title(getString(R.string.mx_scene_manual_manager))
            else
                binding.topBar.title(getString(R.string.mx_scene_auto_manager))
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    private fun getSceneList(type: String) {
        lifecycleScope.launch {
            viewModel.getSceneList(type, 1).flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).collect {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        // Every reload replaces the adapter's contents; the spinner stops here and
                        // on error.
                        val sceneList = JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                        binding.refresh.isRefreshing = false
                        adapter.clear()
                        if (sceneList.isNullOrEmpty()) {
                            empty(true)
                            // An empty result appends nothing, so the cleared adapter is refreshed
                            // explicitly.
                            adapter.notifyDataSetChanged()
                        } else {
                            empty(false)
                            adapter.appendList(sceneList)
                        }
                    }
                    NetState.Status.FILTER -> {
                        JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                        it.state.code
                        it.state.message
                    }
                    NetState.Status.ERROR -> {
                        val errorMsg = it.state.message
                        val errorCode = it.state.code
                        it.data
                        binding.refresh.isRefreshing = false
                        // Codes handled by onException show no toast.
                        if (onException(errorCode)) return@collect
                        showToast(errorMsg.toString())
                    }
                    else -> {}
                }
            }
        }
    }

    internal fun goSceneSetting(pos: Int) {
        val sceneBean = adapter.getList()[pos]
        // Manual scenes always pass "one_click"; automatic ones pass their own scene_type so the
        // screen knows the kind.
        if (sceneBean.scene_type == "one_click") { // 手动
            MxRouter.build("/page/scene/ManualSceneActivity")
                .withInt("scene.id", sceneBean.scene_id)
                .withString("sceneType", "one_click")
                .navigation(this@SceneManagerActivity)
        } else {
            MxRouter.build("/page/scene/AutoSceneActivity")
                .withInt("scene.id", sceneBean.scene_id)
                .withString("sceneType", sceneBean.scene_type)
                .navigation(this@SceneManagerActivity)
        }
    }

    internal fun selectedChanged() {
        // The delete bar is visible exactly while at least one scene is selected.
        if (adapter.getSelectedIdList().isEmpty()) {
            binding.layoutDelete.visibility = View.GONE
        } else {
            binding.layoutDelete.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        // In edit mode back does nothing; the user leaves it with Done.
        if (isEdit) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Posts to the same key this activity observes, but only when a deletion succeeded.
        homeDataRefresh?.let {
            LiveDataBus.with<HomeDataRefresh>("home.data.refresh").postValue(it)
        }
        super.onDestroy()
    }
}
