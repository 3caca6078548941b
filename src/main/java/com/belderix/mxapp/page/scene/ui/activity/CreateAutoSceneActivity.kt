/*
 * Creates or edits an automatic ("cloud_auto") scene that has conditions, actions, a valid-time
 * interval, an optional delay, an icon and a name. Conditions live in conditionAdapter, and
 * actions live in the inherited adapter. Both lists are filled from picker dialogs, from
 * LiveDataBus results and from fragment results registered in initResultInject. When the logic is
 * OR, a localized OR label string sits between consecutive condition items. The shared state in
 * logic, intervalCornParamsBean and delayTime is read by fullSceneBean, which validates everything
 * and builds a SceneBean whose attachments are a time range plus an optional delay. For an edit,
 * getEditSceneBeanSuccess fills the same state from the loaded mSceneBean.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.graphics.Color
import android.icu.util.TimeZone
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.Attachments
import com.belderix.mxapp.base.bean.ConditionsBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.CreateSceneItemAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityCreateAutoSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.ChooseConditionDialog
import com.belderix.mxapp.page.scene.ui.dialog.ChooseConditionLogicDialog
import com.belderix.mxapp.page.scene.ui.dialog.DelayExecuteDialog
import com.belderix.mxapp.page.scene.ui.dialog.ManualIconAndColorDialog
import com.belderix.mxapp.page.scene.ui.dialog.ValidTimeIntervalDialog
import com.belderix.mxapp.page.scene.utils.SceneUtil

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Adds condition handling to SceneBaseActivity. The inherited adapter holds the actions, which is
 * why getSceneItemAdapterType reports "action", and a separate conditionAdapter holds the
 * conditions.
 */
class CreateAutoSceneActivity : SceneBaseActivity<ActivityCreateAutoSceneBinding>() {

    //0: conditions 1: action
    private var clickAddType = 0
    /**
     * Valid-time interval of the scene. It stays null until the interval dialog returns a result
     * or an edited scene supplies one, and fullSceneBean refuses to save while it is null. Its
     * cron starts with a minute range and an hour range, for example "0-59 0-23 * * *". It is set
     * back to null when the last condition is deleted.
     */
    private var intervalCornParamsBean: ParamsBean? = null

    // condition logic type
    var logic: String? = null

    // delayTime default -1
    var delayTime = -1

    /**
     * Opens the condition picker unless it is already showing. The picker gets the current
     * condition items with the OR label strings stripped out. When the logic is AND and a timer
     * condition already exists, the timer option is turned off.
     */
    fun showConditionDialog() {
        if (chooseConditionDialog.isAdded)
            return
        clickAddType = 0
        //collect the current conditions and check whether a timer item exists
        val currentList =
            conditionAdapter.items
        var existTimeItem = false
        val newList: MutableList<Any> = mutableListOf()
        // Under OR the list also holds separator strings, so only ItemsBean entries are passed on.
        for (item in currentList){
            if(item is ItemsBean){
                if (item.uri == "mx/condition/timer"){
                    existTimeItem = true
                }
                newList.add(item)
            }
        }
        if ("mx/logic/and" == logic && existTimeItem){
            chooseConditionDialog.timeItemEnable = false
        }
        chooseConditionDialog.setChosenAction(newList)
        chooseConditionDialog.show(supportFragmentManager, "ChooseConditionDialog")
    }

    /**
     * Shown when exactly one condition exists and another one is being added. The chosen logic
     * type is stored before the condition picker opens, so later appends and saves use it.
     */
    private val chooseConditionLogicDialog by lazy {
        ChooseConditionLogicDialog { logicType ->
            logic = logicType
            showConditionDialog()
        }
    }
    private val chooseConditionDialog by lazy {
        ChooseConditionDialog()
    }
    private val validTimeIntervalDialog by lazy {
        ValidTimeIntervalDialog()
    }

    /**
     * Holds a mixed list: ItemsBean entries and, under OR logic, the OR label string between each
     * pair of items. Every position used by the click and delete handlers indexes into this mixed
     * list.
     */
    private val conditionAdapter = CreateSceneItemAdapter("condition")

