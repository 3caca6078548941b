/*
 * Lets the user create a new one-click scene or edit an existing one, holding its name, icon,
 * color, room and list of actions. At startup the page reads the intent. A scene.id of 0 or more
 * loads that scene from the view model; otherwise the page starts in create mode with a default
 * icon and the home's default room. Actions arrive from other pages through the intent or
 * onNewIntent and are merged into actionAdapter, whose items are the only list that saving reads.
 * save() calls create() or update() depending on whether mEditScene is set, and both pass the
 * stored scene and deletedList to the base class's write step, which is chosen by mesh connection.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import android.app.Dialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.BottomDialog
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneInfoListAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityManualSceneInfoBinding
import com.belderix.mxapp.page.scene.ui.dialog.DeleteSceneItemDialog
import com.belderix.mxapp.page.scene.ui.dialog.SceneIconAndColorDialog
import com.belderix.mxapp.page.scene.ui.dialog.ToastDialog
import com.belderix.mxapp.scene.util.SceneActionTools
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * The edit flag used here comes from the base class. Room picks, action merges, deletions and
 * create mode set it, and onBackPressed reads it to ask before leaving.
 */
class SceneManualInfoActivity : SceneBaseActivity<ActivityManualSceneInfoBinding>() {

    override fun getLayoutBinding(): ActivityManualSceneInfoBinding {
        return ActivityManualSceneInfoBinding.inflate(layoutInflater);
    }

    /**
     * -1 means create mode. initData overwrites it from the scene.id extra before anything else
     * reads it.
     */
    var sceneId: Int = -1
    /**
     * Holds a hex color without a leading '#', because every use adds '#' before Color.parseColor.
     * It and iconImageUrl stay null until a loaded scene, the default icon or the icon dialog
     * fills them.
     */
    var iconColor: String? = null
    var iconImageUrl: String? = null
    /**
     * Null until a room is picked, the default room is loaded or the scene is loaded. While it is
     * null the room picker is given -1.
     */
    var mRoomId: Int? = null
    private var fromPage: String? = null
    /**
     * Set only after getSceneInfo succeeds. While it is null, save() creates a scene instead of
     * updating one.
     */
    private var mEditScene: SceneBean? = null

    /**
     * Order matters: initView installs actionAdapter before initData may push intent actions into
     * it, and the mesh banner is set from the current state before the bus starts delivering
     * changes.
     */
    override fun onInit() {
        super.onInit()
        mSceneType = "one_click"
        initView()
        initEvent()
        initData()
        changeMeshState(MXMesh.isConnected())
        //监听mesh连接状态
        LiveDataBus.with<Map<String, Any>>("device.mesh.data").observe(this) {
            if (it.containsKey("device.mesh.state")) {
                val state: Boolean = it["device.mesh.state"] as Boolean
                changeMeshState(state)
            } else {
                changeMeshState(true)
            }
        }
    }

    /**
     * The banner is shown only while the mesh is disconnected. Tapping it opens the app state
     * page.
     */
    private fun changeMeshState(state: Boolean) {
        if (state) {
            binding.layoutMeshState.visibility = View.GONE
        } else {
            binding.layoutMeshState.visibility = View.VISIBLE
        }
    }

    private fun initView() {
        binding.sceneName.startContent(getString(R.string.mx_scene_name)).implement()
        binding.iconStyle.startContent(getString(R.string.mx_scene_icon_style)).implement()
        binding.sceneRoom.startContent(getString(R.string.mx_room_location)).implement()

        binding.deviceList.background = generateShape(getColor(R.color.global_background_third), 16)
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.addItemDecoration(RVLinearItemDecorationSpace(dp2px(12)))
        binding.deviceList.adapter = actionAdapter

        binding.btnNext.setBtnBackgroundColor(
            ContextCompat.getColor(
                this.applicationContext,
                AppConfigManager.appColorRes
            )
        )
    }

