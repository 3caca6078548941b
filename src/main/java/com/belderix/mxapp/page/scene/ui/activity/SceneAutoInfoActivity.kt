/*
 * Creates a new automation scene or edits an existing one, built from three ordered lists
 * (triggers, conditions, actions) plus name, icon, room and valid-time rows. initData picks the
 * mode from the scene.id extra: edit mode loads the scene through getSceneInfo and fills the lists
 * according to the scene type, while create mode starts empty and fills the lists as picker pages
 * come back through onNewIntent. clickAddActionType, set when a picker opens, tells parseCondition
 * which list a returned item joins, and parseActionList merges returned actions into the segment
 * after the last delay. save validates the lists and then calls create or update, which send the
 * scene through the view model; checkWriteRule and finishPage then close the page. The edit flag,
 * raised by changes, decides whether back asks to save first.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ConditionsBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.BottomDialog
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneInfoListAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityCreateAutoSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.ChooseConditionLogicDialog
import com.belderix.mxapp.page.scene.ui.dialog.CreateSceneTriggerDialog
import com.belderix.mxapp.page.scene.ui.dialog.DeleteSceneItemDialog
import com.belderix.mxapp.page.scene.ui.dialog.SceneIconAndColorDialog
import com.belderix.mxapp.page.scene.ui.dialog.ToastDialog
import com.belderix.mxapp.page.scene.ui.dialog.ValidTimeRangeDialog
import com.belderix.mxapp.page.scene.utils.SceneUtil
import com.belderix.mxapp.scene.util.SceneActionTools
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Screen for timed or device-driven automations; its rows and three lists are wired up in onInit
 * and kept consistent by checkSaveButton after each list change.
 */
class SceneAutoInfoActivity : SceneBaseActivity<ActivityCreateAutoSceneBinding>() {

    /**
     * Hex color digits without a leading '#', which is prefixed before Color.parseColor; create
     * falls back to an empty string when it is null, while update dereferences it with !!.
     */
    internal var mIconColor: String? = null
    /**
     * Icon URL chosen in iconStyleDialog or loaded with the scene; create and update both
     * dereference it with !!, so it has to be set before either saves.
     */
    internal var mIconImageUrl: String? = null
    /**
     * Non-null only after getSceneInfo has parsed a scene, that is in edit mode; save,
     * createSceneType, initIconData and the more-settings row branch on it.
     */
    internal var mEditScene: SceneBean? = null
    /**
     * Room chosen in the room picker, loaded with the scene or taken from the default room; sent
     * as room_id on create and update, and passed to the picker as -1 while null.
     */
    private var mRoomId: Int? = null


    /**
     * Which list the next picker result belongs to: set to "trigger", "condition" or "action" by
     * the three add handlers; parseCondition only acts on the first two values.
     */
    private var clickAddActionType = "trigger"

    private var fromPage: String? = null //记录从哪一个 page 跳到此 page 的

    /**
     * Actions with a nonzero params.status removed in clickActionItemMore, kept at most once per
     * iotid (or per group_id when iotid is empty); checkWriteRule hands the list to the write step
     * after a save.
     */
    private val deletedList by lazy { ArrayList<ItemsBean>() }

    /**
     * Trigger list; the lambdas are, in order, item tap, add tap and the more button. For
     * local_auto and cevt it shows the single device condition, which create and update store as
     * conditions.
     */
    internal val triggerAdapter by lazy {
        SceneInfoListAdapter(
            SceneInfoListAdapter.LIST_TYPE_TRIGGER,
            { clickTrigger(it) },
            { clickAddTrigger() },
            { clickTriggerItemMore(it) }
        )
    }

    /**
     * Condition list; for cloud_auto it also holds the scene's triggers, so checkSaveButton,
     * triggerItems and update read it in place of triggerAdapter for that type.
     */
    internal val conditionAdapter by lazy {
        SceneInfoListAdapter(
            SceneInfoListAdapter.LIST_TYPE_CONDITION,
            { clickCondition(it) },
            { clickAddCondition() },
            { clickConditionItemMore(it) }
        )
    }

    /** What starts the scene: cloud_auto keeps its triggers inside conditions, as checkSaveButton checks them. */
    private val triggerItems get() = (if (mSceneType == "cloud_auto") conditionAdapter else triggerAdapter).items

    /**
     * Action list in execution order; "mx/action/time/delay" items split it into segments, and
     * both the action picker and parseActionList only work on the part after the last delay.
     */
    internal val actionAdapter by lazy {
        SceneInfoListAdapter(
            SceneInfoListAdapter.LIST_TYPE_ACTION,
            { clickAction(it) },
            { clickAddAction() },
            { clickActionItemMore(it) }
        )
    }

    //取消保存的dialog
    private val bottomDialog by lazy {
        // Opened by onBackPressed when edit is set: the first item runs save, which can still stop
        // on validation without leaving, and the second leaves through finishPage without saving.
        BottomDialog(this).title(getString(R.string.mx_exit_not_saved))
            .addItem(getString(R.string.mx_saved_exit)) { dialog, _ ->
                dialog.dismiss()
                save()
            }.addItem(getString(R.string.mx_exit)) { dialog, _ ->
                dialog.dismiss()
                finishPage()
            }.create()
    }

    /**
     * One delete dialog serves all three lists: each open replaces its listeners and captures the
     * tapped position, and the isAdded checks keep it from being shown twice at once.
     */
    private val delDialog by lazy { DeleteSceneItemDialog() }

    /**
     * Completing the picker marks the page edited, stores URL and color, and shows the icon tinted
     * with that color; initIconData feeds it the icon set and getSceneInfo the current choice.
     */
    internal val iconStyleDialog by lazy {
        SceneIconAndColorDialog().apply {
            setCompleteListener { iconUrl, iconColor ->
                this@SceneAutoInfoActivity.edit = true
                mIconImageUrl = iconUrl
                mIconColor = iconColor
                this@SceneAutoInfoActivity.binding.iconStyle
                    .endIcon(iconUrl, Color.parseColor("#$iconColor")).implement()
            }
        }
    }

