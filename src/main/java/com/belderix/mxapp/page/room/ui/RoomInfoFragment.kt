/*
 * Shows one room's scenes and devices in a two-column grid where each section can be expanded and
 * folded page by page, and keeps device rows in step with mesh and cloud push messages. setRoomId
 * has to run before onInit, which builds the grid, wires the add button and starts the first
 * query. That query fetches scenes and devices at the same time. It builds one flat list holding,
 * per section, a title row, the items and an optional footer row. Footer clicks fetch further
 * pages or replay a cache kept per section, and rows are inserted or removed at the footer's
 * position.
 */
package com.belderix.mxapp.page.room.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.room.viewmodel.RoomViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.IProvider
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.device.ui.MXDeviceFragment
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.HomeAttrManager
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.room.R
import com.belderix.mxapp.page.room.adapter.RoomDataAdapter
import com.belderix.mxapp.page.room.databinding.FragmentRoomInfoBinding
import com.belderix.mxapp.utils.FunctionConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

open class RoomInfoFragment : MXDeviceFragment<FragmentRoomInfoBinding>() {
    /**
     * Stays null until setRoomId runs; queryData then skips every request and only calls its
     * callback, while the fetch paths force-unwrap it.
     */
    var _roomId: Int? = null
    /**
     * Only passed on to PairManager when a device is added from this room.
     */
    private var _roomAddress: Int? = null

    /**
     * Must be called before onInit, because onInit logs and queries with these values straight
     * away.
     */
    fun setRoomId(roomId: Int, roomAddress: Int) {
        _roomId = roomId
        _roomAddress = roomAddress
    }

    internal val vm: RoomViewModel by viewModels()
    private val adapter: RoomDataAdapter by lazy {
        // The click callbacks receive adapter positions, which itemClick and detailClick turn back
        // into entries of adapter.data.
        RoomDataAdapter({ itemClick(it) }, { detailClick(it) })
    }

    override fun updateItemClickState(pos: Int) {
        // Redraws only the row at pos instead of the whole list.
        adapter.notifyItemChanged(pos)
    }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentRoomInfoBinding {
        return FragmentRoomInfoBinding.inflate(inflater)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Order matters: the grid and adapter are attached before queryData can fill them.
        MXLog.i("cxk", "RoomInfoFragment roomId = $_roomId")
        initView()
        inject()
        queryData()
    }