    private fun initEvent() {
        // The back arrow goes through onBackPressed, so it also gets the unsaved-changes prompt.
        binding.toolbar.left {
            onBackPressed()
        }

        binding.layoutMeshState.setOnClickListener {
            MxRouter.build("/page_start/AppStateActivity").navigation(this)
        }

        //情景名称
        binding.sceneName.setOnClickListener() {
            // The dialog starts with the current name, or with an empty string before any name is
            // set.
            editSceneName(binding.sceneName.endDescContent ?: "") {
                binding.sceneName.endContentDesc(it).implement()
            }
        }

        //图标样式
        binding.iconStyle.setOnClickListener() {
            // Nothing opens before the icon list has loaded or while the dialog is already
            // attached, so repeated taps add only one fragment.
            if (iconStyleDialog.iconItemCount != 0 && !iconStyleDialog.isAdded) {
                iconStyleDialog.show(supportFragmentManager, "dialog")
            }
        }

        //保存
        binding.btnNext.setOnClickListener() {
            save()
        }

        //更多设置
        binding.layoutMoreSetting.setOnClickListener {
            // In create mode there is no scene to configure yet, so this row just closes the page.
            // initData makes the row visible only when sceneId is above -1.
            if (sceneId == -1) {
                finish()
            } else {
                MxRouter.build("/page/scene/SceneSettingActivity")
                    .withInt("scene.id", sceneId)
                    .withString("sceneType", mSceneType)
                    .withBoolean(
                        "favorite",
                        mEditScene?.favorite == true
                    )
                    .navigation(this)
            }
        }

        //房间
        binding.sceneRoom.setOnClickListener {
            // The chosen room comes back through launcher below.
            MxRouter.build("/page/room/roomSelectActivity")
                .withInt("room_id", mRoomId ?: -1)
                .navigation(this, launcher)
        }
    }

    /**
     * Handles the room picker's result. A RESULT_OK with data marks the page edited and takes
     * room_id (default -1) and room_name, which must be present. A cancel leaves the room
     * unchanged.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                if (data != null) {
                    edit = true
                    mRoomId = data.getIntExtra("room_id", -1)
                    val roomName = data.getStringExtra("room_name")!!
                    binding.sceneRoom.endContentDesc(roomName).implement()
                }
            }
        }

    /**
     * The selection made on the page opened by clickAdd comes back here and is merged through
     * parseActionList. Even an intent without a list marks the page as edited.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        edit = true
        if (intent != null) {
            val actionList =
                intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list")
            if (actionList != null) {
                parseActionList(actionList)
            }
        }
    }

    /**
     * fromPage has to be read before parseActionList runs, because that method skips its removal
     * step for two source pages.
     */
    private fun initData() {
        fromPage = intent?.getStringExtra("fromPage");
        if (intent != null) {
            val selectSubScene =
                intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list")
            if (selectSubScene != null) {
                parseActionList(selectSubScene)
            }
        }
        sceneId = intent.getIntExtra("scene.id", -1)
        // Any id of 0 or more is an existing scene: the title, button text and more-settings row
        // switch to edit mode and the scene is fetched. For a new scene, edit is set at once so
        // backing out always prompts.
        if (sceneId > -1) {
            binding.toolbar.title(getString(R.string.mx_scene_manual_edit))
            binding.btnNext.text = getString(R.string.mx_save)
            binding.layoutMoreSetting.visibility = View.VISIBLE
            binding.layoutMoreSetting.startContent(getString(R.string.mx_more_setting))
                .implement()
            getSceneInfo()
        } else {
            binding.toolbar.title(getString(R.string.mx_scene_manual_create))
            binding.btnNext.text = getString(R.string.mx_create)
            edit = true
        }
        //获取图标和房间
        initIconData()
    }