    //上一个页面返回进来，获取到新的房间id
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK with data changes the room; a missing room_id extra becomes -1, and
            // room_name is read with !!, so the picker has to return it.
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.let { intent ->
                    edit = true
                    mRoomId = intent.getIntExtra("room_id", -1)
                    val roomName = intent.getStringExtra("room_name")!!
                    binding.sceneRoom.endContentDesc(roomName).implement()
                }
            }
        }

    private val chooseTriggerDialog by lazy { CreateSceneTriggerDialog() }

    private val sceneToastDialog by lazy { ToastDialog() }
    companion object {
        private const val TAG = "AutoSceneInfoActivity"

    }

    override fun getLayoutBinding(): ActivityCreateAutoSceneBinding {
        return ActivityCreateAutoSceneBinding.inflate(layoutInflater)
    }

    /**
     * Rows and lists are set up first, then listeners, then initData decides between loading a
     * scene and preparing a new one.
     */
    override fun onInit() {
        super.onInit()
        initView()
        initEvent()
        initData()
    }

    /**
     * All three lists share the same vertical layout; only the action list uses 12dp spacing
     * instead of 10dp.
     */
    private fun initView() {

        binding.apply {
            sceneName.startContent(getString(R.string.mx_scene_auto_name)).implement()

            iconStyle.startContent(getString(R.string.mx_scene_icon_style)).implement()

            sceneRoom.startContent(getString(R.string.mx_room_location)).implement()

            validTime.startContent(getString(R.string.mx_scene_time_valid_interval)).implement()

            rvTrigger.layoutManager = LinearLayoutManager(this@SceneAutoInfoActivity)
            rvTrigger.addItemDecoration(RVLinearItemDecorationSpace(dp2px(10)))
            rvTrigger.adapter = triggerAdapter

            rvCondition.layoutManager = LinearLayoutManager(this@SceneAutoInfoActivity)
            rvCondition.addItemDecoration(RVLinearItemDecorationSpace(dp2px(10)))
            rvCondition.adapter = conditionAdapter

            rvAction.layoutManager = LinearLayoutManager(this@SceneAutoInfoActivity)
            rvAction.addItemDecoration(RVLinearItemDecorationSpace(dp2px(12)))
            rvAction.adapter = actionAdapter

            // The create button takes the app's configured theme color from AppConfigManager
            // rather than a fixed color.
            btnCreate.setBtnBackgroundColor(
                ContextCompat.getColor(
                    applicationContext, AppConfigManager.appColorRes
                )
            )
        }
    }

    private fun initEvent() {
        binding.apply {
            // The toolbar arrow goes through onBackPressed so unsaved edits still get the
            // save-or-exit sheet.
            toolbar.left {
                onBackPressed()
            }

            // The mesh banner, shown or hidden by changeMeshState, opens the app state page when
            // tapped.
            layoutMeshState.setOnClickListener {
                MxRouter.build("/page_start/AppStateActivity")
                    .navigation(this@SceneAutoInfoActivity)
            }

            btnCreate.setOnClickListener {
                save()
            }

            sceneName.setOnClickListener {
                // The current name is offered as the default; a confirmed, trimmed name of 1 to 15
                // characters replaces it and marks the page edited.
                editSceneName(sceneName.endDescContent ?: "") { name ->
                    edit = true
                    sceneName.endContentDesc(name).implement()
                }
            }

            iconStyle.setOnClickListener {
                // Opens only after initIconData has loaded at least one icon into the dialog, and
                // not while the dialog is already attached.
                if (iconStyleDialog.iconItemCount != 0 && !iconStyleDialog.isAdded) {
                    iconStyleDialog.show(supportFragmentManager, "dialog")
                }
            }

            validTime.setOnClickListener {
                // A fresh dialog each time, seeded with the current cron and once flag; completing
                // it writes both back into validTimeRangeParamsBean and redraws the row through
                // parseValidTimeParam.
                val validTimeIntervalDialog = ValidTimeRangeDialog().apply {
                    setSceneType(mSceneType)
                    setCompleteListener { cron, once ->
                        this@SceneAutoInfoActivity.edit = true
                        this@SceneAutoInfoActivity.validTimeRangeParamsBean.cron = cron
                        this@SceneAutoInfoActivity.validTimeRangeParamsBean.once = once
                        parseValidTimeParam(this@SceneAutoInfoActivity.validTimeRangeParamsBean)
                    }
                    Bundle().let {
                        // The dialog reads the cron under the key "corn".
                        it.putString("corn", validTimeRangeParamsBean.cron)
                        // A null once is sent as false; only true sends true.
                        it.putBoolean("isOnce", validTimeRangeParamsBean.once == true)
                        arguments = it
                    }
                }
                validTimeIntervalDialog.show(supportFragmentManager, "validTimeIntervalDialog")
            }

            tvConditionLogic.setOnClickListener {
                // Only types other than local_auto and cevt can change the logic; the chosen URI
                // ends up in tvConditionLogic.tag through changedConditionLogic.
                if (mSceneType != "local_auto" && mSceneType != "cevt") {
                    val chooseConditionLogicDialog = ChooseConditionLogicDialog().apply {
                        setLogicChangedListener {
                            this@SceneAutoInfoActivity.edit = true
                            changedConditionLogic(it)
                        }
                    }
                    chooseConditionLogicDialog.show(supportFragmentManager, "logicDialog")
                }
            }

            layoutMoreSetting.setOnClickListener {
                // Without a loaded scene the row just closes the page; with one it opens the
                // settings page for that scene's id, type and favorite flag.
                if (mEditScene == null) {
                    finish()
                } else {
                    MxRouter.build("/page/scene/SceneSettingActivity")
                        .withInt("scene.id", mEditScene!!.scene_id)
                        .withString("sceneType", mSceneType)
                        .withBoolean("favorite", mEditScene?.favorite == true)
                        .navigation(this@SceneAutoInfoActivity)
                }
            }

            sceneRoom.setOnClickListener {
                // The current room, or -1 when none, preselects the picker; its answer comes back
                // through launcher.
                MxRouter.build("/page/room/roomSelectActivity")
                    .withInt("room_id", mRoomId ?: -1)
                    .navigation(
                        this@SceneAutoInfoActivity, launcher
                    )
            }
        }
    }

    /**
     * The logic URI is kept in the view's tag, which create and update read back with
     * "mx/logic/or" as the default. Any value other than "mx/logic/or" is labelled AND; cloud_auto
     * gets trigger wording because its triggers live in the condition list.
     */
    fun changedConditionLogic(uriLogic: String) {
        binding.tvConditionLogic.tag = uriLogic
        binding.tvConditionLogic.setText(
            if (uriLogic == "mx/logic/or") {
                if (mSceneType == "cloud_auto") {
                    R.string.mx_scene_trigger_title_or
                } else {
                    R.string.mx_scene_condition_title_or
                }
            } else {
                if (mSceneType == "cloud_auto") {
                    R.string.mx_scene_trigger_title_and
                } else {
                    R.string.mx_scene_condition_title_and
                }
            }
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Picker pages come back here with extras: one chosen condition as scene.params.bean, or a
        // list of actions as scene.item.list. clickAddActionType, set when the picker was opened,
        // decides where a condition lands.
        intent?.let {
            val paramsBean = it.getParcelableExtra<ParamsBean>("scene.params.bean")
            if (paramsBean != null) {
                parseCondition(paramsBean)
            }
        }

        // fromPage has to be updated before parseActionList below, which reads it to decide
        // whether existing actions missing from the new list get removed.
        fromPage = intent?.getStringExtra("fromPage") ?: fromPage // a return page without one keeps the origin (h5)
        intent?.let {
            val actionList = it.getParcelableArrayListExtra<ItemsBean>("scene.item.list")
            if (actionList != null) {
                parseActionList(actionList)
            }
        }
    }

    private fun initData() {
        // Any id of 0 or more means edit mode; an absent extra reads as -1 and means a new scene.
        val id = intent.getIntExtra("scene.id", -1)
        //id 有值，表示就是编辑状态，是跳进来的

        if (id > -1) {
            // Edit mode: the lists, name, room and icon rows stay empty until getSceneInfo reports
            // success.
            binding.toolbar.title(getString(R.string.mx_scene_auto_edit))
            binding.btnCreate.setText(R.string.mx_save)
            binding.layoutMoreSetting.visibility = View.VISIBLE
            binding.layoutMoreSetting.startContent(getString(R.string.mx_more_setting)).implement()
            //获取场景的数据详情
            getSceneInfo(id)
        } else {
            val sceneTypeStr = intent.getStringExtra("sceneType")
            // New scene: the caller's type is used when given, otherwise mSceneType keeps the
            // value it already had.
            if (sceneTypeStr != null) mSceneType = sceneTypeStr

            val paramsBean = intent.getParcelableExtra<ParamsBean>("scene.params.bean")
            // A caller may pass a first trigger directly; clickAddActionType still holds "trigger"
            // at this point, so parseCondition puts it in the trigger list.
            if (paramsBean != null) parseCondition(paramsBean)

            // A new scene counts as edited from the start, so back asks before leaving.
            edit = true
            binding.toolbar.title(getString(R.string.mx_scene_auto_create))
            binding.btnCreate.setText(R.string.mx_create)

            fromPage = intent.getStringExtra("fromPage")
            // Opened from h5: no valid-time row and no condition list; a cevt scene shows the
            // delay row unless the caller passes hasDelay false.
            if (fromPage == "h5") {
                binding.validTime.visibility = View.GONE
                if (mSceneType == "cevt") {
                    if (intent.getBooleanExtra("hasDelay", true)) {
                        binding.cevtDelayTime.visibility = View.VISIBLE
                    }
                }
                binding.tvConditionLogic.visibility = View.GONE
                binding.rvCondition.visibility = View.GONE
            } else {
                // Other callers start with empty condition and action lists and a valid-time row
                // drawn from validTimeRangeParamsBean, whose cron must be non-null for
                // parseValidTimeParam.
                conditionAdapter.setData(null)
                actionAdapter.setData(null)
                parseValidTimeParam(validTimeRangeParamsBean)
            }
            // An action picker that opens a new automation (the tab's timer row) hands its actions on here.
            intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list")?.takeIf { it.isNotEmpty() }?.let { parseActionList(it) }

        }
        // Runs in both modes; in edit mode the default-room request is skipped because scene.id is
        // set.
        initIconData()
    }

    /**
     * Both requests start together through async. The default room is asked for only for a new
     * scene, with no loaded scene and no scene.id. force goes to setIconData; getSceneInfo passes
     * true when the scene has no icon color.
     */
    private fun initIconData(force: Boolean = false) {
        lifecycleScope.launch {
            val iconsRequest = async { viewModel.getSceneIcons() }

            val roomsRequest = if (mEditScene == null && intent.getIntExtra("scene.id", -1) <= -1) {
                async { viewModel.getDefaultRoom() }
            } else {
                null
            }

            val iconFlow = iconsRequest.await()
            val roomFlow = roomsRequest?.await()

            // The icon flow is collected to its end first, so room updates are only seen after
            // that collection finishes.
            iconFlow.collect { state ->
                if (state.state.status == NetState.Status.SUCCESS) {
                    iconStyleDialog.setIconData(state.data, force)
                }
            }
            roomFlow?.collect { state ->
                if (state.state.status == NetState.Status.SUCCESS) {
                    // A successful default room fills mRoomId and the room row; a null data leaves
                    // mRoomId null and the row without a room name.
                    mRoomId = state.data?.room_id
                    binding.sceneRoom.endContentDesc(state.data?.room_name).implement()
                }
            }
        }
    }

    /**
     * 从选择设置界面返回的需要添加的条件的参数
     */
    private fun parseCondition(paramsBean: ParamsBean) {
        edit = true
        // For "trigger": local_auto and cevt replace the list with one device item whose edit is
        // hidden; other types append device items, or replace the whole list with one timer when
        // the result carries a cron.
        if (clickAddActionType == "trigger") {
            if (mSceneType == "cevt"
                || mSceneType == "local_auto"
            ) {
                triggerAdapter.setData(
                    listOf(
                        ItemsBean(
                            "mx/trigger/device/property", paramsBean
                        ).apply {
                            //联动和本地场景，触发条件的设备只能有一个
                            hideItemEdit = true
                        }), false
                )
            } else {
                //云端自动化
                if (paramsBean.cron.isNullOrEmpty()) {
                    triggerAdapter.addData(
                        ItemsBean("mx/trigger/device/property", paramsBean)
                    )
                } else {
                    binding.validTime.visibility = View.GONE
                    // The cron needs at least two space-separated fields. Example: "30 8 * * 1,2"
                    // gives the timer "30 8 * * *", the valid range "0-59 0-23 * * 1,2" with the
                    // result's once flag, and timerRepeat "1,2"; the valid-time row stays hidden
                    // while a timer exists.
                    val timeConfigs = paramsBean.cron!!.split(" ")
                    paramsBean.cron =
                        "${timeConfigs[0]} ${timeConfigs[1]} * * *"

                    validTimeRangeParamsBean.cron =
                        "0-59 0-23 * * ${timeConfigs.last()}"
                    validTimeRangeParamsBean.once = paramsBean.once
                    val item = ItemsBean("mx/trigger/timer", paramsBean)
                    item.timerRepeat = timeConfigs.last()
                    // setData replaces the list, so earlier triggers are dropped when a timer is
                    // chosen.
                    triggerAdapter.setData(listOf(item), false)
                }
            }
            // Rechecked after each change so the create button matches the lists.
            checkSaveButton()
        } else if (clickAddActionType == "condition") {
            // For "condition": device results are appended, while a timer result replaces any
            // existing "mx/condition/timer" and goes to the end, so at most one timer condition
            // remains.
            if (paramsBean.cron.isNullOrEmpty()) {
                conditionAdapter.addData(
                    ItemsBean("mx/condition/device/property", paramsBean)
                )
            } else {
                binding.validTime.visibility = View.GONE
                // Same cron split as for a trigger timer: hour and minute stay on the item, the
                // last field moves into the valid range and timerRepeat.
                val timeConfigs = paramsBean.cron!!.split(" ")
                paramsBean.cron =
                    "${timeConfigs[0]} ${timeConfigs[1]} * * *"

                validTimeRangeParamsBean.cron =
                    "0-59 0-23 * * ${timeConfigs.last()}"
                validTimeRangeParamsBean.once = paramsBean.once
                val item = ItemsBean("mx/condition/timer", paramsBean)
                item.timerRepeat = timeConfigs.last()
                conditionAdapter.setData(conditionAdapter.items.filter { it.uri != "mx/condition/timer" } + item, false)
            }
            checkSaveButton()
        }
    }

    /**
     * 将新选择的动作与已添加的动作合并
     */
    private fun parseActionList(newActions: ArrayList<ItemsBean>) {
        edit = true

        //需要被删除的已有动作
        val needDeleteItems = ArrayList<ItemsBean>()

        // The picker's list has to hold at least one item; the uri of its first item decides which
        // kind of existing action may be removed below.
        val uri = newActions.first().uri

        //已经添加的的 Actions
        val actions = ArrayList<ItemsBean>().apply { addAll(actionAdapter.items) }

        //以最后一个延时为界，拆分为延时及其之前的动作和之后的动作
        val seperatorNum = actions.indexOfLast { it.uri == "mx/action/time/delay" } + 1
        // Example: [A, delay, B, C] has its last delay at index 1, so seperatorNum is 2,
        // delayTimes [A, delay] and onDeviceActions [B, C]; with no delay indexOfLast gives -1 and
        // the whole list is onDeviceActions.
        val delayTimes = ArrayList(actions.subList(0, seperatorNum))
        // onDeviceActions is a subList view of actions, so removing from it also removes from
        // actions.
        val onDeviceActions = actions.subList(seperatorNum, actions.size)

        // Results from the multi on/off and light pages never remove existing actions; they only
        // update matches and append new ones.
        if (fromPage != "SceneActionDeviceMultiOnOffActivity" && fromPage != "SceneLightActivity") {
            when (uri) {
                "mx/action/device/property/set", "mx/action/group/property/set" -> {
                    //遍历一轮已经添加的数据，找出被删除的数据，添加到需要删除的数据里面
                    onDeviceActions.forEach {
                        // An existing device or group action is removed when no new item shares
                        // its iotid (or group_id when iotid is empty); actions of other kinds
                        // return true for each new item, so none() is false and they stay.
                        val needDel = newActions.none { newItem ->
                            if (it.uri == "mx/action/device/property/set" || it.uri == "mx/action/group/property/set") {
                                if (!it.params.iotid.isNullOrEmpty()) it.params.iotid == newItem.params.iotid
                                else it.params.group_id == newItem.params.group_id
                            } else true
                        }

                        if (needDel) {
                            needDeleteItems.add(it)
                        }
                    }
                }
                "mx/action/oneclick/do" -> {
                    onDeviceActions.forEach {
                        // Same for one-click results: only existing one-click actions whose
                        // one_click_id is absent from the new list are removed.
                        val needDel = newActions.none { newItem ->
                            if (it.uri == "mx/action/oneclick/do") {
                                newItem.params.one_click_id == it.params.one_click_id
                            } else true
                        }

                        if (needDel) {
                            needDeleteItems.add(it)
                        }
                    }
                }
            }
        }

        if (needDeleteItems.isNotEmpty()) {
            onDeviceActions.removeAll(needDeleteItems.toSet())
        }

        //添加操作
        val tempList = ArrayList<ItemsBean>()
        // Each new action is matched against the kept ones by iotid, group_id or one_click_id,
        // chosen by the old item's uri; a match is updated in place so it keeps its position, an
        // unmatched one is appended. Example: new [B', D] with B' on B's device and D on a new
        // device removes C, updates B and appends D.
        newActions.forEach { action ->
            val existed = onDeviceActions.firstOrNull { old ->
                when (old.uri) {
                    "mx/action/device/property/set" -> {
                        action.params.iotid == old.params.iotid
                    }
                    "mx/action/group/property/set" -> {
                        action.params.group_id == old.params.group_id
                    }
                    "mx/action/oneclick/do" -> {
                        action.params.one_click_id == old.params.one_click_id
                    }
                    else -> {
                        false
                    }
                }
            }

            if (existed != null) {
                when (action.uri) {
                    "mx/action/oneclick/do" -> {
                        // A one-click match takes the new params whole; a group match only its
                        // properties; a device match its properties plus valid = true.
                        existed.params = action.params
                    }
                    "mx/action/group/property/set" -> {
                        existed.params.propertys = action.params.propertys
                    }
                    else -> {
                        existed.params.valid = true
                        existed.params.propertys = action.params.propertys
                    }
                }
            } else {
                tempList.add(action)
            }
        }
        //end 添加操作

        //重新组装节点数据
        newActions.clear()
        // The picker's list is reused for the result: delays and earlier actions first, then kept
        // actions, then new ones; the example above ends as [A, delay, B, D].
        newActions.addAll(delayTimes)
        newActions.addAll(onDeviceActions)
        newActions.addAll(tempList)
        actionAdapter.setData(newActions)
        checkSaveButton()
    }

    private fun getSceneInfo(id: Int) {

        // The flow is created once; collection runs under repeatOnLifecycle(CREATED), so it stays
        // active until the activity is destroyed.
        val resultFlow = viewModel.getSceneInfo(id)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                resultFlow.collect { state ->
                    when (state.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // An empty body ends loading and changes nothing else.
                            if (state.data.isNullOrEmpty()) return@collect
                            val bean =
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            if (bean != null) {
                                mEditScene = bean
                                // The loaded type replaces the one from the intent; a null
                                // scene_type keeps the current value.
                                mSceneType = bean.scene_type ?: mSceneType
                                mIconImageUrl = bean.icon_image
                                mIconColor = bean.icon_color
                                binding.layoutMoreSetting.visibility = View.VISIBLE
                                //生效时间段数据解析
                                val conditionValidTime = bean.attachments?.items?.firstOrNull {
                                    it.uri == "mx/attachment/time/range"
                                }
                                //解析生效时间段
                                if (conditionValidTime != null) {
                                    // Must run before the timer branches below, which split
                                    // validTimeRangeParamsBean.cron for the repeat field and
                                    // dereference it with !!.
                                    parseValidTimeParam(conditionValidTime.params)
                                }

                                var hasHandle = false
                                // local_auto and cevt keep their device trigger as the first
                                // condition; it is shown in the trigger list with editing hidden,
                                // and the condition logic, condition list and valid-time row are
                                // hidden.
                                if (mSceneType == "local_auto"
                                    || mSceneType == "cevt"
                                ) {
                                    hasHandle = true
                                    //本地自动化，联动场景是没有条件判断逻辑的
                                    binding.tvConditionLogic.visibility = View.GONE
                                    binding.rvCondition.visibility = View.GONE
                                    //本地自动化和跨域单品自动化是不需要选择生效时间段的，直接隐藏掉
                                    binding.validTime.visibility = View.GONE
                                    //单品自动化有可能会选择延时执行的时间
                                    if (mSceneType == "cevt") {
                                        binding.cevtDelayTime.visibility = View.VISIBLE
                                    }

                                    bean.conditions?.items?.firstOrNull()?.let {
                                        it.hideItemEdit = true
                                    }
                                    //条件信息展示在触发器列表中
                                    triggerAdapter.setData(bean.conditions?.items, false)

                                    // These types depend on the mesh: the banner follows the
                                    // current state now and each later "device.mesh.data" post,
                                    // where a missing or non-Boolean "device.mesh.state" counts as
                                    // connected.
                                    val isConnected = MXMesh.isConnected()
                                    changeMeshState(isConnected)
                                    LiveDataBus.with<Map<String, Any>>("device.mesh.data").observe(
                                        this@SceneAutoInfoActivity,
                                        Observer { // posted as a Map, read as SceneManualInfoActivity does
                                            changeMeshState(it["device.mesh.state"] as? Boolean ?: true)
                                        })
                                } else if (mSceneType == "cloud_auto") {
                                    // cloud_auto keeps its triggers in conditions, so the trigger
                                    // section is hidden and the condition list shows them with the
                                    // stored logic, defaulting to "mx/logic/or".
                                    hasHandle = true
                                    binding.tvTrigger.visibility = View.GONE
                                    binding.rvTrigger.visibility = View.GONE
                                    bean.conditions?.items?.firstOrNull {
                                        it.uri == "mx/condition/timer"
                                    }?.let {
                                        // A timer condition hides the valid-time row and takes its
                                        // once flag and repeat from the range parsed above; for
                                        // example, range cron "0-59 0-23 * * 1,2" gives
                                        // timerRepeat "1,2".
                                        binding.validTime.visibility = View.GONE
                                        val timeConfigs = validTimeRangeParamsBean.cron!!.split(
                                            " "
                                        )
                                        it.params.once = validTimeRangeParamsBean.once
                                        it.timerRepeat = timeConfigs.last()
                                    }
                                    conditionAdapter.setData(bean.conditions?.items)
                                    changedConditionLogic(bean.conditions?.uri ?: "mx/logic/or")
                                }

                                // Remaining types keep triggers and conditions in separate lists;
                                // a timer trigger gets the same once and repeat treatment as a
                                // cloud_auto timer condition.
                                if (!hasHandle) {
                                    val timerBean =
                                        bean.triggers?.items?.firstOrNull { it.uri == "mx/trigger/timer" }
                                    if (timerBean != null) {
                                        binding.validTime.visibility = View.GONE
                                        val timeConfigs = validTimeRangeParamsBean.cron!!.split(
                                            " "
                                        )
                                        timerBean.params.once = validTimeRangeParamsBean.once
                                        timerBean.timerRepeat = timeConfigs.last()
                                        triggerAdapter.setData(bean.triggers?.items, false)
                                    } else {
                                        triggerAdapter.setData(bean.triggers?.items)
                                    }
                                    conditionAdapter.setData(bean.conditions?.items)
                                    changedConditionLogic(bean.conditions?.uri ?: "mx/logic/or")
                                }
                                // Common to all types: actions, name and room come straight from
                                // the loaded scene.
                                actionAdapter.setData(bean.actions)
                                binding.sceneName.endContentDesc(bean.name).implement()
                                binding.sceneName.visibility = View.VISIBLE
                                mRoomId = bean.room_id
                                binding.sceneRoom.endContentDesc(bean.room_name).implement()
                                // A scene with no icon color reloads the icons with force set;
                                // otherwise the stored icon is drawn with its color and
                                // preselected in the picker.
                                if (mIconColor.isNullOrEmpty()) {
                                    initIconData(true)
                                } else {
                                    binding.iconStyle.endIcon(
                                        bean.icon_image, Color.parseColor("#" + bean.icon_color)
                                    ).implement()
                                    iconStyleDialog.setImageUrl(bean.icon_image, bean.icon_color)
                                }
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!state.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            }
                            val code = state.state.code
                            val message = state.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = state.state.code
                            val message = state.state.message
                            val data = state.data
                            // Error code 10404 closes the page through finishPage; any other error
                            // only shows its message.
                            if (10404 == code) {
                                finishPage()
                            } else {
                                showToast(message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Banner hidden while connected, shown while disconnected.
     */
    fun changeMeshState(connected: Boolean) {
        if (connected) {
            binding.layoutMeshState.visibility = View.GONE
        } else {
            binding.layoutMeshState.visibility = View.VISIBLE
        }
    }

    /**
     * Stores paramsBean as the current range, then draws it. The cron is space-separated; field 0
     * is split as clocks and field 1 as days, each a start-end pair. Example: "0-59 0-23 * * *"
     * gives formatTime(0, 0) to formatTime(23, 59), and the last field "*" goes to formatTimerWeek
     * unless once is true.
     */
    fun parseValidTimeParam(paramsBean: ParamsBean) {
        validTimeRangeParamsBean = paramsBean
        val timeConfigs = paramsBean.cron!!.split(" ")
        val clocks = timeConfigs[0].split("-")
        val days = timeConfigs[1].split("-")

        val start = SceneUtil.formatTime(days[0].toInt(), clocks[0].toInt())
        val end =
            SceneUtil.formatTime(days[1].toInt(), clocks[1].toInt())

        val repeatIntervalStr: String = if (paramsBean.once == true) {
            getString(R.string.mx_execute_once)
        } else {
            SceneUtil.formatTimerWeek(this, timeConfigs.last())
        }

        binding.validTime
            .endContent("$start - $end")
            .endContentDesc(repeatIntervalStr)
            .implement()
    }

    /**
     * Trigger items of local_auto and cevt scenes do not react to taps; their device is fixed once
     * chosen.
     */
    fun clickTrigger(position: Int) {
        if (mSceneType == "local_auto" || mSceneType == "cevt") return
        doItemClick(position, triggerAdapter.items[position], triggerAdapter)
    }

    fun clickCondition(position: Int) {
        doItemClick(position, conditionAdapter.items[position], conditionAdapter)
    }

    fun clickAction(position: Int) {
        doItemClick(position, actionAdapter.items[position], actionAdapter)
    }

    /**
     * 筛选出需要带到选择页面的有效项
     */
    private fun checkValidItem(items: List<ItemsBean>): ArrayList<ItemsBean> {
        val result = ArrayList<ItemsBean>()
        // Builds the preselection handed to a picker. Example: a device item with valid false is
        // dropped, a group whose nodes all have status 3 is dropped, a one-click item is kept, and
        // other items without an iotid, such as timers and delays, are dropped.
        for (i in items) {
            if (!i.params.iotid.isNullOrEmpty()) {
                if (i.params.valid != false) {
                    result.add(i)
                }
                continue
            }

            when (i.uri) {
                "mx/action/group/property/set" -> {
                    val item = i.params.nodes?.firstOrNull {
                        it.status != 3
                    }
                    if (item != null) {
                        result.add(i)
                    }
                }
                "mx/action/oneclick/do" -> {
                    result.add(i)
                }
            }
        }
        return result
    }

    fun clickAddTrigger() {
        clickAddActionType = "trigger"
        // The trigger-type dialog is offered only for an empty list of a cloud_auto_tca or
        // gateway_auto scene; otherwise the device list opens with the current valid triggers.
        if (triggerAdapter.items.isEmpty()) {
            if (mSceneType == "cloud_auto_tca"
                || mSceneType == "gateway_auto"
            ) {
                if (chooseTriggerDialog.isAdded) return

                chooseTriggerDialog.apply {
                    setSceneType(mSceneType)
                    show(this@SceneAutoInfoActivity.supportFragmentManager, "CreateSceneTriggerDialog")
                }
                return
            }
        }
        MxRouter.build("/page/scene/DeviceListActivity").withString("sceneType", mSceneType)
            .withParcelableArrayList("scene.item.list", checkValidItem(triggerAdapter.items))
            .navigation(this)
    }

    fun clickAddCondition() {
        clickAddActionType = "condition"
        // cloud_auto without a timer condition reuses the trigger-type dialog; once a timer
        // condition exists, the device list opens instead.
        if (mSceneType == "cloud_auto") {
            val timer = conditionAdapter.items.firstOrNull { it.uri == "mx/condition/timer" }
            //没有定时条件时，复用触发器的选择弹窗选择一个，有则走添加的逻辑
            if (timer == null) {
                if (chooseTriggerDialog.isAdded) return
                chooseTriggerDialog.show(this.supportFragmentManager, "CreateSceneTriggerDialog")
                return
            }
        }

        MxRouter.build("/page/scene/DeviceListActivity").withString("sceneType", mSceneType)
            .withParcelableArrayList("scene.item.list", checkValidItem(conditionAdapter.items))
            .navigation(this)
    }

    fun clickAddAction() {
        clickAddActionType = "action"
        MxRouter.build("/page/scene/SelectActionActivity")
            .withString("sceneType", mSceneType).apply {
                // Only the actions after the last delay go to the picker, the same segment
                // parseActionList later rebuilds, so earlier segments are untouched by a pick.
                val seperatorNum = actionAdapter.items.indexOfLast {
                    it.uri == "mx/action/time/delay"
                } + 1
                val onDeviceActions = actionAdapter.items.subList(
                    seperatorNum, actionAdapter.items.size
                )
                withParcelableArrayList("scene.item.list", checkValidItem(onDeviceActions))
            }.navigation(this)
    }

    fun clickTriggerItemMore(position: Int) {
        if (delDialog.isAdded) return
        val bean = triggerAdapter.items[position]
        delDialog.setDelListener {
            edit = true
            // Deleting a timer restores the valid-time row to the all-day, every-day default "0-59
            // 0-23 * * *" with once false before removing the item.
            if (bean.uri == "mx/trigger/timer") {
                binding.validTime.visibility = View.VISIBLE
                validTimeRangeParamsBean.cron = "0-59 0-23 * * *"
                validTimeRangeParamsBean.once = false
                parseValidTimeParam(validTimeRangeParamsBean)
                triggerAdapter.removeData(position, true)
            } else {
                triggerAdapter.removeData(position)
            }
            checkSaveButton()
        }

        // gateway_auto also offers a duration option in the dialog, except for timers, which get
        // neither duration nor immediate choices.
        if (mSceneType == "gateway_auto") {
            if (bean.uri == "mx/trigger/timer") {
                //定时器选项不需要提供持续时长和立即执行的选择
                delDialog.setContinueDuration(false, false)
            } else {
                // A non-timer trigger without properties logs and returns before show, so no
                // dialog appears for it.
                val prop = bean.params.propertys?.firstOrNull() ?: run {
                    MXLog.e(TAG, "durationProp is null")
                    return
                }

                //duration 为空或为 0 时表示立即执行
                val performImmediately = prop.duration == null || prop.duration == 0
                // The duration option shows the current choice; picking it resets a nonzero
                // duration to 0, making the item run immediately, and redraws the row.
                delDialog.setContinueDuration(true, performImmediately)
                    .setDurationListener {
                        edit = true
                        if (!performImmediately) prop.duration = 0
                        triggerAdapter.notifyItemChanged(position)
                    }
            }
        }

        delDialog.show(supportFragmentManager, "DeleteSceneItemDialog")

    }

    fun clickConditionItemMore(position: Int) {
        if (delDialog.isAdded) return
        delDialog.setDelListener {
            edit = true
            // For cloud_auto, deleting the timer condition restores the default valid-time range
            // as for a timer trigger, and the save button is rechecked.
            if (mSceneType == "cloud_auto") {
                if (conditionAdapter.items[position].uri == "mx/condition/timer") {
                    binding.validTime.visibility = View.VISIBLE
                    validTimeRangeParamsBean.cron = "0-59 0-23 * * *"
                    validTimeRangeParamsBean.once = false
                    parseValidTimeParam(validTimeRangeParamsBean)
                }
                conditionAdapter.removeData(position)
                checkSaveButton()
            } else {
                conditionAdapter.removeData(position)
            }
        }
        if (mSceneType == "gateway_auto") {
            delDialog.setContinueDuration(false, false)
        }
        delDialog.show(supportFragmentManager, "DeleteSceneItemDialog")
    }

    fun clickActionItemMore(position: Int) {
        if (delDialog.isAdded) return
        delDialog.setDelListener {
            edit = true
            val bean = actionAdapter.items[position]
            // Deleting a delay also deletes the actions between it and the next delay that repeat
            // a device, group or one-click action placed before it.
            if (bean.uri == "mx/action/time/delay") {
                //删除延时时，一并删除其后与延时之前重复的动作
                val beforeActions = ArrayList<ItemsBean>()
                val repeatIndexes = ArrayList<Int>()
                // Example: [A(dev1), delay, A2(dev1), B(dev2), delay2] with position 1 gives
                // beforeActions [A]; index 2 matches dev1 and joins repeatIndexes, index 3 does
                // not, index 4 is a delay and ends the scan; indexes 1 and 2 are removed.
                for ((index, item) in actionAdapter.items.withIndex()) {
                    if (index < position) {
                        beforeActions.add(item)
                    } else if (index > position) {
                        if (item.uri == "mx/action/time/delay") break
                        val existed = beforeActions.firstOrNull { old ->
                            when (old.uri) {
                                "mx/action/device/property/set" -> {
                                    old.params.iotid == item.params.iotid
                                }
                                "mx/action/group/property/set" -> {
                                    old.params.group_id == item.params.group_id
                                }
                                "mx/action/oneclick/do" -> {
                                    old.params.one_click_id == item.params.one_click_id
                                }
                                else -> {
                                    false
                                }
                            }
                        }
                        if (existed != null) {
                            repeatIndexes.add(index)
                            // Removed repeats with a nonzero status are recorded once in
                            // deletedList, the same way as a plain action delete below.
                            if (item.params.status != 0) {
                                val deleted = deletedList.firstOrNull {
                                    if (it.params.iotid.isNullOrEmpty()) it.params.group_id == item.params.group_id
                                    else it.params.iotid == item.params.iotid
                                }
                                if (deleted == null) {
                                    deletedList.add(item) // the removed device action, not the delay
                                }
                            }
                        }
                    }
                }
                var index = -1
                // Taken before removal: the number of rows from position to the old end, used to
                // redraw the shifted rows.
                val changedCount = actionAdapter.items.size - position
                // The counter relies on removeIf testing each element once and in list order, so
                // index matches each element's original position.
                actionAdapter.items.removeIf {
                    index++
                    index == position || repeatIndexes.contains(index)
                }
                // Notifies position plus the repeats as removed, then redraws from position
                // onward.
                actionAdapter.notifyItemRangeRemoved(position, repeatIndexes.size + 1)
                actionAdapter.notifyItemRangeChanged(position, changedCount)
            } else {
                // A plain action delete records actions with a nonzero status in deletedList, at
                // most once per iotid or group_id.
                if (bean.params.status != 0) {
                    val deleted = deletedList.firstOrNull {
                        if (it.params.iotid.isNullOrEmpty()) it.params.group_id == bean.params.group_id
                        else it.params.iotid == bean.params.iotid
                    }
                    if (deleted == null) {
                        deletedList.add(bean)
                    }
                }
                actionAdapter.removeData(position)
            }
            checkSaveButton()
        }
        if (mSceneType == "gateway_auto") {
            delDialog.setContinueDuration(false, false)
        }
        delDialog.show(supportFragmentManager, "DeleteSceneItemDialog")
    }

    /**
     * Create is enabled only with at least one trigger (conditions for cloud_auto) and one action;
     * otherwise it is dimmed to 0.6 alpha and disabled.
     */
    private fun checkSaveButton() {
        if ((if (mSceneType == "cloud_auto") {
                !conditionAdapter.items.isEmpty()
            } else {
                !triggerAdapter.items.isEmpty()
            })
            && !actionAdapter.items.isEmpty()
        ) {
            binding.btnCreate.alpha = 1f
            binding.btnCreate.isEnabled = true
        } else {
            binding.btnCreate.alpha = 0.6f
            binding.btnCreate.isEnabled = false
        }
    }

    fun save() {
        // New scene: triggerItems (conditions for cloud_auto) and actions must both be non-empty,
        // each failing case showing its own toast.
        if (mEditScene == null) {
            if (triggerItems.isEmpty()) {
                sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_condition))
                sceneToastDialog.show(supportFragmentManager, "ToastDialog")
                return
            }

            if (actionAdapter.items.isEmpty()) {
                sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_action))
                sceneToastDialog.show(supportFragmentManager, "ToastDialog")
                return
            }

            //走默认规则生成场景名
            var sceneName = createSceneName()
            // Example: a 20-character generated name becomes its first 12 characters plus "...",
            // 15 in total, which fits the 15-character limit checked in editSceneName.
            if (sceneName.length > 15) {
                sceneName = sceneName.substring(0, 12) + "..."
            }

            // The generated name is only a default; the user confirms or changes it, and create
            // runs only with a valid name.
            editSceneName(sceneName) { create(it) }
        } else {
            // Edited scene: items with valid == false are left out of each list, while valid null
            // or true items are kept.
            val editScene = mEditScene!!
            var hasInvalidTrigger = false
            val newTriggers = ArrayList<ItemsBean>()
            triggerAdapter.items.forEach {
                if (it.params.valid == false) {
                    hasInvalidTrigger = true
                } else {
                    newTriggers.add(it)
                }
            }
            var hasInvalidCondition = false
            val newConditions = ArrayList<ItemsBean>()
            conditionAdapter.items.forEach {
                if (it.params.valid == false) {
                    hasInvalidCondition = true
                } else {
                    newConditions.add(it)
                }
            }
            var hasInvalidAction = false
            val newActions = ArrayList<ItemsBean>()
            actionAdapter.items.forEach {
                if (it.params.valid == false) {
                    hasInvalidAction = true
                } else {
                    newActions.add(it)
                }
            }

            // Without invalid items the scene is saved at once; otherwise the user confirms, the
            // lists are redrawn without the invalid items, and the same filtered lists are saved.
            if (!hasInvalidTrigger && !hasInvalidCondition && !hasInvalidAction) {
                update(
                    editScene, newTriggers, newConditions, newActions
                )
            } else {
                showInvalidItemDialog {
                    if (hasInvalidTrigger) triggerAdapter.setData(newTriggers, false)
                    if (hasInvalidCondition) conditionAdapter.setData(newConditions, false)
                    if (hasInvalidAction) actionAdapter.setData(newActions, false)
                    update(editScene, newTriggers, newConditions, newActions)
                }
            }
        }
    }

    /**
     * Cancel only dismisses; confirm dismisses and then runs ok.
     */
    private fun showInvalidItemDialog(ok: () -> Unit) {
        MXDialog.Builder(this).title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_scene_action_invalid_save))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }.rightButton(
                getString(
                    R.string.mx_save
                )
            ) { dialog, _ ->
                dialog.dismiss()
                ok()
            }.create().show()
    }

    private fun editSceneName(defaultValue: String, sceneNameResult: (sceneName: String) -> Unit) {

        MXDialog.Builder(this).title(getString(R.string.mx_scene_create_auto_name))
            .edittextText(defaultValue).edittextHint(getString(R.string.mx_input_hint_max15))
            .edittextBg(
                generateStoke(
                    2,
                    ContextCompat.getColor(
                        this, AppConfigManager.appColorRes
                    ),
                    8
                )
            ).leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.dismiss()
            }.rightButton(
            getString(R.string.mx_confirm)
        ) { alertDialog, text ->
            alertDialog.dismiss()
            // The dialog closes before the checks, so an empty or over-15-character name only
            // shows a toast and the callback is skipped.
            val name = text?.trim()?.toString()
            if (name.isNullOrEmpty()) {
                showToast(getString(R.string.mx_no_input))
                return@rightButton
            }
            if (name.length > 15) {
                showToast(getString(R.string.mx_input_hint_max15))
                return@rightButton
            }
            sceneNameResult(name)
        }.create().show()
    }


    /**
     * 生成一个默认的名字
     */
    private fun createSceneName(): String {
        var sceneName: String? = null
        // triggerItems must be non-empty, which save checks first; for cloud_auto this reads the
        // condition list.
        val trigger = triggerItems.first()
        // A timer names the scene by time and repeat. Example: cron "30 8 * * *" calls
        // formatTime(8, 30); the repeat is the execute-once text when once is true, else
        // formatTimerWeek of the valid range's last field.
        if (trigger.uri == "mx/trigger/timer" || trigger.uri == "mx/condition/timer") {
            val configs = trigger.params.cron?.split(" ")
            val time = if (!configs.isNullOrEmpty()) {
                SceneUtil.formatTime(configs[1].toInt(), configs[0].toInt())
            } else {
                ""
            }

            val repeatWeek: String = if (validTimeRangeParamsBean.once == true) {
                binding.root.context.getString(R.string.mx_execute_once)
            } else {
                val timeConfigs = validTimeRangeParamsBean.cron!!.split(" ")
                SceneUtil.formatTimerWeek(binding.root.context, timeConfigs.last())
            }

            sceneName =
                getString(R.string.mx_scene_timer) + " " + time + " " + repeatWeek
        } else {
            // A device trigger names the scene after its device name and the description of its
            // properties, which must be non-null here.
            sceneName =
                trigger.params.name + " " + SceneActionTools.getDescFromProperties(trigger.params.propertys!!)
        }
        return sceneName
    }

    private fun create(sceneName: String) {
        // Attachments carry the valid-time range as a single item under "mx/logic/and", the same
        // shape update builds.
        val conditions = ConditionsBean(
            "mx/logic/and", listOf(
                ItemsBean(
                    "mx/attachment/time/range", validTimeRangeParamsBean
                )
            )
        )
        // The saved type can differ from mSceneType: createSceneType may turn cloud_auto_tca into
        // local_auto or gateway_auto.
        val sceneType = createSceneType()
        val scene = SceneBean(
            sceneName,
            mIconImageUrl!!,
            mIconColor ?: "",
            sceneType,
            actions = actionAdapter.items,
            attachments = conditions,
            home_id = AppConfigManager.useHomeId,
            show = true,
            room_id = mRoomId
        )
        // For local_auto and cevt only conditions are set: the first trigger's params become their
        // single device condition.
        if (sceneType == "local_auto" || sceneType == "cevt") {
            val params = triggerAdapter.items[0].params
            scene.conditions = ConditionsBean(
                "mx/logic/and",
                listOf(
                    ItemsBean(
                        "mx/condition/device/property",
                        params
                    )
                )
            )
        } else {
            // Other types send all triggers under "mx/logic/or" and the conditions under the logic
            // kept in tvConditionLogic.tag.
            scene.triggers = ConditionsBean("mx/logic/or", triggerAdapter.items)
            scene.conditions = ConditionsBean(
                binding.tvConditionLogic.tag?.toString().let {
                    if (it.isNullOrEmpty()) "mx/logic/or"
                    else it
                }, conditionAdapter.items
            )
        }

        val resultFlow = viewModel.createScene(scene)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                resultFlow.collect { state ->
                    when (state.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        // The scene returned by the server decides the next step in
                        // checkWriteRule.
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val sceneBean = if (state.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            }
                            checkWriteRule(sceneBean!!)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!state.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            }
                            val code = state.state.code
                            val message = state.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = state.state.code
                            val message = state.state.message
                            val data = state.data
                            showToast(message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * 新建 cloud_auto_tca 场景时，根据所选触发器、条件和动作判断实际的场景类型：
     * cloud_auto_tca、local_auto 或 gateway_auto
     */
    private fun createSceneType(): String {
        var sceneType = mSceneType
        if (mEditScene == null) {
            // Only new cloud_auto_tca scenes are narrowed; edits and other types keep mSceneType.
            if (mSceneType == "cloud_auto_tca") {
                //生效时间段为每天且不是只执行一次
                val timerConfigs = validTimeRangeParamsBean.cron?.split(" ")
                // Narrowing needs a valid range whose last cron field is "*" and once not true;
                // for example "0-59 0-23 * * 1,2" keeps cloud_auto_tca.
                if (timerConfigs?.last() == "*" && validTimeRangeParamsBean.once != true) {
                    //有 message、group 的都是 cloud_auto_tca
                    val hasMessageOrGroup = actionAdapter.items.firstOrNull {
                        it.uri == "mx/action/message/push" || it.params.group_type == 1
                    }

                    // A message-push action or an action with group_type 1 keeps cloud_auto_tca.
                    if (hasMessageOrGroup != null) return "cloud_auto_tca"

                    val timer = triggerAdapter.items.firstOrNull {
                        it.uri == "mx/trigger/timer"
                    }

                    // local_auto needs exactly one non-timer trigger, no conditions, the all-day
                    // range, trigger properties all with local_auto_condtion true and actions all
                    // having properties with local_auto_action true; an action without properties
                    // rules it out.
                    if (timer == null && triggerAdapter.items.size == 1
                        && conditionAdapter.items.isEmpty()
                        && validTimeRangeParamsBean.cron == "0-59 0-23 * * *"
                    ) {
                        //查找不支持本地自动化条件的属性
                        val properties = triggerAdapter.items.first().params.propertys
                        val triggerProp = properties?.firstOrNull {
                            it.local_auto_condtion != true
                        }

                        //触发属性都支持本地自动化
                        if (triggerProp == null) {
                            //查找不支持本地自动化的动作
                            val localAutoAction =
                                actionAdapter.items.firstOrNull { action ->
                                    action.params.propertys == null || action.params.propertys?.firstOrNull {
                                        it.local_auto_action != true
                                    } != null
                                }

                            //可以判断本地自动化需求
                            if (localAutoAction == null) {
                                sceneType = "local_auto"
                                return sceneType
                            }
                        }
                    }

                    // Otherwise gateway_auto is chosen when no trigger or condition property has
                    // gateway_auto_condtion other than true; items without properties, such as
                    // timers, pass this check.
                    val unsupportedTrigger =
                        triggerAdapter.items.firstOrNull {
                            it.params.propertys?.firstOrNull {
                                it.gateway_auto_condtion != true
                            } != null
                        }
                    val unsupportedCondition =
                        conditionAdapter.items.firstOrNull {
                            it.params.propertys?.firstOrNull {
                                it.gateway_auto_condtion != true
                            } != null
                        }

                    //触发器和条件的属性都支持网关自动化
                    if (unsupportedTrigger == null && unsupportedCondition == null) {
                        //查找不支持网关自动化的动作
                        val actionProp =
                            actionAdapter.items.firstOrNull { action ->
                                if (action.uri == "mx/action/oneclick/do"
                                    || action.uri == "mx/action/time/delay"
                                ) return@firstOrNull false

                                // Besides one-click and delay items, each action needs properties
                                // that all have gateway_auto_action true; one failing action keeps
                                // cloud_auto_tca.
                                action.params.propertys == null || action.params.propertys?.firstOrNull {
                                    it.gateway_auto_action != true
                                } != null
                            }

                        //满足网关自动化需求
                        if (actionProp == null) {
                            sceneType = "gateway_auto"
                        }
                    }
                }
            }

        }
        return sceneType
    }

    fun update(
        sceneBean: SceneBean,
        triggerList: List<ItemsBean>,
        conditionList: List<ItemsBean>,
        actionList: List<ItemsBean>
    ) {
        // cloud_auto checks the condition list and other types the trigger list, both with the
        // no-condition toast; then the action list must be non-empty.
        if (mSceneType == "cloud_auto") {
            if (conditionList.isEmpty()) {
                sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_condition))
                sceneToastDialog.show(supportFragmentManager, "ToastDialog")
                return
            }
        } else {
            if (triggerList.isEmpty()) {
                sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_condition))
                sceneToastDialog.show(supportFragmentManager, "ToastDialog")
                return
            }
        }


        if (actionList.isEmpty()) {
            sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_action))
            sceneToastDialog.show(supportFragmentManager, "ToastDialog")
            return
        }
        val conditions = ConditionsBean(
            "mx/logic/and", listOf(
                ItemsBean(
                    "mx/attachment/time/range", validTimeRangeParamsBean
                )
            )
        )

        // The name comes from the row text; icon URL and color are dereferenced with !!, so both
        // must be set at this point.
        sceneBean.name = binding.sceneName.endDescContent
        sceneBean.icon_image = mIconImageUrl!!
        sceneBean.icon_color = mIconColor!!

        // local_auto and cevt store the trigger list as conditions under "mx/logic/and";
        // cloud_auto sends only conditions; other types send triggers under "mx/logic/or" and
        // conditions under the tag's logic.
        if (mSceneType == "local_auto" || mSceneType == "cevt") {
            sceneBean.triggers = null
            sceneBean.conditions =
                ConditionsBean("mx/logic/and", triggerList)
        } else if (mSceneType == "cloud_auto") {
            sceneBean.triggers = null
            sceneBean.conditions = ConditionsBean(
                binding.tvConditionLogic.tag?.toString().let {
                    if (it.isNullOrEmpty()) "mx/logic/or"
                    else it
                }, conditionList
            )
        } else {
            sceneBean.triggers = ConditionsBean("mx/logic/or", triggerList)
            sceneBean.conditions = ConditionsBean(
                binding.tvConditionLogic.tag?.toString().let {
                    if (it.isNullOrEmpty()) "mx/logic/or"
                    else it
                }, conditionList
            )
        }
        sceneBean.attachments = conditions
        sceneBean.actions = actionList.toMutableList()
        sceneBean.room_id = mRoomId

        // update does not call createSceneType; sceneBean keeps the scene_type it was loaded with.
        val flow = viewModel.modifyScene(sceneBean)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { state ->
                    when (state.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val sceneBean = if (state.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            }
                            checkWriteRule(sceneBean!!)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            if (!state.data.isNullOrEmpty()) {
                                JsonUtil.fromJson(state.data!!, SceneBean::class.java)
                            }
                            val code = state.state.code
                            val message = state.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = state.state.code
                            val message = state.state.message
                            val data = state.data
                            showToast(message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Saved local_auto and one_click scenes go on to the write step with deletedList and the scene
     * id, directly when the mesh is connected and through showMeshDisconnectDialog otherwise;
     * other types finish at once.
     */
    private fun checkWriteRule(saveScene: SceneBean) {
        if (saveScene.scene_type == "local_auto" || saveScene.scene_type == "one_click") {
            if (MXMesh.isConnected()) {
                filterNeedWriteDevice(
                    saveScene,
                    saveScene.scene_id,
                    deletedList
                )
            } else {
                showMeshDisconnectDialog(
                    saveScene,
                    saveScene.scene_id,
                    deletedList
                )
            }
        } else {
            finishPage()
        }
    }

    /**
     * Posts a SCENE refresh to "home.data.refresh" before leaving. Scene-choosing pages and h5
     * simply finish; any other origin, including none, navigates to MainActivity.
     */
    override fun finishPage() {
        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.SCENE)
        when (fromPage) {
            "EventBoundSceneActivity", "ChooseSceneActivity", "LocalChooseSceneActivity" -> {
                finish()
            }
            "h5" -> {
                // Back to the device panel that opened this page (it stays below in the task).
                finish()
            }
            else -> {
                MxRouter.build("/page_start/MainActivity").navigation(this)
            }
        }
    }



    /**
     * With unsaved edits the save-or-exit sheet opens instead of leaving; if it is already
     * showing, back goes on to the default handling.
     */
    override fun onBackPressed() {
        if (edit && !bottomDialog.isShowing) {
            bottomDialog.show()
        } else {
            super.onBackPressed()
        }
    }

}
