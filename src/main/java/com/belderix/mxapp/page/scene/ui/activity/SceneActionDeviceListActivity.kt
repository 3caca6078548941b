/*
 * Lets the user build a scene's action list by moving devices and groups from a room-grouped list
 * of remaining devices into a list of chosen actions, then passes that list on to the manual or
 * automatic scene screen. Chosen actions come in through the intent and are shared by reference
 * with selectAdapter. Adding a device records its row, opens one of two dialogs depending on
 * whether any property passes SceneActionTools.isLightSwitch, and on completion appends an
 * ItemsBean and removes the row. Deleting a chosen action puts the device back under its room
 * header. Both paths rely on cacheDeviceMap, which is filled only once the device list has loaded.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.adapter.DeviceMultiChosenAdapter
import com.belderix.mxapp.page.scene.adapter.MultiControlDeviceAdapter
import com.belderix.mxapp.page.scene.adapter.RoomBeanWrapper
import com.belderix.mxapp.page.scene.databinding.ActivityDeviceMultiListBinding
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog
import com.belderix.mxapp.page.scene.ui.dialog.SelectExecuteActionDialog
import com.belderix.mxapp.scene.util.SceneActionTools
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class SceneActionDeviceListActivity : MXBusinessActivity<ActivityDeviceMultiListBinding>() {

    /**
     * Read from the intent in onInit, where a null value finishes the activity. The value
     * "one_click" selects the manual scene route. It is also passed to the dialogs and to the
     * device list request.
     */
    private var sceneType: String? = null

    private val viewModel by viewModels<SceneViewModel>()
    /**
     * The same list instance is handed to selectAdapter, so it must be changed in place and then
     * the adapter notified. Its indexes are the positions that the edit and delete callbacks
     * receive.
     */
    private val chosenActions = arrayListOf<ItemsBean>()

    /**
     * Keyed by iotid, or by the string form of group_id for entries without an iotid and with
     * group_id above 0. It is filled by filterRoomName for every loaded device, chosen or not, so
     * edit and delete lookups find nothing until the list has loaded.
     */
    private val cacheDeviceMap = ArrayMap<String, SceneDeviceBean>()

    private val actionType = 1
    private val selectAdapter by lazy {
        DeviceMultiChosenAdapter(chosenActions)
    }
    private val unselectedAdapter by lazy {
        MultiControlDeviceAdapter()
    }

    /**
     * Index in unselectedAdapter.data of the row whose add button was tapped last. It is set
     * before a dialog opens and read later by addToSelect, when the dialog completes, to remove
     * that row.
     */
    private var addedSelectedPosition = 0

    override fun getLayoutBinding(): ActivityDeviceMultiListBinding {
        return ActivityDeviceMultiListBinding.inflate(layoutInflater)
    }

    /**
     * sceneType is checked first so that the later sceneType!! in fetchList cannot fail. Intent
     * items replace chosenActions before initView creates the lazy selectAdapter over that list.
     */
    override fun onInit() {
        sceneType = intent.getStringExtra("sceneType")
        if (sceneType == null) {
            finish()
            return
        }
        val items = intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list")
        items?.let {
            chosenActions.clear()
            chosenActions.addAll(it)
        }
        initView()
        initEvent()
        fetchList()
    }

    private fun initView() {
        binding.chosenDeviceList.layoutManager = LinearLayoutManager(this)
        binding.chosenDeviceList.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.chosenDeviceList.adapter = selectAdapter
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.addItemDecoration(
            RVItemDecorationSpace(
                bottom = 10.dp2px()
            )
        )
        binding.deviceList.adapter = unselectedAdapter
        // Tints the empty view's icon with the app's configured color.
        ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()).apply {
            binding.emptyView.setIconColor(this)
        }
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
            .right {
                // With nothing chosen, confirming does nothing and the screen stays open.
                if (chosenActions.isEmpty()) {
                    return@right
                }
                val path = if (sceneType == "one_click") {
                    "/page/scene/ManualSceneActivity"
                } else {
                    "/page/scene/AutoSceneActivity"
                }
                // Sends sceneType and the chosen list under the same keys that onInit reads, so
                // the target screen gets the data in the format this screen accepts.
                MxRouter.build(path).withString("sceneType", sceneType).withParcelableArrayList(
                    "scene.item.list", chosenActions
                ).navigation(this)
            }

        // A chosen action whose properties include a light switch edits through
        // SelectExecuteActionDialog. Null or empty properties give a null find result and open
        // ActionDialog.
        selectAdapter.itemClickListener = { scene, position ->
            if (scene.params.propertys?.find { SceneActionTools.isLightSwitch(it) } == null) {
                editActionDialog(scene, position)
            } else {
                editSelectExecuteDialog(scene, position)
            }
        }
        // The action is removed by position. The device goes back to the lower list only if it is
        // found in the cache. The chosen section is hidden once it is empty.
        selectAdapter.itemDeleteListener = { scene, position ->
            chosenActions.removeAt(position)
            selectAdapter.notifyDataSetChanged()
            val sceneDeviceBean = getCacheDevice(scene.params)
            if (null != sceneDeviceBean) {
                removeFromSelect(sceneDeviceBean)
            }
            if (selectAdapter.itemCount == 0) {
                binding.chosenDeviceList.visibility = View.GONE
                binding.tvAddedTitle.visibility = View.GONE
            }
        }

        // The position is stored before any check, so a device with no properties still overwrites
        // it but opens no dialog.
        unselectedAdapter.itemAddListener = itemAddListener@{ position, scene ->
            addedSelectedPosition = position
            if ((scene.propertys).isNullOrEmpty()) {
                MXLog.e(TAG, "device propertys is null")
                return@itemAddListener
            }
            if (scene.propertys?.find { SceneActionTools.isLightSwitch(it) } == null) {

                toActionDialog(scene)
            } else {
                toSelectExecuteActionDialog(scene)
            }
        }

        // Matches an existing action by group_id when the incoming params have no iotid, and by
        // iotid otherwise. For example, params with null iotid and group_id 7 match a chosen
        // action whose group_id is 7.
        LiveDataBus.with<ParamsBean>("scene.params.bean.selected").observe(this) { params ->
            var item: ItemsBean? = null
            val isGroup = params.iotid.isNullOrEmpty()
            chosenActions.find {
                if (isGroup) {
                    it.params.group_id == params.group_id
                } else {
                    it.params.iotid == params.iotid
                }
            }?.also {
                item = it
            }
            // A new action is appended and addToSelect then removes the row at
            // addedSelectedPosition. A matching action instead just has its params replaced in
            // place.
            if (item == null) {
                val method = if (params.iotid.isNullOrEmpty()) {
                    "mx/action/group/property/set"
                } else {
                    "mx/action/device/property/set"
                }
                chosenActions.add(ItemsBean(method, params))
                addToSelect()
            } else {
                item?.params = params
                selectAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Uses iotid when present and group_id otherwise. The string form matches the keys written by
     * filterRoomName.
     */
    private fun getCacheDevice(paramsBean: ParamsBean): SceneDeviceBean? {
        val key = if (paramsBean.iotid.isNullOrEmpty()) {
            paramsBean.group_id
        } else {
            paramsBean.iotid
        }
        return cacheDeviceMap[key.toString()]
    }

    /**
     * Offers the cached device's full property list and preselects the action's current
     * properties. The result replaces the item at the same position, keeping the method and the
     * other params. Nothing opens if the device is not cached or has null properties.
     */
    private fun editActionDialog(
        scene: ItemsBean,
        position: Int
    ) {
        val device = getCacheDevice(scene.params)
        device?.let {
            val propertys = it.propertys
            if (null == propertys) {
                return
            }
            ActionDialog(
                propertys,
                scene.params.propertys, true
            ).apply {
                it.product_key?.let { pk -> setProductKey(pk) }
                setCompleteListener { action ->
                    val params = scene.params.copy(propertys = action.toMutableList())
                    val sceneDevice = ItemsBean(scene.method, params)
                    chosenActions[position] = sceneDevice
                    selectAdapter.notifyItemChanged(position)
                }
            }.show(supportFragmentManager, "ActionDialog")
        }
    }

    private fun editSelectExecuteDialog(
        scene: ItemsBean,
        position: Int
    ) {
        val device = getCacheDevice(scene.params)

        device?.let {
            // The first argument carries the device's full property list as the choices, and the
            // second carries the action's current params.
            val copy = scene.params.copy(propertys = it.propertys)
            SelectExecuteActionDialog(
                copy,
                scene.params,
                sceneType
            ).apply {
                it.product_key?.let { pk -> setProductKey(pk) }
                // Only the properties are taken from the result (the dialog answers them). The rest of the action's
                // params are kept.
                setCompleteListener { result ->
                    val params = scene.params.copy(propertys = result.toMutableList())
                    val sceneDevice = ItemsBean(scene.method, params)
                    chosenActions[position] = sceneDevice
                    selectAdapter.notifyItemChanged(position)
                }
            }.show(supportFragmentManager, "selectExecuteActionDialog")
        }
    }

    /**
     * Builds a new ParamsBean from the chosen properties plus the device's image and name. Groups
     * also carry group_id and nodes and use the group method, while devices carry iotid and use
     * the device method.
     */
    private fun toActionDialog(scene: SceneDeviceBean) {
        val propertys = scene.propertys
        if (null == propertys || propertys.isEmpty()) {
            return
        }
        ActionDialog(
            propertys, null, true
        ).apply {
            scene.product_key?.let { setProductKey(it) }
            setCompleteListener { paramDatas ->
                val paramsBean = ParamsBean(
                    propertys = paramDatas.toMutableList(), image = scene.image, name = scene.name
                )
                val method: String
                if (scene.iotid.isNullOrEmpty()) {
                    paramsBean.group_id = scene.group_id
                    paramsBean.nodes = scene.nodes
                    method = "mx/action/group/property/set"
                } else {
                    paramsBean.iotid = scene.iotid
                    method = "mx/action/device/property/set"
                }
                chosenActions.add(ItemsBean(method, paramsBean))
                addToSelect()
            }
        }.show(supportFragmentManager, "actionDialog")
    }

    /**
     * The params object and the method are decided before the dialog opens. The callback then
     * overwrites that same object's properties and stores it as the new action.
     */
    private fun toSelectExecuteActionDialog(scene: SceneDeviceBean) {
        val propertys = scene.propertys
        if (null == propertys || propertys.isEmpty()) {
            return
        }
        val copy = ParamsBean(propertys = propertys, image = scene.image, name = scene.name)
        val method: String
        if (scene.iotid.isNullOrEmpty()) {
            copy.group_id = scene.group_id
            method = "mx/action/group/property/set"
            copy.nodes = scene.nodes
        } else {
            copy.iotid = scene.iotid
            method = "mx/action/device/property/set"
        }
        SelectExecuteActionDialog(
            copy, sceneType = sceneType
        ).apply {
            scene.product_key?.let { setProductKey(it) }
            setCompleteListener { result ->
                copy.propertys = result.toMutableList()
                chosenActions.add(ItemsBean(method, copy))
                addToSelect()
            }
        }.show(supportFragmentManager, "selectExecuteActionDialog")
    }

    /**
     * Looks for the room header by room_id. If there is none, a new header holding just this
     * device, followed by the device row, is appended at the end of the list.
     */
    private fun removeFromSelect(sceneDeviceBean: SceneDeviceBean) {
        var roomIndex: Int? = null
        var roomBeanWrapper: RoomBeanWrapper? = null
        for ((index, objectionItem) in unselectedAdapter.data.withIndex()) {
            if (objectionItem is RoomBeanWrapper && objectionItem.room_id == sceneDeviceBean.room_id) {
                roomBeanWrapper = objectionItem
                roomIndex = index
                break
            }
        }
        if (null == roomBeanWrapper) {
            val roomBean = RoomBeanWrapper(
                room_name = sceneDeviceBean.room_name,
                room_id = sceneDeviceBean.room_id,
                devices = arrayListOf(sceneDeviceBean)
            )
            unselectedAdapter.data.add(roomBean)
            unselectedAdapter.data.add(sceneDeviceBean)
            unselectedAdapter.notifyItemRangeInserted(unselectedAdapter.data.size - 2, 2)
            unselectedAdapter.notifyItemRangeChanged(unselectedAdapter.data.size - 2, 2)
        } else {
            val roomBean: RoomBeanWrapper = roomBeanWrapper
            if (!roomBean.devices.contains(sceneDeviceBean)) {
                roomBean.devices.add(sceneDeviceBean)
            }
            // The insert index is the header index plus the wrapper's device count. Example:
            // header at 3 with 2 devices gives index 5.
            // After the rows listed under the header now (moved devices stay in roomBean.devices).
            val indexOf = unselectedAdapter.data.drop(roomIndex!! + 1).takeWhile { it !is RoomBeanWrapper }.size + 1
            unselectedAdapter.data.add(
                indexOf + roomIndex!!,
                sceneDeviceBean
            )
            unselectedAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Expects the new action to be the last entry of chosenActions already, and
     * addedSelectedPosition to point at a device row in the lower list.
     */
    private fun addToSelect() {
        selectAdapter.notifyItemInserted(chosenActions.size - 1)
        selectAdapter.notifyItemRangeChanged(chosenActions.size - 1, 1)
        unselectedAdapter.run {
            val position = addedSelectedPosition
            val list = data
            // Example: data [H0, A1, H2, B3] with position 1. The next row is a header, so rows 1
            // and 0 are removed and two rows from 0 are reported removed. With [H0, A1, C2], only
            // A is removed.
            if (list[position - 1] is RoomBeanWrapper) {
                // The room header goes too when its last listed device is moved
                if (list.size == position + 1 || list[position + 1] is RoomBeanWrapper) {
                    list.removeAt(position)
                    list.removeAt(position - 1)
                    notifyItemRangeRemoved(position - 1, 2)
                    notifyItemRangeChanged(position - 1, list.size - (position - 1))
                } else {
                    list.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, list.size - position)
                }
            } else {
                list.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, list.size - position)
            }
        }
        binding.chosenDeviceList.visibility = View.VISIBLE
        binding.tvAddedTitle.visibility = View.VISIBLE
    }

    /**
     * Collection runs while the lifecycle is at least CREATED and is cancelled when the activity
     * is destroyed.
     */
    private fun fetchList() {
        val flow = viewModel.findDeviceListNoPaging(
            sceneType!!, actionType
        )
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { it ->
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)

                            // A null parse result leaves the list unchanged. The empty view shows
                            // only when neither list has rows. Otherwise the chosen section is
                            // hidden only when nothing is chosen.
                            JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)?.let {
                                unselectedAdapter.data = filterRoomName(it)
                                if (unselectedAdapter.data.isEmpty() && selectAdapter.itemCount == 0) {
                                    binding.tvAddedTitle.visibility = View.GONE
                                    binding.emptyView.visibility = View.VISIBLE
                                } else if (selectAdapter.itemCount == 0) {
                                    binding.chosenDeviceList.visibility = View.GONE
                                    binding.tvAddedTitle.visibility = View.GONE
                                }
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            // Only the loading indicator is turned off here; the adapter data is
                            // left as it was.
                            JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                        }

                        // Shows the state's message as a toast. The empty view appears only when
                        // nothing is chosen, even if earlier device rows are still listed.
                        NetState.Status.ERROR -> {
                            loading(false)
                            it.state.let { state ->
                                showToast(state.message.toString())
                            }
                            if (selectAdapter.itemCount == 0) {
                                binding.chosenDeviceList.visibility = View.GONE
                                binding.tvAddedTitle.visibility = View.GONE
                                binding.emptyView.visibility = View.VISIBLE
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // Groups devices under room headers, leaving out devices that are already chosen
    private fun filterRoomName(devices: List<SceneDeviceBean>): MutableList<Any> {
        // Returns a flat list of RoomBeanWrapper headers, each followed by that room's unchosen
        // devices. As a side effect it caches every device, including chosen ones, so that edit
        // and delete can look them up.
        val list = arrayListOf<Any>()
        devices.forEachIndexed { index, device ->
            if (device.iotid.isNullOrEmpty()) {
                // A null group_id counts as 0, so groups without a positive id are not cached.
                if ((device.group_id ?: 0) > 0) {
                    cacheDeviceMap[device.group_id.toString()] = device
                }
            } else {
                cacheDeviceMap[device.iotid!!] = device
            }
            // A header is emitted whenever room_name differs from the previous device's, so
            // grouping relies on the input listing each room's devices together.
            // One header per room, also when the input does not list each room's devices together.
            if (list.none { it is RoomBeanWrapper && it.room_id == device.room_id }) {
                val result = arrayListOf<SceneDeviceBean>()
                devices.forEach { filterBean ->
                    if (filterBean.room_id == device.room_id && !chosenActions.any {
                            if (it.params.iotid.isNullOrEmpty()) {
                                it.params.group_id == filterBean.group_id
                            } else {
                                it.params.iotid == filterBean.iotid
                            }
                        }) {
                        result.add(filterBean)
                    }
                }
                if (result.isNotEmpty()) {
                    list.add(RoomBeanWrapper(device.room_name, device.room_id, result))
                    list.addAll(result)
                }
            }
        }
        return list
    }


    companion object {
        /**
         * Log tag used by MXLog in the add handler.
         */
        private const val TAG = "DeviceListMultiActivity"
    }

}