    /**
     * Both requests start with async so they run at the same time, and then both flows are
     * awaited. The icon flow is collected to completion first, and the room flow is collected only
     * after that collect returns. Responses that are not SUCCESS, or whose data does not parse,
     * are ignored.
     */
    private fun initIconData() {
        lifecycleScope.launch {
            val iconDeferred = async {
                viewModel.getIconList()
            }
            var roomListDeferred: Deferred<Flow<NetStateResponse<String>>>? = null
            // The default room is fetched only when sceneId is below 0. Otherwise the room comes
            // from the loaded scene.
            if (sceneId < 0) {
                roomListDeferred = async {
                    viewModel.findRoomList(AppConfigManager.useHomeId)
                }
            }
            val iconFlow = iconDeferred.await()
            val roomListFlow = roomListDeferred?.await()
            iconFlow.collect { response ->
                if (response.state == NetState.SUCCESS) {
                    val list =
                        JsonUtil.fromJsonMXList(response.data, SceneIconBean::class.java)
                    if (list != null) {
                        lifecycleScope.launch(Dispatchers.Main) {
                            iconStyleDialog.setIconList(list)
                            // When sceneId is below 0, the dialog's default icon and color are
                            // preselected. create() later relies on iconImageUrl and iconColor
                            // being non-null.
                            if (sceneId < 0) {
                                // The dialog's default icon and color are copied into the fields
                                // here as well as shown on the row.
                                val default = iconStyleDialog.default()
                                iconImageUrl = default.imageUrl
                                iconColor = default.color
                                binding.iconStyle.endIcon(
                                    default.imageUrl,
                                    Color.parseColor("#${default.color}")
                                ).implement()
                            }
                        }
                    }
                }
            }

            roomListFlow?.collect { response ->
                if (response.state == NetState.SUCCESS) {
                    val list = JsonUtil.fromJsonMXList(response.data, RoomBean::class.java)
                    if (list != null) {
                        // The default room is the first entry with is_default set. For example,
                        // rooms [Kitchen(false), Living(true), Bed(true)] give Living.
                        val first = list.first {
                            it.is_default
                        }
                        mRoomId = first.room_id
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.sceneRoom.endContentDesc(first.name).implement()
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true for actions to drop from a loaded scene: device actions whose status is 0, and
     * group actions whose status is anything but 2. A device item with status 0 gives
     * needTestAction true and connect false, so it is removed. A group item with status 2 gives
     * connect true and is kept. An item with any other uri has needTestAction false and is always
     * kept.
     */
    private val sceneInfoFilter = { item: ItemsBean ->
        val needTestAction = item.uri == "mx/action/device/property/set" ||
                item.uri == "mx/action/group/property/set"
        val isAction = item.uri == "mx/action/device/property/set"
        val connect =
            (isAction && item.params.status != 0) || (item.uri == "mx/action/group/property/set" && item.params.status == 2)
        needTestAction && !connect
    }

    /**
     * The three adapter callbacks are fields so that actionAdapter can be built lazily with them.
     * Each one forwards to an internal click handler.
     */
    private val actionAdapterItemListener = { position: Int ->
        clickItem(position)
    }

    private val actionAdapterAddListener = {
        clickAdd()
    }

    private val actionAdapterMoreListener = { position: Int ->
        clickActionItemMore(position)
    }

    /**
     * repeatOnLifecycle with CREATED keeps the collection running until the activity is destroyed.
     * On success the scene's actions are filtered in place with sceneInfoFilter before they are
     * shown, so the dropped items are also gone from mEditScene when update() later replaces its
     * actions.
     */
    private fun getSceneInfo() {
        val sceneInfo = viewModel.getSceneInfo(sceneId)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                sceneInfo.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val json = response.data
                            val scene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            if (scene != null) {
                                mEditScene = scene
                                (mEditScene!!.actions as ArrayList<ItemsBean>).removeAll(sceneInfoFilter)
                                actionAdapter.setData(mEditScene!!.actions)

                                iconImageUrl = scene.icon_image
                                iconColor = scene.icon_color
                                // The icon dialog is preselected with the scene's own icon and
                                // color. The default-icon branch in initIconData is skipped
                                // because sceneId is not below 0.
                                iconStyleDialog.setImageUrl(scene.icon_image, scene.icon_color)

                                binding.sceneName.endContentDesc(scene.name).implement()
                                binding.sceneName.visibility = View.VISIBLE
                                binding.iconStyle.endIcon(
                                    iconImageUrl!!,
                                    Color.parseColor("#$iconColor")
                                ).implement()
                                mRoomId = scene.room_id
                                binding.sceneRoom.endContentDesc(scene.room_name).implement()
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val json = response.data
                            val scene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                            val data = response.data
                            // Error code 10404 leaves the page through finishPage, which also
                            // posts a home refresh. Any other error is only shown as a toast.
                            if (10404 == errorCode) {
                                finishPage()
                            } else {
                                showToast(errorMsg.toString())
                            }
                        }

                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the tapped action to the base class's doItemClick together with the adapter, so
     * changes made there can be written back into the same list.
     */
    internal fun clickItem(position: Int) {
        doItemClick(position, actionAdapter.items[position], actionAdapter)
    }

    private val delDialog: DeleteSceneItemDialog by lazy {
        DeleteSceneItemDialog()
    }

    /**
     * Holds actions the user removed that had a nonzero status, so that the write step after
     * saving can also reach devices and groups that are no longer in the scene.
     */
    private val deletedList: MutableList<ItemsBean> by lazy {
        arrayListOf()
    }

    /**
     * Shown by onBackPressed when edit is set. One entry saves, which may still stop for a name or
     * an empty list; the other leaves without saving.
     */
    private val bottomDialog: Dialog by lazy {
        BottomDialog(this).title(getString(R.string.mx_exit_not_saved))
            .addItem(getString(R.string.mx_saved_exit)) { _, _ ->
                save()
            }.addItem(getString(R.string.mx_exit)) { _, _ ->
                finish()
            }.create()

    }

    /**
     * The position is captured when the dialog opens and read when deletion is confirmed.
     * Confirming marks the page edited, records the item in deletedList if its status is not 0,
     * removes it from the adapter and rechecks the save button.
     */
    internal fun clickActionItemMore(position: Int) {
        if (delDialog.isAdded) {
            return
        }
        delDialog.delListener = {
            edit = true
            val item = actionAdapter.items[position]
            if (item.params.status != 0) {
                // Duplicates are matched by iotid, or by group_id when the listed item has no
                // iotid. For example, deleting two entries with the same iotid records only the
                // first.
                val alreadyListed = deletedList.any {
                    val sameTarget: Boolean
                    if (it.params.iotid.isNullOrEmpty()) {
                        sameTarget = it.params.group_id == item.params.group_id
                    } else {
                        sameTarget = it.params.iotid == item.params.iotid
                    }
                    return@any sameTarget
                }
                if (!alreadyListed) {
                    deletedList.add(item)
                }
            }
            actionAdapter.removeData(position)
            checkSaveButton()
        }
        delDialog.show(supportFragmentManager, "DeleteSceneItemDialog")
    }

    /**
     * Runs when the user confirms a choice in the icon dialog. It stores both values, so create()
     * and update() read the latest pick.
     */
    private val iconStyleCompleteListener = { imageUrl: String, color: String ->
        iconImageUrl = imageUrl
        iconColor = color
        binding.iconStyle.endIcon(imageUrl, Color.parseColor("#$color")).implement()
    }

    /**
     * Built lazily with its listener attached, so the listener is in place before the first show
     * or setIconList call.
     */
    internal val iconStyleDialog: SceneIconAndColorDialog by lazy {
        SceneIconAndColorDialog().apply {
            setCompleteListener(iconStyleCompleteListener)
        }
    }

    private val actionAdapter: SceneInfoListAdapter by lazy {
        SceneInfoListAdapter(
            SceneInfoListAdapter.LIST_TYPE_ACTION,
            actionAdapterItemListener,
            actionAdapterAddListener,
            actionAdapterMoreListener
        )
    }

    /**
     * Sends the current actions to the selection page so they can appear as already chosen,
     * together with type 1 and sceneType. The chosen list comes back through onNewIntent.
     */
    internal fun clickAdd() {
        MxRouter.build("/page/scene/SelectActionActivity")
            .withParcelableArrayList(
                "scene.item.list",
                actionAdapter.items
            )
            .withString("sceneType", mSceneType)
            .withInt("type", 1)
            .navigation(this)
    }

    private val saveCancelListener = { dialog: MXDialog, _: String ->
        dialog.dismiss()
    }

    /**
     * Merges a selection into the adapter in three steps. First, unless the list came from
     * SceneActionDeviceMultiOnOffActivity or SceneLightActivity, existing group and device actions
     * with no match in newActions (by group_id or iotid) are removed. Then each new item either
     * updates the matching existing action's propertys, also setting valid for a device, or is
     * queued for adding. For example, items [device x, group 5] and new [device x', device y]
     * remove group 5, update x and add y.
     */
    private fun parseActionList(newActions: List<ItemsBean>) {
        edit = true
        val removeList = arrayListOf<ItemsBean>()
        //删除这次没选中的
        if (fromPage != "SceneActionDeviceMultiOnOffActivity" && fromPage != "SceneLightActivity") {
            actionAdapter.items.forEach { item ->
                when (item.uri) {
                    "mx/action/group/property/set" -> {
                        val any = newActions.any {
                            return@any it.params.group_id == item.params.group_id
                        }
                        if (!any) {
                            removeList.add(item)
                        }
                    }

                    "mx/action/device/property/set" -> {
                        val any = newActions.any {
                            return@any it.params.iotid == item.params.iotid
                        }
                        if (!any) {
                            removeList.add(item)
                        }
                    }
                }
            }
        }
        var isChange = false
        if (!removeList.isNullOrEmpty()) {
            actionAdapter.items.removeAll(removeList.toSet())
            isChange = true
        }
        val addList = arrayListOf<ItemsBean>()
        //修改属性+添加
        actionAdapter.items.let { sceneItems ->
            newActions.forEach { newItem ->
                val old = sceneItems.find {
                    // The match uses the existing item's uri to decide whether to compare group_id
                    // or iotid. Items with any other uri never match.
                    when (it.uri) {
                        "mx/action/group/property/set" -> {
                            newItem.params.group_id == it.params.group_id
                        }

                        "mx/action/device/property/set" -> {
                            newItem.params.iotid == it.params.iotid
                        }

                        else -> false
                    }
                }
                if (old != null) {
                    isChange = true
                    when (newItem.uri) {
                        "mx/action/group/property/set" -> {
                            old.params.propertys = newItem.params.propertys
                        }

                        "mx/action/device/property/set" -> {
                            old.params.valid = true
                            old.params.propertys = newItem.params.propertys
                        }
                    }
                } else {
                    addList.add(newItem)
                }
            }
            // Any removal or update means rows already on screen have changed, so the whole list
            // is redrawn. A pure addition uses addData instead.
            if (isChange) {
                if (addList.isNotEmpty()) {
                    actionAdapter.items.addAll(addList)
                }
                actionAdapter.notifyDataSetChanged()
            } else {
                if (addList.isNotEmpty()) {
                    actionAdapter.addData(addList)
                }
            }
        }
        checkSaveButton()
    }

    /**
     * Dims and disables the save button whenever there are no actions. It is rechecked after each
     * merge and each deletion.
     */
    private fun checkSaveButton() {
        if (actionAdapter.items.isEmpty()) {
            binding.btnNext.alpha = 0.6f
            binding.btnNext.isEnabled = false
        } else {
            binding.btnNext.alpha = 1f
            binding.btnNext.isEnabled = true
        }
    }

    /**
     * iconImageUrl and iconColor must already be set; in create mode the default icon from
     * initIconData provides them. The actions are passed as the adapter's own list.
     */
    private fun create(sceneName: String) {
        val scene = SceneBean(
            sceneName,
            iconImageUrl!!,
            iconColor!!,
            mSceneType,
            actions = actionAdapter.items,
            room_id = mRoomId,
            home_id = AppConfigManager.useHomeId,
            show = true
        )
        val createFlow = viewModel.createScene(scene)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                createFlow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val json = response.data
                            val saveScene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            // checkWriteRule works from the created scene returned by the server,
                            // including its scene_id.
                            checkWriteRule(saveScene!!)
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val json = response.data
                            val saveScene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                            val data = response.data
                            showToast(errorMsg.toString())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The empty-list check is repeated because save() can reach this point after filtering out
     * every invalid action. mEditScene is changed in place before sending, so the edited fields
     * stay on it even if the request fails.
     */
    private fun update() {
        if (actionAdapter.items.isEmpty()) {
            sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_action))
            sceneToastDialog.show(supportFragmentManager, "ToastDialog")
            return
        }
        mEditScene!!.apply {
            name = binding.sceneName.endDescContent
            icon_image = iconImageUrl!!
            icon_color = iconColor!!
            actions = actionAdapter.items
            room_id = mRoomId
        }
        val modifyFlow = viewModel.modifyScene(mEditScene!!)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                modifyFlow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val json = response.data
                            val saveScene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            // After a successful modify, the returned scene goes through the same
                            // write step as a new one.
                            checkWriteRule(saveScene!!)
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val json = response.data
                            val saveScene: SceneBean? = if (json.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(json, SceneBean::class.java)
                            }
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = response.state.code
                            val errorMsg = response.state.message
                            val data = response.data
                            showToast(errorMsg.toString())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * The refresh message is posted before leaving in every case. The four fromPage values listed
     * here only close this page. Any other value, or none, opens the main page instead.
     */
    override fun finishPage() {
        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.SCENE)
        when (fromPage) {
            "LocalChooseSceneActivity" -> {
                finish()
            }

            "ChooseSceneActivity" -> {
                finish()
            }

            "EventBoundSceneActivity" -> {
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

    private val sceneToastDialog: ToastDialog by lazy {
        ToastDialog()
    }

    /**
     * Picks the base class's direct write when the mesh is connected, or its disconnect dialog
     * when it is not. Both receive the scene id and every deleted action.
     */
    private fun checkWriteRule(saveScene: SceneBean) {
        if (MXMesh.isConnected()) {
            filterNeedWriteDevice(saveScene, saveScene.scene_id, deletedList)
        } else {
            showMeshDisconnectDialog(saveScene, saveScene.scene_id, deletedList)
        }
    }

    /**
     * With no loaded scene this is creation: a name is proposed from the first action and must be
     * confirmed in the name dialog before create() runs.
     */
    private fun save() {
        if (mEditScene == null) {
            if (actionAdapter.items.isEmpty()) {
                sceneToastDialog.setToastContent(getString(R.string.mx_scene_no_action))
                sceneToastDialog.show(supportFragmentManager, "ToastDialog")
                return
            }
            val actionName = actionAdapter.items.first().let {
                it.params.name +
                        " " +
                        SceneActionTools.getDescFromProperties(it.params.propertys!!)
            }
            var autoName = actionName
            // Names longer than 15 characters keep their first 12 and gain "...", giving exactly
            // 15, the limit the name dialog enforces. For example, a 20-character name becomes its
            // first 12 characters plus the dots.
            if (autoName.length > 15) {
                autoName = autoName.substring(0, 12) + "..."
            }
            editSceneName(autoName) {
                create(it)
            }
            return
        }
        // For an existing scene, invalidList collects every action whose valid is not false. If
        // any action is marked false, the user must agree to drop those actions, and the adapter
        // is reduced to the collected ones before update().
        var hasInvalid = false
        val invalidList = arrayListOf<ItemsBean>()

        actionAdapter.items.forEach { item ->
            if (item.params.valid == false) {
                hasInvalid = true
            } else {
                invalidList.add(item)
            }
        }
        if (hasInvalid) {
            MXDialog.Builder(this).title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_scene_action_invalid_save))
                .leftButton(getString(R.string.mx_cancel), saveCancelListener)
                .rightButton(getString(R.string.mx_save)) { dialog: MXDialog, result: String ->
                    dialog.dismiss()
                    actionAdapter.setData(invalidList)
                    update()
                }.create().show()
        } else {
            update()
        }
    }

    private val editSceneNameCancelListener = { _: MXDialog, _: String ->

    }

    /**
     * The dialog is dismissed before the input is checked, so an empty or too-long name shows a
     * toast, skips the callback, and the user has to start again. Surrounding spaces are trimmed
     * before the length check.
     */
    private fun editSceneName(defaultName: String, sceneNameResult: (String) -> Unit) {
        MXDialog.Builder(this)
            .title(getString(R.string.mx_scene_create_name))
            .edittextText(defaultName)
            .edittextHint(getString(R.string.mx_input_hint_max15))
            .edittextBg(
                generateStoke(
                    2,
                    ContextCompat.getColor(this, AppConfigManager.appColorRes),
                    8
                )
            )
            .leftButton(getString(R.string.mx_cancel), editSceneNameCancelListener)
            .rightButton(getString(R.string.mx_confirm)) { dialog: MXDialog, result: String ->
                dialog.dismiss()
                val name = result?.trim()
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
     * The prompt is shown only once at a time. A back press while it is showing falls through to
     * the default back behavior.
     */
    override fun onBackPressed() {
        if (edit && !bottomDialog.isShowing) {
            bottomDialog.show()
        } else {
            super.onBackPressed()
        }
    }
}