    /**
     * When the dialog completes, an existing scene (sceneId above -1) is flagged as edited and the
     * url and colour are stored. The colour has no leading '#', so one is prefixed before
     * Color.parseColor.
     */
    private val iconStyleDialog by lazy {
        ManualIconAndColorDialog(this).apply {
            setCompleteListener { imageUrl, color ->
                if (this@CreateAutoSceneActivity.sceneId > -1)
                    this@CreateAutoSceneActivity.edit = true
                this@CreateAutoSceneActivity.iconImageUrl = imageUrl
                this@CreateAutoSceneActivity.iconColor = color
                this@CreateAutoSceneActivity.binding.iconStyle.endIcon(imageUrl, Color.parseColor("#$color")).implement()
            }
        }
    }


    override fun getLayoutBinding(): ActivityCreateAutoSceneBinding {
        return ActivityCreateAutoSceneBinding.inflate(layoutInflater)
    }

    /**
     * initData runs last because it may append conditions from intent extras, and conditionAdapter
     * is attached in initView.
     */
    override fun onInit() {
        super.onInit()
        initView()
        initEvent()
        initResultInject()
        initData()
    }


    private fun initView() {
        binding.conditionList.layoutManager = LinearLayoutManager(this)
        binding.conditionList.addItemDecoration(RVLinearItemDecorationSpace(12.dp2px()))
        binding.conditionList.adapter = conditionAdapter

        binding.actionList.layoutManager = LinearLayoutManager(this)
        binding.actionList.addItemDecoration(RVLinearItemDecorationSpace(12.dp2px()))
        binding.actionList.adapter = adapter

        binding.iconStyle.startContent(getString(R.string.mx_scene_icon_style)).implement()
        binding.validTime.startContent(getString(R.string.mx_scene_time_valid_interval)).implement()
        binding.delayTime.startContent(getString(R.string.mx_time_delay)).implement()
        binding.deleteScene.setText(R.string.mx_del_scene)

        // delayTime starts at -1, so the delay row stays hidden until a delay is chosen or loaded.
        binding.delayTime.visibility = if (delayTime == -1) View.GONE else View.VISIBLE
    }

