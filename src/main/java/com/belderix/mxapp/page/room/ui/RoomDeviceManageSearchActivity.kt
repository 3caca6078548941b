/*
 * Hosts a search screen over either the groups or the devices of the current home, chosen by the
 * device_type extra, and lets the user switch or open the matching items. onInit loads the full
 * list into groupList or deviceList, with groups in one request and devices page by page. Every
 * edit of the search box filters that list into the adapter. Tapping an item does one of three
 * things: it sends a switch command, it opens a multi-property dialog, or it opens a panel. A
 * switch command goes over mesh when a mesh attribute mapping exists and the mesh is connected,
 * and over the cloud otherwise. Mesh and cloud reports arriving on LiveDataBus refresh the open
 * switch dialog and the list rows, and a mesh command reply is cached in
 * DeviceDataCenter.meshPropertiesMap and dropped five seconds later by a main-thread Handler.
 */
package com.belderix.mxapp.page.room.ui

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.GroupBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.device.ui.AbsDeviceListActivity
import com.belderix.mxapp.base.device.ui.DeviceSwitchDialog
import com.belderix.mxapp.base.device.ui.GroupSwitchDialog
import com.belderix.mxapp.base.device.utils.DeviceDataCenter
import com.belderix.mxapp.base.device.utils.DeviceUIStateUtil
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomDeviceManagerAdapter
import com.belderix.mxapp.page.room.databinding.ActivityRoomDeviceManageSearchBinding
import com.belderix.sdk.mesh.MXMesh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Extends AbsDeviceListActivity, whose loading, toast, onException, getPanelInfo, checkOta and
 * panel navigation helpers are used throughout; the layout comes from getLayoutBinding.
 */