    private fun initView() {
        binding.rvDevice.layoutManager = GridLayoutManager(requireContext(), 2).apply {
            // Titles and footers take both spans so each section header and expand row fills a
            // whole row; scenes and devices sit two per row.
            spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    return when(adapter.data[position]){
                        is DataListTitleBean,is DataListFooterBean->
                            2
                        else-> 1
                    }
                }

            }
        }

        binding.rvDevice.addItemDecoration(
            RVItemDecorationSpace(
                itemSpace = 10.dp2px(),
                lineSpace = 10.dp2px()
            )
        )
        binding.rvDevice.adapter = adapter
    }

    private fun inject() {
        if (FunctionConfigManager.isAddDevice) {
            binding.tvAdd.setOnClickListener {
                // Accounts with the plain user role get a dialog instead of the pairing flow.
                if (RoleManager.isUser){
                    RoleManager.showDialog(requireContext())
                    return@setOnClickListener
                }
                // Stored before navigating so the pairing flow can attach the new device to this
                // room.
                PairManager.setFromRoomInfo(_roomId, _roomAddress)
                MxRouter.build("/page_pair/ProductActivity").navigation(requireContext())
            }
        } else {
            binding.tvAdd.text = getString(R.string.mx_no_device)
        }
    }

    /**
     * Holds the completion callback of the latest queryData call; it runs once the fetch finishes
     * and is then cleared, so a newer call replaces an older pending one.
     */
    private var refreshInvoke: (() -> Unit)? = null

    open fun queryData(complete: (() -> Unit)? = null) {
        refreshInvoke = complete
        // 获取场景，设备数据
        if(_roomId != null) findSceneAndDevice() else complete?.invoke()
    }

    /**
     * 获取常用场景和设备
     */
    private fun findSceneAndDevice() {
        // Both requests start at once through async, but their flows are collected one after the
        // other, so scenes always come before devices in the list.
        lifecycleScope.launch {
            // Stays null when neither request succeeds, which leaves the adapter's current data
            // untouched.
            var finalData: MutableList<Any>? = null

            val sceneDeferred = async {
                vm.findRoomScene(HomeManager.CURRENT_HOME_ID, _roomId!!, sceneSize)
            }
            val deviceDeferred = async {
                deviceVM.findDevices(
                    mapOf(
                        "type" to 3,
                        "home_id" to HomeManager.CURRENT_HOME_ID,
                        "room_id" to _roomId!!,
                        "page_size" to deviceSize,
                        "page_no" to 1
                    )
                )
            }

            // A successful scene reply always replaces the list, even when its page is empty; any
            // other state adds nothing.
            sceneDeferred.await().collect {
                when (it.state) {
                    NetState.SUCCESS -> {
                        val list = JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)
                        finalData = mutableListOf()
                        if (!list.isNullOrEmpty()) {
                            // The footer depends on the server total: total 7 with 4 scenes shown
                            // adds a footer, total 4 does not.
                            val total = JSONObject(it.data!!).getJSONObject("page").getInt("total")
                            // The title carries sceneSize as its type, and loadMoreData later uses
                            // that type to tell scene footers from device footers, which use 0.
                            finalData?.add(DataListTitleBean(sceneSize, dataCount = total))
                            finalData?.addAll(list)

                            if (total > list.size) {
                                finalData?.add(
                                    DataListFooterBean(sceneSize)
                                )
                            }
                        }
                    }

                    else -> {}
                }
            }

            deviceDeferred.await().collect {
                when (it.state) {
                    NetState.SUCCESS -> {
                        // Created here as well, so devices still show when the scene request
                        // failed.
                        if (finalData == null) {
                            finalData = mutableListOf()
                        }
                        val list = JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)
                        if (!list.isNullOrEmpty()) {
                            val total = JSONObject(it.data!!).getJSONObject("page").getInt("total")
                            finalData?.add(DataListTitleBean(0, dataCount = total))
                            finalData?.addAll(list)

                            if (total > list.size) {
                                finalData?.add(
                                    DataListFooterBean(0)
                                )
                            }
                        }
                    }

                    else -> {}
                }
            }

            // The callback runs before the adapter receives the new data.
            refreshInvoke?.invoke()
            finalData?.let {
                adapter.data = it
                adapter.notifyDataSetChanged()
            }
            // The empty layout shows whenever the adapter ends up empty, including when both
            // requests failed and no earlier data was present.
            if (adapter.data.isEmpty()) {
                binding.layoutAdd.visibility = View.VISIBLE
            } else {
                binding.layoutAdd.visibility = View.GONE
            }
            refreshInvoke = null
        }
    }



    /**
     * item点击
     */
    private fun itemClick(pos: Int) {
        // Title rows and any other row types are ignored.
        when(val itemData = adapter.data[pos]){
            is DataListFooterBean->{
                clickFooter(itemData, pos)
            }
            is SceneBean -> {
                val provider: IProvider? = MxRouter.build("/page/scene/SceneManagerProvider").navigation()
                provider?.provide(null, itemData)
            }
            is DeviceBean -> {
                itemDeviceClick(itemData, pos)
            }
        }
    }


    private fun clickFooter(bean: DataListFooterBean, pos: Int){
        // isLoadMoreState true means the footer offers to expand; false means the section is
        // expanded and a click folds it.
        if (bean.isLoadMoreState){
            // Once every page has been fetched, the cache holds all the extra rows and is replayed
            // without a request; otherwise the next page is fetched.
            if (bean.isLoadAllState){
                // The key joins type and id, so a scene footer with id 9 maps to "4_9".
                val key = "${bean.type}_${bean.id}"
                val cacheList = loadMoreDataCacheMap[key]
                if (cacheList != null){
                    // The footer switches to its fold state because the cached rows are now shown.
                    bean.isLoadMoreState = false
                    adapter.insertData(pos, cacheList)
                }else{
                    loadMoreData(bean, pos)
                }
            }else{
                loadMoreData(bean, pos)
            }
        }else{
            foldingMoreData(bean, pos)
        }
    }

    private fun loadMoreData(bean: DataListFooterBean, pos: Int){
        // The footer type selects the request; a type other than sceneSize or 0 does nothing.
        when(bean.type){
            sceneSize->{
                findFavoriteScene(pos, bean)
            }
            0->{
                findDevice(pos, bean.pageNo + 1, bean)
            }
        }
    }



    /**
     * 查找常用场景
     */
    private fun findFavoriteScene(pos: Int, footerBean: DataListFooterBean) {
        // Requests the page after the last one loaded; the first expand asks for page 2, since
        // page 1 came from the initial query.
        val pageNo = footerBean.pageNo + 1
        vm.findRoomScene(
            HomeManager.CURRENT_HOME_ID,
            _roomId!!,
            sceneSize,
            pageNo
        ).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            // Collected while the fragment is at least CREATED: LOADING calls loading(true), while
            // SUCCESS, FILTER and ERROR call loading(false), and ERROR also shows the message as a
            // long toast.
            when (it.state.status) {
                NetState.Status.LOADING -> loading(true)
                NetState.Status.SUCCESS -> {
                    loading(false)
                    JsonUtil.fromJsonMXList(it.data, SceneBean::class.java)?.let { data ->
                        parseLoadMoreData(data, footerBean, pos)
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    ToastUtil.showLongToast(requireContext(), it.state.message.toString())
                }

                else -> {}
            }
        }
    }

    private fun parseLoadMoreData(data: List<Any>, footerBean: DataListFooterBean, pos: Int){
        // Page size for the section: 4 for scenes, 20 for devices.
        var endNum = when(footerBean.type){
            sceneSize->sceneSize
            else->deviceSize
        }

        // A short page means nothing more is left: 3 scenes against a page size of 4 marks the
        // section fully loaded, turns the footer into a fold control and keeps only those 3 rows.
        if (data.size < endNum){
            footerBean.isLoadMoreState = false
            footerBean.isLoadAllState = true
            endNum = data.size
        }

        // A full or larger page is cut down to the page size.
        val cacheData = data.subList(0, endNum)
        footerBean.pageNo = footerBean.pageNo + 1

        // The cache for this footer grows page by page, so folding can remove every extra row at
        // once and a later expand can replay them.
        val key = "${footerBean.type}_${footerBean.id}"
        if (loadMoreDataCacheMap[key] == null){
            val list = mutableListOf<Any>()
            list.addAll(cacheData)
            loadMoreDataCacheMap[key] = list
        }else{
            loadMoreDataCacheMap[key]!!.addAll(cacheData)
        }
        // Rows are inserted at the footer's position, ahead of the footer.
        adapter.insertData(pos, cacheData)
    }

    private fun findDevice(pos: Int, pageNo: Int, footerBean: DataListFooterBean) {
        deviceVM.findDevices(
            mapOf(
                "type" to 3,
                "home_id" to HomeManager.CURRENT_HOME_ID,
                "room_id" to _roomId!!,
                "page_size" to deviceSize,
                "page_no" to pageNo
            )
        ).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            // Same status handling as the scene request: loading toggled, items parsed on success,
            // error message shown as a long toast.
            when (it.state.status) {
                NetState.Status.LOADING -> loading(true)
                NetState.Status.SUCCESS -> {
                    loading(false)
                    JsonUtil.fromJsonMXList(it.data, DeviceBean::class.java)?.let { data ->
                        parseLoadMoreData(data, footerBean, pos)
                    }
                }

                NetState.Status.FILTER -> {
                    loading(false)
                }

                NetState.Status.ERROR -> {
                    loading(false)
                    ToastUtil.showLongToast(requireContext(), it.state.message.toString())
                }

                else -> {}
            }
        }
    }

    private fun foldingMoreData(footerBean: DataListFooterBean, pos: Int){
        // Resets the footer so the next expand starts again from page 2, then removes the cached
        // rows from the adapter; the cache itself is kept.
        footerBean.isLoadMoreState = true
        footerBean.pageNo = 1

        val key = "${footerBean.type}_${footerBean.id}"
        val cacheList = loadMoreDataCacheMap[key]

        cacheList?.let {
            adapter.removeData(pos, it)
        }
    }

    /**
     * 子项点击
     */
    private fun detailClick(pos: Int) {
        // Only device rows react to a detail click.
        when(val itemData = adapter.data[pos]){
            is DeviceBean->{
                detailDeviceClick(itemData)
            }
        }
    }

    /**
     * mesh 消息事件
     */
    fun meshMessageData(dtMap: Map<String, Any>) {
        // A mesh state change redraws the whole list on the main thread.
        if (dtMap.containsKey("device.mesh.state")) {
            lifecycleScope.launch(Dispatchers.Main) {
                adapter.notifyDataSetChanged()
            }
        } else if (dtMap.containsKey("uuid")) {
            val uuid = dtMap["uuid"] as String
            // Scans for the first device whose uuid matches and whose device_type is not 1.
            adapter.data.forEachIndexed { index, data ->
                if (data is DeviceBean) {
                    if (data.uuid == uuid && data.device_type != 1) {
                        // Only devices with at least two properties get their switch dialog
                        // refreshed; the raw data bytes are parsed and mapped to properties using
                        // the home's attribute config JSON.
                        if ((data.propertys?.size ?: 0) >= 2){
                            val localModel = HomeAttrManager.attrConfig
                            localModel?.let { localStr ->
                                val config = JSONObject(localStr)
                                MeshTranscodeUtil.attrTypeToProperties(config, MeshAttrUtil.parseData(dtMap["data"] as ByteArray))?.let { items ->
                                    notifyDataSwitchDialog(data.iotId, data.propertys!!, items)
                                }
                            }
                        }
                        // Because forEachIndexed is inline, this return leaves meshMessageData
                        // itself, so only the first match is handled, even when it has fewer than
                        // two properties.
                        return
                    }
                }
            }
        }
    }


    /**
     * 设备上下线
     */
    fun ilopMessageData(json: JSONObject) {
        // Finds the device row whose iotId matches the message; a message without iotId matches
        // nothing.
        adapter.data.forEachIndexed { index, data ->
            if (data is DeviceBean && json.has("iotId") && json.getString("iotId") == data.iotId) {
                if (json.has("items")){
                    data.propertys?.let {
                        val propertys = it

                        val items = json.getJSONObject("items")
                        // A device with a single property has its value updated in place; the
                        // value is read as a double and truncated, so 1.0 becomes 1.
                        if (propertys.size == 1 && items.has(propertys[0].identifier)){
                            val changedValueJSObject = items.getJSONObject(propertys[0].identifier)
                            if (changedValueJSObject.has("value")){
                                propertys[0].value = changedValueJSObject.getDouble("value").toInt()
                            }
                        }

                        notifyDataSwitchDialog(data.iotId, propertys, items)
                    }
                    // Any property report also marks the device online.
                    data.isOnline = true
                }else if (json.has("status")){
                    // Without items, status decides: only the exact text online counts as online.
                    data.isOnline = json.getString("status") == "online"
                }
                // Only the changed row is redrawn, on the main thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    adapter.notifyItemChanged(index)
                }
                // Leaves ilopMessageData after the first match.
                return
            }
        }
    }

    companion object {
        /**
         * Devices per page, sent as page_size and used to detect a short last page.
         */
        private const val deviceSize = 20
        /**
         * Scenes per page, and also the type value of scene titles and footers.
         */
        private const val sceneSize = 4
    }
}