    private fun initEvent() {
        binding.toolbar.left {
            onBackPressed()
        }
        binding.btnCreate.setOnClickListener {
            fullSceneBean()
        }

        // Taps on separator strings are ignored. Taps on ItemsBean entries go to doItemClick along
        // with this adapter.
        conditionAdapter.setItemClick { position ->
            val item = conditionAdapter.items[position]
            if (item is ItemsBean) {
                doItemClick(position, item.uri, item, conditionAdapter)
            }
        }
        conditionAdapter.setItemLongClick { position ->
            val item = conditionAdapter.items[position]
            if (item is ItemsBean) {
                doConditionItemLongClick(position)
            }
        }
        conditionAdapter.setEmptyClick {
            showConditionDialog()
        }
        // With exactly one entry, the AND/OR choice is asked for first, and that dialog then opens
        // the picker. With zero entries or more than one, the picker opens directly and the stored
        // logic is kept.
        binding.addCondition.setOnClickListener {
            if (conditionAdapter.items.size == 1) {
                if (chooseConditionLogicDialog.isAdded)
                    return@setOnClickListener
                chooseConditionLogicDialog.show(supportFragmentManager, "ChooseConditionLogicDialog")
            } else {
                showConditionDialog()
            }
        }
        // Gathers the already chosen actions. An item without an iotid is kept only if some node
        // has a status other than 3, so null nodes drop it. An item with an iotid is kept unless
        // valid is false, and a null valid counts as kept.
        binding.addAction.setOnClickListener {
            clickAddType = 1
            val newList = ArrayList<ItemsBean>()
            for (item in adapter.items){
                if(item is ItemsBean){
                    if (item.params.iotid.isNullOrEmpty()){
                        if (item.params.nodes?.find { it.status != 3 } != null) {
                            newList.add(item)
                        }
                    }else{
                        if (item.params.valid != false) {
                            newList.add(item)
                        }
                    }
                }
            }
            // Results posted on the "chosen.actions" LiveDataBus key are handled in
            // initResultInject.
            MxRouter.build("/page/scene/SelectActionActivity")
                .withParcelableArrayList("chosen.actions", newList)
                .withString("scene.type", "cloud_auto")
                .withInt("type", 4)
                .navigation(this)
        }

        // Rename dialog. Input that is blank or longer than 15 characters is rejected with a
        // toast, and the length is counted before trimming. Otherwise the trimmed name is stored,
        // shown, and edit is set.
        binding.sceneName.setOnClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_name))
                .edittextHint(getString(R.string.mx_input_name)).edittextText(sceneName)
                .edittextBg(generateStoke(2, ContextCompat.getColor(this, R.color.global_main_color),8))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel() }
                .rightButton(getString(R.string.mx_confirm), { dialog, text ->
                    dialog.cancel()
                    if (text.isNullOrBlank()) {
                        showToast(getString(R.string.mx_no_input))
                        return@rightButton
                    }
                    if (text.length > 15) {
                        showToast(getString(R.string.mx_name_invalid))
                        return@rightButton
                    }
                    edit = true
                    sceneName = text.trim()
                    binding.sceneName.endContent(sceneName).implement()
                }, R.drawable.bg_solid_main_color_button)
                .create()
                .show()
        }

        binding.iconStyle.setOnClickListener {
            if (iconStyleDialog.isAdded)
                return@setOnClickListener
            iconStyleDialog.show(this.supportFragmentManager, "dialog")
        }
        // Does nothing while there are no conditions. The dialog is told whether a restricted time
        // range is allowed. If an interval exists, it also gets that interval's cron under "corn"
        // and its once flag under "isOnce", with a null once sent as false.
        binding.validTime.setOnClickListener {
            if (validTimeIntervalDialog.isAdded)
                return@setOnClickListener
            if (conditionAdapter.items.isEmpty())
                return@setOnClickListener
            val validTimeEnable = isValidTimeEnable()
            val bundle = Bundle()
            bundle.putBoolean("validTime", validTimeEnable)
            intervalCornParamsBean?.let {
                bundle.putBoolean("notnull", true)
                bundle.putString("corn", it.cron)
                bundle.putBoolean("isOnce", it.once ?: false)
            }
            validTimeIntervalDialog.arguments = bundle
            validTimeIntervalDialog.show(supportFragmentManager, "ValidTimeIntervalDialog")
        }
        binding.deleteScene.setOnClickListener {
            // This row is made visible in getEditSceneBeanSuccess, after mSceneBean has been
            // loaded.
            deleteScene(mSceneBean!!)
        }
        binding.delayTime.setOnClickListener {
            // The dialog starts from the current delay in milliseconds, or from -1 when no delay
            // is set.
            val delayExecuteDialog = DelayExecuteDialog()
            delayExecuteDialog.setCurrentState(delayTime)
            delayExecuteDialog.show(supportFragmentManager, "delay")
        }
        // After confirmation, a long press clears the delay. fullSceneBean builds no delay
        // attachment while delayTime is -1.
        binding.delayTime.setOnLongClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_del_time_daley_confirm))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel() }
                .rightButton(getString(R.string.mx_confirm), { dialog, _ ->
                    dialog.cancel()
                    if (sceneId > -1)
                        edit = true
                    delayTime = -1
                    binding.delayTime.visibility = View.GONE
                }, R.drawable.bg_solid_main_color_button)
                .create()
                .show()
            return@setOnLongClickListener true
        }
    }

    /**
     * return true when condition is device status and then will enable valid time
     * */
    private fun isValidTimeEnable(): Boolean{
        //filter the device condition
        val deviceItem = conditionAdapter.items.filterIsInstance<ItemsBean>()
            .firstOrNull { item -> item.uri == "mx/condition/device/property" }
        //filter the timer condition
        val timeItem = conditionAdapter.items.filterIsInstance<ItemsBean>()
            .firstOrNull { item -> item.uri == "mx/condition/timer" }
        // Some examples. A device condition alone gives true. Device plus timer under OR gives
        // true. Device plus timer under AND gives false. A timer alone gives false. A null logic
        // counts as not AND, so device plus timer before any logic is picked also gives true.
        return deviceItem!= null && (timeItem == null || "mx/logic/and" != logic)
    }
    private fun initData() {
        // Collects icon list states while the activity is at least CREATED. On success the dialog
        // receives the icons. A new scene (sceneId == -1) also takes the dialog's default icon and
        // colour, so iconImageUrl and iconColor are filled before saving.
        viewModel.iconList.flowWithLifecycle(lifecycle, Lifecycle.State.CREATED).onEach {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)?.let { list ->
                        iconStyleDialog.setIconList(list)
                        if (sceneId == -1) { //create
                            iconStyleDialog.default().also { temp ->
                                iconImageUrl = temp.imageUrl
                                iconColor = temp.color
                                binding.iconStyle.endIcon(temp.imageUrl, Color.parseColor("#" + temp.color)).implement()
                            }
                        }
                    }
                }
                NetState.Status.FILTER -> {
                    JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)
                    it.state.code
                    it.state.message
                }
                NetState.Status.ERROR -> {
                    it.state.code
                    it.state.message
                    it.data
                }
                else -> {}
            }
        }.launchIn(lifecycleScope)

        // A caller can preload a timer condition through the "hour" and "minute" extras. When the
        // hour is missing or -1, nothing is added.
        intent.getIntExtra("hour", -1).let {
            if (it > -1) {
                fullTime(it, intent.getIntExtra("minute", -1))
            }
        }
        // A preselected device condition can also arrive as a ParamsBean extra and is appended
        // without a separator.
        intent.getParcelableExtra<ParamsBean>("scene.params.bean")?.let {
            addConditionDevice(it)
        }

        // A sceneId above -1 means an existing scene is being edited. -1 means a new one is being
        // created.
        if (sceneId > -1) {
            binding.toolbar.title(getString(R.string.mx_scene_auto_edit))
            binding.btnCreate.setText(R.string.mx_save)
        } else {
            binding.toolbar.title(getString(R.string.mx_scene_auto_create))
            binding.btnCreate.setText(R.string.mx_create)
        }
    }

    /**
     * Shows the interval row from the first two cron fields, each written as start-end. For "15-45
     * 8-18 * * *" the start is hour 8 minute 15 and the end is hour 18 minute 45. If formatTime
     * gives "00:00" and "23:59", as for "0-59 0-23", the all-day label is shown. A null bean
     * changes nothing, and an empty cron shows blank text.
     */
    private fun parseValidTimeInterval() {
        intervalCornParamsBean?.let { bean ->
            val cron = bean.cron
            var timeText = ""
            if (!cron.isNullOrEmpty()) {
                val split = cron.split(" ")
                if (split.isNotEmpty()) {
                    // cron starts with "startMinute-endMinute startHour-endHour"
                    val minuteList = split[0].split("-")
                    val hourList = split[1].split("-")
                    val startHour = hourList[0].toInt()
                    val startMinute = minuteList[0].toInt()
                    val endHour = hourList[1].toInt()
                    val endMinute = minuteList[1].toInt()
                    val startTime = SceneUtil.formatTime(startHour, startMinute)
                    val endTime = SceneUtil.formatTime(endHour, endMinute)
                    timeText = if (startTime == "00:00" && endTime == "23:59") getString(R.string.mx_all_day)
                    else "$startTime - $endTime"
                }
            }
            binding.validTime.endContent(timeText).implement()
        }
    }

    /**
     * Registers the listeners for results coming from dialogs and other pages.
     */
    private fun initResultInject() {
        // Timer picker result. Type 10 rewrites the timer at the given position. Any other type
        // appends a new timer, and an existing scene is flagged as edited either way.
        supportFragmentManager.setFragmentResultListener("conditionTimeDialog", this) { _, bundle ->
            if (sceneId > -1)
                edit = true
            val type = bundle.getInt("type", -1)
            val hour = bundle.getInt("hour")
            val minute = bundle.getInt("minute")

            if (10 == type) {
                val position = bundle.getInt("position", -1)
                fullTime(hour, minute, position)
            } else {

                // The separator must be appended before the new timer so that it lands between the
                // previous condition and this one.
                fullLogicText()
                fullTime(hour, minute)
            }

        }
        // A device condition from the device picker is marked valid and appended after any OR
        // separator.
        LiveDataBus.with<ParamsBean>("auto.condition.bean")
            .observe(this) { paramsBean ->
                if (sceneId > -1)
                    edit = true
                fullLogicText()
                paramsBean.valid = true
                addConditionDevice(paramsBean)
            }

        // A single returned ParamsBean goes to parseResult after an existing scene has been
        // flagged as edited.
        LiveDataBus.with<ParamsBean>("scene.params.bean")
            .observe(this) { paramsBean ->
                if (sceneId > -1)
                    edit = true
                parseResult(paramsBean)
            }
        LiveDataBus.with<ArrayList<ItemsBean>>("chosen.actions")
            .observe(this) {
                if (sceneId > -1)
                    edit = true
                parseListResult(it)
            }
        LiveDataBus.with<String>("delay.execute.time")
            .observe(this) {
                // The text is minutes:seconds. For example, "01:30" becomes (1*60+30)*1000 = 90000
                // ms, and the text itself is shown unchanged.
                val times = it.split(":")
                delayTime = ((times[0].toInt() * 60 + times[1].toInt()) * 1000)
                binding.delayTime.visibility = if (delayTime == -1) View.GONE else View.VISIBLE
                binding.delayTime.endContent(it).implement()
            }

        // Each chosen one-key scene is appended as a "mx/action/oneclick/do" action that carries
        // its scene id, name and icon colour.
        supportFragmentManager.setFragmentResultListener("ChooseOneKeyDialog", this) { _, bundle ->
            val sceneBeanList = bundle.getParcelableArrayList<SceneBean>("scene.bean.list")
            sceneBeanList?.let {
                if (sceneId > -1)
                    edit = true
                for (item in sceneBeanList) {
                    val scene_name = item.name
                    val scene_id = item.scene_id
                    val icon_color = item.icon_color
                    val icon_image = iconImageUrl
                    val params = ParamsBean(scene_id = scene_id, icon_image = icon_image, icon_color = icon_color, scene_name = scene_name)
                    val actionBean = ItemsBean("mx/action/oneclick/do", params)
                    adapter.items.add(actionBean)
                }
                // Reports only the appended tail. For example, 3 existing actions plus 2 new ones
                // gives a start of 5-2 = 3 and a count of 2.
                adapter.notifyItemRangeInserted(adapter.items.size - sceneBeanList.size, sceneBeanList.size)
            }
        }
        // On first use, creates the interval bean with the device's default time zone id. Later
        // results update cron and once in place, so when editing, the same object that came from
        // the loaded scene's attachment is changed.
        supportFragmentManager.setFragmentResultListener("ValidTimeIntervalDialog", this) { _, bundle ->
            if (sceneId > -1)
                edit = true
            val once = bundle.getBoolean("once")
            val cron = bundle.getString("cron")
            if (intervalCornParamsBean == null) {
                val timeZoneId = TimeZone.getDefault().id
                intervalCornParamsBean = ParamsBean(cron = cron, timeZoneId = timeZoneId, once = once)
            } else {
                intervalCornParamsBean?.let {
                    it.cron = cron
                    it.once = once
                }
            }
            parseValidTimeInterval()
        }
    }


    /**
     * Appends the OR label only when the logic is OR and at least one entry exists, so the first
     * condition never gets a leading separator. AND logic uses no separators.
     */
    private fun fullLogicText() {
        //insert the OR separator before the next condition
        if (conditionAdapter.items.size > 0) {
            val actionLogic = "mx/logic/or".equals(logic)
            if (actionLogic) {
                conditionAdapter.appendData(getString(R.string.mx_scene_logic_or))
            }
        }
    }

    /**
     * A timer cron is the minute, the hour, then three wildcards, so 7:05 becomes "5 7 * * *".
     * With a position, the entry at that index is cast and rewritten in place, so the position
     * must point at an ItemsBean and not at a separator string.
     */
    private fun fullTime(hour: Int, minute: Int, position: Int = -1) {
        if (position > -1) {
            (conditionAdapter.items[position] as ItemsBean).params.cron =
                "$minute $hour * * *"
            conditionAdapter.notifyItemChanged(position)
        } else {
            val params = ParamsBean(cron = "$minute $hour * * *", timeZoneId = TimeZone.getDefault().id)
            val item = ItemsBean("mx/condition/timer", params)
            conditionAdapter.appendData(item)
        }
    }

    private fun addConditionDevice(params: ParamsBean) {
        // Wraps the params as a device-property condition and appends it with no separator
        // handling of its own. Callers that need one call fullLogicText first.
        val actionBean = ItemsBean("mx/condition/device/property", params)
        conditionAdapter.appendData(actionBean)
    }

    /**
     * Saving needs at least one condition, at least one action and a valid-time interval, and each
     * missing one gets its own toast. Conditions whose valid is false are left out and set
     * isExistInvalidItem. Separator strings are skipped.
     */
    private fun fullSceneBean() {
        if (conditionAdapter.items.isEmpty()) {
            showToast(getString(R.string.mx_scene_no_condition))
            return
        }
        if (adapter.items.isEmpty()) {
            showToast(getString(R.string.mx_scene_no_action))
            return
        }
        if (intervalCornParamsBean == null){
            showToast(getString(R.string.mx_scene_time_valid_interval_hint))
            return
        }
        val sceneConditionItems: MutableList<ItemsBean> = mutableListOf()
        for (item in conditionAdapter.items){
            if (item is ItemsBean){
                if (item.params.valid == false) {
                    isExistInvalidItem = true
                }else {
                    sceneConditionItems.add(item)
                }
            }
        }
        // A logic that was never chosen, for example with a single condition, is saved as AND.
        if (logic == null) {
            logic = "mx/logic/and"
        }
        val conditionsBean = ConditionsBean(logic!!, sceneConditionItems)
        var delayExecItem : ItemsBean? = null
        // The delay attachment is added only when a delay is set, so 90000 ms becomes delay_time
        // 90000.
        if (delayTime != -1) {
            val params = ParamsBean(delay_time = delayTime)
            delayExecItem = ItemsBean("mx/attachment/sequence/delay/exec", params)
        }
        val timeRangeItem = ItemsBean("mx/attachment/time/range", params = intervalCornParamsBean!!)
        val items = if (delayExecItem != null) listOf(timeRangeItem, delayExecItem)
                    else listOf(timeRangeItem)
        // The time range always comes first, joined by AND with the optional delay item.
        val attachments = Attachments("mx/logic/and", items)

        // When editing, actions whose valid is false are also dropped. If anything invalid was
        // found, the confirmation callback replaces both lists with the filtered ones, puts the OR
        // separators back, and runs fullSceneBean again on the cleaned lists.
        if (sceneId > -1) {
            //edit 判断是否存在无效数据
            val newList: MutableList<ItemsBean> = mutableListOf()
            for (item in adapter.items){
                if (item is ItemsBean){
                    if (item.params.valid == false) {
                        isExistInvalidItem = true
                    }else {
                        newList.add(item)
                    }
                }
            }
            if (isExistInvalidItem) {
                showExistInvalidItemAndDelete {
                    // For example, items [A, B, C] under OR become [A, OR, B, OR, C].
                    val newConditionList: List<Any> = if ("mx/logic/or" == logic) {
                        sceneConditionItems.flatMapIndexed { index, item ->
                            if (index > 0)
                                listOf(getString(R.string.mx_scene_logic_or), item)
                            else listOf(item)
                        }
                    }else {
                        sceneConditionItems
                    }
                    conditionAdapter.data = newConditionList
                    adapter.data = newList
                    fullSceneBean()
                }
            } else {
                // Updates the loaded bean in place and saves it through createScene. The icon url
                // and colour must be non-null at this point.
                mSceneBean?.also {
                    it.name = sceneName
                    it.icon_image = iconImageUrl!!
                    it.icon_color = iconColor!!
                    it.actions = newList
                    it.conditions = conditionsBean
                    it.attachments = attachments
                }
                createScene(mSceneBean!!)
            }
        } else {
            // New scene. The unchecked cast treats every action entry as an ItemsBean, and actions
            // are not filtered by valid here. A name is asked for under the same rules as
            // renaming, and creation only happens after a valid name is entered, with type
            // "cloud_auto", the current home id and valid = true.
            @Suppress("UNCHECKED_CAST")
            val actionsBeen = adapter.items as List<ItemsBean>
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_name))
                .edittextHint(getString(R.string.mx_input_name)).edittextText(sceneName)
                .edittextBg(generateStoke(2, ContextCompat.getColor(this, R.color.global_main_color),
                    8))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel() }
                .rightButton(getString(R.string.mx_confirm), { dialog, text ->
                    dialog.cancel()
                    if (text.isNullOrBlank()) {
                        showToast(getString(R.string.mx_no_input))
                        return@rightButton
                    }
                    if (text.length > 15) {
                        showToast(getString(R.string.mx_name_invalid))
                        return@rightButton
                    }
                    edit = true
                    sceneName = text.trim()
                    //新增
                    createScene(
                        SceneBean(
                            sceneName, iconImageUrl!!, iconColor!!,
                            "cloud_auto", actionsBeen,
                            conditionsBean, attachments, current_HOME_ID = HomeManager.CURRENT_HOME_ID, valid = true
                        )
                    )
                }, R.drawable.bg_solid_main_color_button)
                .create()
                .show()
        }
    }

    /**
     * Deletes a condition after confirmation. Under OR with more than one entry, the neighbouring
     * separator is removed as well. In [A, OR, B, OR, C], deleting B at 2 removes index 2 and then
     * index 1, leaving [A, OR, C]. Deleting A at 0 removes index 1 and then index 0, leaving [B,
     * OR, C].
     */
    private fun doConditionItemLongClick(position: Int) {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_del_scene_item_confirm))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ -> dialog.cancel() }
            .rightButton(getString(R.string.mx_confirm), { dialog, _ ->
                dialog.cancel()
                edit = true
                // A lone entry under OR has no separator next to it, so it takes the
                // single-removal branch.
                if ("mx/logic/or".equals(logic) && conditionAdapter.items.size > 1) {
                    if (position == 0) {
                        conditionAdapter.items.removeAt(position + 1)
                        conditionAdapter.items.removeAt(position)
                        conditionAdapter.notifyItemRangeRemoved(position, 2)
                        conditionAdapter.notifyItemRangeChanged(
                            position,
                            conditionAdapter.items.size
                        )
                    } else {
                        conditionAdapter.items.removeAt(position)
                        conditionAdapter.items.removeAt(position - 1)
                        conditionAdapter.notifyItemRangeRemoved(position - 1, 2)
                        conditionAdapter.notifyItemRangeChanged(
                            position - 1,
                            conditionAdapter.items.size
                        )
                    }

                } else {
                    conditionAdapter.items.removeAt(position)
                    conditionAdapter.notifyItemRangeRemoved(position, 1)
                    conditionAdapter.notifyItemRangeChanged(
                        position,
                        conditionAdapter.items.size
                    )
                }
                // When no conditions remain, the interval is cleared. If the remaining conditions
                // no longer allow a restricted range, the minute and hour ranges are widened to
                // all day and the last three cron fields are kept. For example, "0-30 8-9 * * 1"
                // becomes "0-59 0-23 * * 1".
                val currentList = conditionAdapter.items.filterIsInstance<ItemsBean>()
                if (currentList.isEmpty()){ //reset intervalCornParamsBean
                    binding.validTime.endContent("")
                            .implement()
                    intervalCornParamsBean = null
                }else{
                    if (!isValidTimeEnable()){
                        intervalCornParamsBean?.let {
                            val cron = it.cron
                            if (!cron.isNullOrEmpty()) {
                                val list = cron.split(" ")
                                it.cron = "0-59 0-23 ${list[2]} ${list[3]} ${list[4]}"
                                binding.validTime.endContent(getString(R.string.mx_all_day)).implement()
                            }
                        }
                    }
                }
            }, R.drawable.bg_solid_main_color_button)
            .create()
            .show()
    }

    /**
     * Tells the base class that its item adapter shows actions.
     */
    override fun getSceneItemAdapterType(): String {
        return "action"
    }

    /**
     * Tapping an empty action list opens the action picker with the current actions. The cast
     * assumes that the inherited adapter's items are an ArrayList of ItemsBean.
     */
    override fun emptyClickAction() {
        clickAddType = 1
        @Suppress("UNCHECKED_CAST")
        MxRouter.build("/page/scene/SelectActionActivity")
            .withParcelableArrayList("chosen.actions", adapter.items as ArrayList<ItemsBean>)
            .withString("scene.type", "cloud_auto")
            .withInt("type", 4)
            .navigation(this)
    }

    /**
     * Fills the screen from the loaded mSceneBean: the interval and delay from the attachments,
     * then the icon, the name and delete rows, and finally the conditions with their OR separators
     * put back.
     */
    override fun getEditSceneBeanSuccess() {
        //conditions mx/logic/and or , mx/logic/or
        //attachments mx/attachment/time/range, mx/attachment/sequence/delay/exec
        mSceneBean?.also { bean ->
            bean.attachments?.let { attachments ->
                attachments.items?.let { items ->
                    if (items.isNotEmpty()) {
                        // Expects a time-range item whenever the attachment list is not empty. Its
                        // params object becomes the live interval bean.
                        val item = items.first { item -> item.uri == "mx/attachment/time/range" }
                        intervalCornParamsBean = item.params
                        parseValidTimeInterval()
                        items.find { it.uri == "mx/attachment/sequence/delay/exec" }?.let {
                            delayTime = it.params.delay_time!!
                            binding.delayTime.visibility = View.VISIBLE
                            // For example, 90000 ms is 90 s, which shows as "01:30". Minutes are
                            // not wrapped into hours.
                            val second = delayTime / 1000
                            val minutes = second / 60
                            val realSecond = second % 60
                            binding.delayTime.endContent(String.format("%02d", minutes) + ":" + String.format("%02d", realSecond)).implement()
                        }
                    }
                }
            }
            iconImageUrl = bean.icon_image
            iconColor = bean.icon_color
            sceneName = bean.name
            binding.iconStyle.endIcon(bean.icon_image, Color.parseColor("#" + bean.icon_color)).implement()
            iconStyleDialog.setImageUrl(bean.icon_image, bean.icon_color)

            binding.sceneName.visibility = View.VISIBLE
            binding.sceneName
                .startContent(getString(R.string.mx_name))
                .endContent(sceneName)
                .implement()
            binding.deleteScene.visibility = View.VISIBLE
            //初始化condition
            bean.conditions?.let { conditionsBean ->
                logic = conditionsBean.uri
                val items = conditionsBean.items

                // Rebuilds the mixed list in the same way fullLogicText appends, so [A, B] under
                // OR becomes [A, OR, B].
                val newList: List<Any> = if ("mx/logic/or" == logic) {
                    mutableListOf<Any>().apply {
                        items.forEachIndexed { index, action ->
                            if (index > 0) add(getString(R.string.mx_scene_logic_or))
                            add(action)
                        }
                    }
                } else {
                    items
                }

                conditionAdapter.data = newList
            }
        }
    }


    /**
     * Saving on quit runs the same path as tapping the create or save button.
     */
    override fun saveAndQuit() {
        binding.btnCreate.callOnClick()
    }
}