class RoomDeviceManageSearchActivity :
    AbsDeviceListActivity<ActivityRoomDeviceManageSearchBinding>() {
    companion object {
        private const val TAG = "RoomDeviceManageSearchActivity"
    }

    override fun getLayoutBinding(): ActivityRoomDeviceManageSearchBinding =
        ActivityRoomDeviceManageSearchBinding.inflate(layoutInflater)

    /**
     * vm loads the home's groups and devices; deviceVM sends property writes, cloud mesh messages,
     * property fetches and OTA version updates.
     */
    private val vm: RoomViewModel by viewModels()
    private val deviceVM: DeviceViewModel by viewModels()

    private var deviceType = 0 //设备类型：0、设备 1、分组

    /**
     * Bound to the main looper, so the delayed DelayDeleteMeshRun tasks run on the UI thread,
     * where they call the adapter.
     */
    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Holds at most one pending DelayDeleteMeshRun per device uuid, so a newer mesh reply can
     * cancel the older timer before posting its own.
     */
    private val delayRunMap: MutableMap<String, DelayDeleteMeshRun> by lazy {
        mutableMapOf()
    }

    /**
     * Starts with empty lists. The first lambda handles a tap that switches an item, the second
     * opens the item's panel, and the third does nothing. Its data is replaced by searchResult.
     */
    private val adapter: RoomDeviceManagerAdapter by lazy {
        RoomDeviceManagerAdapter(
            ArrayList<GroupBean>(),
            ArrayList<DeviceBean>(),
            { itemClick(it) },
            { detailClick(it) }, { }
        )
    }

    /**
     * Full, unfiltered lists loaded at start; searchResult only reads them to build the visible
     * results.
     */
    private val groupList: MutableList<GroupBean> by lazy { mutableListOf() }
    private val deviceList: MutableList<DeviceBean> by lazy { mutableListOf() }

    /**
     * Kept so that a tap while a dialog is showing is ignored, and so that incoming reports can be
     * routed to the dialog that is open.
     */
    private var switchDialog: DeviceSwitchDialog? = null
    private var groupSwitchDialog: GroupSwitchDialog? = null

    /**
     * deviceType is read first because both the hint and the list to load depend on it; a missing
     * device_type extra gives 0, so the screen searches devices.
     */
    override fun onInit() {
        deviceType = intent.getIntExtra("device_type", 0)

        initView()
        initEvent()
        inject()
        //发现分组
        if (deviceType == 1) {
            binding.etSearch.setHint(R.string.mx_search_input_hint_group)
            findGroup()
        } else {//发现设备
            binding.etSearch.setHint(R.string.mx_search_input_hint)
            findDevice(1)
        }
    }

    private fun initView() {
        // Rounded search-box background in the cancel colour; the grid shows two cards per row
        // with 10 dp spacing set through RVItemDecorationSpace.
        binding.etSearch.background = generateShape(
            getColor(R.color.global_background_cancel_color),
            20
        )
        binding.deviceList.layoutManager = GridLayoutManager(this, 2)
        binding.deviceList.addItemDecoration(
            RVItemDecorationSpace(null, 10.dp2px(), null, 10.dp2px())
        )
        binding.deviceList.adapter = adapter
        binding.etSearch.requestFocus()

        // The empty-state icon is tinted with the app's configured colour.
        val color = ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.emptyView.setIconColor(color)
    }

    private fun initEvent() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every change, including the empty text set by clearText. The clear button
            // shows only while there is text, and an empty keyword hides the results.
            override fun afterTextChanged(s: Editable?) {
                val txt = s.toString()
                binding.clearText.isVisible = txt.isNotEmpty()
                searchResult(txt)
            }

        })

        binding.cancel.setOnClickListener {
            finish()
        }

        binding.clearText.setOnClickListener {
            binding.etSearch.setText("")
        }
    }

    /**
     * Both observers use this activity as owner. Mesh reports arrive as a map, and cloud reports
     * arrive as a JSON string that is parsed here; JSONObject throws JSONException if that string
     * is not a JSON object.
     */
    private fun inject() {
        //注册mesh消息返回的监听
        LiveDataBus.with<Map<String, Any?>>("device.mesh.data").observe(this) {
            meshMessageData(it)
        }
        //注册云端消息返回的监听
        LiveDataBus.with<String>("device.cloud.data").observe(this) {
            ilopMessageData(JSONObject(it))
        }
    }

    /*==========================================================*/
    //         发现家/分组列表 start
    /*==========================================================*/
    private fun findGroup() {
        // Loads the groups of the current home in one request, and on success appends the parsed
        // groups to groupList for the search to filter. On error, onException gets the code first,
        // and a toast with the message is shown only when it returns false.
        val flow = vm.findGroups(AppConfigManager.getUseHomeId(), null, null)
        flow.launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }
                NetState.Status.SUCCESS -> {
                    loading(false)
                    // fromJsonMXList may return null, in which case nothing is added.
                    val lst = JsonUtil.fromJsonMXList(it.data, GroupBean::class.java)
                    lst?.let { groups ->
                        groupList.addAll(groups)
                    }
                }
                NetState.Status.ERROR -> {
                    loading(false)
                    val errorMessage = it.state.message
                    val errorCode = it.state.code
                    val errorData = it.data

                    if (!onException(errorCode)) {
                        showToast(errorMessage.toString())
                    }
                }
                NetState.Status.FILTER -> {
                    loading(false)
                    val lst = JsonUtil.fromJsonMXList(it.data, GroupBean::class.java)
                    val errorCode = it.state.code
                    val errorMessage = it.state.message
                }
                else -> {
                }
            }
        }
    }

    /**
     * 发现设备
     * @param pageNo Int
     */
    private fun findDevice(pageNo: Int) {
        // Page 1 starts a fresh load: the spinner is shown and earlier results are cleared, while
        // later pages only append.
        if (pageNo == 1) {
            showLoading()
            deviceList.clear()
        }
        val flow = vm.findDevices(AppConfigManager.getUseHomeId(), null, null, pageNo)
        flow.launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    val lst = JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                    lst?.let { devices ->
                        deviceList.addAll(devices)
                    }
                    //继续发现更多
                    if (!lst.isNullOrEmpty() && lst.size >= 199) {
                        // A page of 199 or more devices means more may follow, so the next page is
                        // requested. For example, pages of 199, 199 and 50 make three requests for
                        // 448 devices, and the spinner is dismissed after the third. A null, empty
                        // or shorter page ends the loop.
                        findDevice(pageNo + 1)
                    } else {
                        dismissLoading()
                    }
                }
                NetState.Status.ERROR -> {
                    val errorMessage = it.state.message
                    val errorCode = it.state.code
                    val errorData = it.data

                    // Error handling matches findGroup, and the spinner is then dismissed on
                    // whichever page failed; devices already appended stay in deviceList.
                    if (!onException(errorCode)) {
                        showToast(errorMessage.toString())
                    }
                    dismissLoading()
                }

                NetState.Status.FILTER -> {
                    dismissLoading()
                    val lst = JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                    val errorCode = it.state.code
                    val errorMessage = it.state.message
                }
                else -> {
                }
            }
        }
    }
    /*==========================================================*/
    //         发现家/分组列表 end
    /*==========================================================*/

    /*==========================================================*/
    //         开关控制 start
    /*==========================================================*/
    /**
     * 开关控制
     * @param pos Int
     */
    private fun itemClick(pos: Int) {
        // pos indexes the adapter's current filtered data, so the item is the one tapped in the
        // visible results.
        when (val data = adapter.data[pos]) {
            is DeviceBean -> {
                //没有属性，不能调节
                if (data.propertys.isNullOrEmpty()) {
                    // A device with no properties cannot be switched, so the tap opens its panel
                    // the same way as the detail action.
                    checkOtaVersion(data)
                    return
                }
                when (data.propertys!!.size) {
                    //开关、位置/风量
                    1 -> {
                        // With one property, parseSwitchState supplies the current value and
                        // sendSwitch sends the command, passing the row position so the row can be
                        // redrawn on a mesh reply.
                        val id = DeviceUIStateUtil.parseSwitchState(data)
                        sendSwitch(id, data, data.propertys!![0].identifier, pos)
                    }
                    //多属性控制 弹窗
                    else -> {
                        // A second tap while the dialog is showing is ignored rather than stacking
                        // dialogs.
                        if (switchDialog?.isShowing() == true) {
                            return
                        }
                        // The title falls back to the product name when the nickname is empty.
                        val deviceName = data.nickName.ifEmpty { data.productName }
                        switchDialog = DeviceSwitchDialog(
                            this,
                            data.iotId,
                            deviceName,
                            data.propertys!!
                        ).setSwitchListener { propertyBean ->
                            val id = when (propertyBean.value) {
                                is Int -> propertyBean.value as Int?
                                is Double -> (propertyBean.value as Double).toInt()
                                else -> {
                                    0
                                }
                            } ?: 0

                            // The dialog value is normalised to Int: an Int is used as is, a
                            // Double is truncated (1.0 gives 1), and any other type or null gives
                            // 0. pos -1 tells sendSwitch that the reply belongs to the dialog, not
                            // to a row.
                            sendSwitch(id, data, propertyBean.identifier, -1)
                        }.setClickDetailListener {
                            checkOtaVersion(data)
                        }

                        // Current property values are requested over mesh when it is connected and
                        // from the cloud otherwise, before the dialog is shown.
                        if (MXMesh.isConnected()) {
                            MeshSDKManage.getAllProperties(data.uuid, null)
                        } else {
                            deviceVM.getDeviceProperties(data.iotId)
                        }

                        switchDialog?.show()
                    }
                }
            }

            is GroupBean -> {
                // A group without properties has no switch dialog, so the tap opens the group
                // panel instead. It does so only when the group has at least one node, because the
                // panel is looked up by the first node's product key.
                if (data.propertys.isNullOrEmpty()) {
                    if (data.nodes.isNotEmpty()) {
                        getGroupPanelInfo(data)
                    }
                    return
                }
                if (groupSwitchDialog?.isShowing() == true) {
                    return
                }

                // The group dialog hands back the chosen value, which is mapped through the
                // attribute config to mesh attribute types. If any types map, they are combined
                // into one message sent to the group address; with no attribute config or no
                // mapping, nothing is sent.
                groupSwitchDialog = GroupSwitchDialog(
                    this,
                    data.name.orEmpty(),
                    data.propertys ?: ArrayList()
                ).setSwitchListener { id, propertyBean ->
                    AppConfigManager.getAttrConfig()?.let { attrConfigJson ->
                        val attrTypeToValueList = MeshTranscodeUtil.propertiesToAttrType(
                            JSONObject(attrConfigJson), mapOf(propertyBean.identifier to id)
                        )
                        if (attrTypeToValueList.isNotEmpty()) {
                            val byteMessage = MeshSDKManage.combineAttTypeAndAttValue(attrTypeToValueList)
                            sendGroupMessage(data.group_address, byteMessage)

                        }
                    }
                }.setClickDetailListener {
                    if (data.nodes.isNotEmpty()) {
                        getGroupPanelInfo(data)
                    }
                }

                groupSwitchDialog?.show()
            }
        }
    }

    /**
     * 进入分组/设备面板
     * @param pos Int
     */
    private fun detailClick(pos: Int) {
        // A detail tap opens the device panel, or the group panel when the group has nodes; a
        // group without nodes does nothing.
        when (val data = adapter.data[pos]) {
            is DeviceBean -> {
                checkOtaVersion(data)
            }

            is GroupBean -> {
                if (data.nodes.isNotEmpty()) {
                    getGroupPanelInfo(data)
                }
            }
        }
    }

    /**
     * 分组下发控制
     * @param groupAddress Int
     * @param hexParam String
     */
    private fun sendGroupMessage(groupAddress: Int, hexParam: String) {
        // MeshSDKManage hands meshParams to the callback, which forwards them to the cloud on the
        // IO dispatcher; the flow is collected and its emissions are ignored.
        MeshSDKManage.senDeviceGroupMsg(groupAddress, hexParam) { meshParams ->
            lifecycleScope.launch(Dispatchers.IO) {
                deviceVM.sendCloudMeshMessage(meshParams).collect {
                }
            }
        }
    }

    /**
     * 开关控制
     * @param currentSwitch Int 0、关 1、开
     * @param data DeviceBean
     * @param identifier String
     * @param pos Int
     */
    private fun sendSwitch(currentSwitch: Int, data: DeviceBean, identifier: String, pos: Int) {
        // Chooses the transport, and with no attribute config the cloud path is used at once.
        val attrConfig = AppConfigManager.getAttrConfig()
        if (attrConfig.isNullOrEmpty()) {
            MXLog.e(TAG, "attrConfigJson is empty")
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
            return
        }
        val attrConfigJson = JSONObject(attrConfig)
        // The identifier is transcoded with the fixed value 2. An empty result means the property
        // has no mesh attribute, so the cloud path is used; with a mapping but no mesh connection,
        // the cloud path is used as well.
        val attrTypeToValueList =
            MeshTranscodeUtil.propertiesToAttrType(
                attrConfigJson,
                mapOf(identifier to 2)
            )

        //判断是控制Mesh设备，还是Cloud设备
        if (attrTypeToValueList.isEmpty()) {
            //cloud设备上的开关
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
        } else if (MXMesh.isConnected() && attrTypeToValueList.isNotEmpty()) {
            //mesh设备上的开关
            MeshSDKManage.setMsg(data.uuid, attrTypeToValueList, object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    // The result map must carry the reply bytes under the data key. They are
                    // parsed into attribute types and values and converted back to a properties
                    // JSON.
                    val resultBytes = resultMap["data"] as ByteArray
                    val resultAttrTypeToValueList = MeshAttrUtil.parseData(resultBytes)

                    val newJson = MeshTranscodeUtil.attrTypeToProperties(
                        attrConfigJson,
                        resultAttrTypeToValueList
                    )
                    //通知多属性开关的状态改变
                    DeviceDataCenter.meshPropertiesMap[data.uuid] = newJson
                    // The reply is cached per uuid before routing. If the dialog is showing or pos
                    // is -1, the reply goes to the dialog; otherwise the tapped row is redrawn and
                    // the cache entry is scheduled for removal.
                    if (switchDialog?.isShowing() == true || pos == -1) {
                        notifyDataSwitchDialog(data.iotId, data.propertys!!, newJson)
                    } else {
                        //更新设备列表中设备开关状态
                        adapter.notifyItemChanged(pos)
                        //移除所有延迟任务
                        delayRunMap[data.uuid]?.let {
                            // Cancelling the device's earlier timer keeps the cache entry alive
                            // for a full five seconds after the latest reply, not the first.
                            handler.removeCallbacks(it)
                        }
                        //创建新延迟任务，并记录
                        val delayDeleteMeshRun = DelayDeleteMeshRun(pos, data.uuid)
                        // 1000 * 5 is 5000 ms. For example, replies at 0 s and 3 s leave a single
                        // timer, which fires at 8 s.
                        handler.postDelayed(delayDeleteMeshRun, 1000 * 5)
                        delayRunMap[data.uuid] = delayDeleteMeshRun
                    }
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    // A failed mesh write falls back to the cloud with the same arguments.
                    sendSwitchCloud(data.iotId, identifier, currentSwitch)
                }
            })
        } else {
            //cloud设备上的开关
            sendSwitchCloud(data.iotId, identifier, currentSwitch)
        }
    }

    /**
     * 控制云端设备上的开关属性
     * @param iotId String
     * @param identifier String
     * @param currentSwitch Int
     */
    private fun sendSwitchCloud(iotId: String, identifier: String, currentSwitch: Int) {
        // Writes the opposite of currentSwitch: 1 becomes 0, and 0 or any other value becomes 1.
        // Success is silent, and an error shows its message as a toast.
        val onOff = if (currentSwitch == 1) 0 else 1
        val flow = deviceVM.setProperties(iotId, mapOf(identifier to onOff))
        flow.launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                }
                NetState.Status.ERROR -> {
                    val errorMessage = it.state.message
                    showToast(errorMessage.toString())
                }

                else -> {

                }
            }
        }
    }

    /*==========================================================*/
    //         开关控制 end
    /*==========================================================*/


    /**
     * 跳转分组面板
     * @param data GroupBean
     */
    private fun getGroupPanelInfo(data: GroupBean) {
        // Expects at least one node, which each caller checks first; the first node's product key
        // must be non-null, or !! throws.
        val productKey = data.nodes[0].product_key
        getPanelInfo(productKey!!) {
            toGroupH5Panel(data)
        }
    }

    /**
     * 跳转检查固件版本
     * @param data DeviceBean
     */
    private fun checkOtaVersion(data: DeviceBean) {
        // Devices with linkTypeId of 7 or more, opened by someone RoleManager does not report as a
        // plain user, are sorted by category. The camera category opens the native camera panel by
        // route, and other categories pass an OTA check before the H5 panel. All other devices
        // load panel info and open the H5 panel directly.
        if (data.linkTypeId >= 7 && !RoleManager.isUser()) {
            when (data.categoryId) {
                //摄像头
                130308 -> {
                    MxRouter
                        .build("/page/device/DeviceCameraPanel")
                        .withString("device.name", data.nickName.ifEmpty { data.productName })
                        .withString("iotId", data.iotId)
                        .navigation(this)
                }
                //其他设备
                else -> {
                    checkOta(data.iotId, data.productKey) {
                        toH5Panel(data)
                    }
                }
            }
        } else {
            getPanelInfo(data.productKey) {
                //跳转h5设备面板
                toH5Panel(data)
            }
        }
    }

    /*==========================================================*/
    //         接收设备上报消息，刷新开关状态 start
    /*==========================================================*/
    private val otaBleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // Registered as a property initialiser, so it exists before the activity starts, as
            // the Activity Result API requires; only an OK result with a version extra reaches
            // sendVersion.
            result.data?.getStringExtra("version")?.let {
                //发送蓝牙固件版本号
                sendVersion(it)
            }
        }
    }

    /**
     * 处理mesh消息
     * @param dtMap Map<String, Any?>
     */
    private fun meshMessageData(dtMap: Map<String, Any?>) {
        // A map with device.mesh.state means online states changed, so every row is redrawn on the
        // main dispatcher. Otherwise a uuid key identifies one device among the visible results,
        // and only the first match is handled.
        if (dtMap.containsKey("device.mesh.state")) {
            //刷新设备的在线离线状态
            lifecycleScope.launch(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        } else if (dtMap.containsKey("uuid")) {
            //查找mesh设备
            val uuid = dtMap["uuid"] as String
            for ((index, item) in adapter.data.withIndex()) {
                if (item is DeviceBean && item.uuid == uuid) {
                    //处理mesh设备上报的消息
                    val data = dtMap["data"] as ByteArray
                    // The report bytes are parsed and transcoded to properties only to refresh an
                    // open switch dialog for this device. The row itself is not redrawn here, and
                    // with no attribute config nothing happens.
                    val attrTypeToValueList = MeshAttrUtil.parseData(data)

                    //通知多属性开关的状态改变
                    val attrConfigJson = AppConfigManager.getAttrConfig()?.let { JSONObject(it) }
                    attrConfigJson?.let { attrConfigJsonObject ->
                        MeshTranscodeUtil.attrTypeToProperties(
                            attrConfigJsonObject,
                            attrTypeToValueList
                        )?.let { transcodeProperties ->
                            item.propertys?.let { propertys ->
                                notifyDataSwitchDialog(item.iotId, propertys, transcodeProperties)
                            }
                        }
                    }
                    // Returning after the first match skips the remaining rows.
                    return
                }
            }
        }
    }

    /**
     * 通知多属性开关的状态改变
     * @param notifyIotId String 需要刷新开关状态的设备iotId
     * @param propertys MutableList<PropertyBean>
     * @param json JSONObject
     */
    private fun notifyDataSwitchDialog(
        notifyIotId: String, propertys: MutableList<PropertyBean>, json: JSONObject
    ) {
        // Acts only when the dialog is showing and belongs to notifyIotId, so reports for other
        // devices are ignored. Each property is updated at its list index: with power first,
        // {"power":{"value":1}} and {"power":1} both set index 0 to 1. Non-numeric or missing
        // values leave that switch unchanged.
        switchDialog?.let { dg ->
            if (dg.isShowing() && dg.iotId == notifyIotId) {
                for ((index, data) in propertys.withIndex()) {
                    // The mesh result is flat {identifier: value}; a cloud report nests {identifier: {value}}.
                    val value = json.optJSONObject(data.identifier)?.opt("value") ?: json.opt(data.identifier)
                    if (value is Number) dg.switchChange(index, value.toInt())
                }
            }
        }
    }

    /**
     * 处理云端上报的设备消息
     * @param json JSONObject
     */
    @Throws(JSONException::class)
    private fun ilopMessageData(json: JSONObject) {
        // Finds the first visible device whose iotId matches the report, then stops. A report with
        // items updates a single-property device's stored value and any open dialog, and marks the
        // device online. A report with status sets online only when the string is online. A
        // JSONException from a malformed item propagates to the caller.
        loop@ for ((index, data) in adapter.data.withIndex()) {
            if (data is DeviceBean && json.has("iotId")) {
                if (json.getString("iotId") == data.iotId) {
                    if (json.has("items")) {
                        data.propertys?.let { propertys ->
                            val itemsJson = json.getJSONObject("items")
                            //更新PropertyBean的属性值
                            if (propertys.size == 1 && itemsJson.has(propertys[0].identifier)) {
                                val statusJson = itemsJson.getJSONObject(propertys[0].identifier)
                                if (statusJson.has("value")) {
                                    // The value is read as a double and truncated, so 1.0 gives 1
                                    // and 0.0 gives 0.
                                    val statusValue = statusJson.getDouble("value").toInt()
                                    propertys[0].value = statusValue
                                }
                            }
                            notifyDataSwitchDialog(data.iotId, propertys, itemsJson)
                        }
                        data.online = true
                    } else if (json.has("status")) {
                        data.online = json.getString("status") == "online"
                    }

                    // The row is redrawn on the main dispatcher whether or not either key was
                    // present.
                    lifecycleScope.launch(Dispatchers.Main) {
                        adapter.notifyItemChanged(index)
                    }
                    break@loop
                }
            }
        }
    }
    /*==========================================================*/
    //         接收设备上报消息，刷新开关状态 end
    /*==========================================================*/

    /*==========================================================*/
    //         mesh设备升级，mesh主动上报固件版本号 start
    /*==========================================================*/
    private var otaIotId: String? = null
    /**
     * Reports the firmware version for otaIotId and does nothing while otaIotId is null; the
     * results are only logged.
     */
    private fun sendVersion(version: String) {
        otaIotId?.let {
            val flow = deviceVM.updateOTAVersion(it, version)
            flow.launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        val lst =
                            if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, Any::class.java)
                        MXLog.i("OtaMeshActivity", "sendOtaVersion success")
                    }
                    NetState.Status.ERROR -> {
                        val errorMessage = it.state.message
                        val errorCode = it.state.code
                        val errorData = it.data

                        MXLog.i("OtaMeshActivity", "sendOtaVersion failed, msg=$errorMessage")
                    }
                    NetState.Status.FILTER -> {
                        val lst =
                            if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, Any::class.java)
                        val errorCode = it.state.code
                        val errorMessage = it.state.message
                    }
                    else -> {
                    }
                }
            }
        }
    }
    /*==========================================================*/
    //         mesh设备升级，mesh主动上报固件版本号 end
    /*==========================================================*/

    /**
     * 搜索
     * @param keyword String
     */
    private fun searchResult(keyword: String) {
        // Matching is a case-insensitive substring test. Groups match by name, with a null name
        // treated as empty. Devices match by nickname, or by product name when the nickname is
        // empty, so lamp matches Desk Lamp. An empty keyword yields no results.
        val searchResult: List<Any> = if (keyword.isNotEmpty()) {
            if (deviceType == 1) {
                //分组
                groupList.filter {
                    it.name.orEmpty().contains(keyword, ignoreCase = true)
                }
            } else {
                //设备
                deviceList.filter {
                    it.nickName.ifEmpty { it.productName }
                        .contains(keyword, ignoreCase = true)
                }
            }
        } else {
            listOf()
        }

        // With no matches, the list and its header are hidden and the empty view is shown. The
        // adapter keeps its previous data and is given new data only when there are matches.
        if (searchResult.isEmpty()) {
            binding.tvSearchResult.isGone = true
            binding.deviceList.isGone = true
            binding.emptyView.isVisible = true
        } else {
            binding.tvSearchResult.isVisible = true
            binding.deviceList.isVisible = true
            binding.emptyView.isGone = true

            adapter.data = searchResult
        }
    }

    /*==========================================================*/
    //         删除handler中的监听 start
    /*==========================================================*/
    /**
     * 删除handler
     * @property pos Int
     * @property uuid String
     * @constructor
     */
    inner class DelayDeleteMeshRun(val pos: Int, val uuid: String) : Runnable {
        /**
         * Drops the device's cached mesh reply and redraws the row at the position captured when
         * the timer was posted.
         */
        override fun run() {
            DeviceDataCenter.meshPropertiesMap.remove(uuid)
            adapter.notifyItemChanged(pos)
        }
    }
    /*==========================================================*/
    //         删除handler中的监听 end
    /*==========================================================*/

}
