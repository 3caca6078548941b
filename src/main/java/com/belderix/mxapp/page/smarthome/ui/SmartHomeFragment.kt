/*
 * Runs the smart-home screen, which has a horizontal strip of home status entries, a two-column
 * grid of sections (titles, device and scene cells, footers) and a location and weather header.
 * onInit sets up both lists, wires the listeners and observers, then loads the status strip, the
 * section data and the current home. Section rows arrive through viewModel.homeDate, and tapping a
 * footer pages more rows in from the view models. Rows added this way are cached per footer key,
 * so folding can remove them and re-expanding a fully loaded section can reinsert them with no
 * request. Mesh and cloud device messages posted on LiveDataBus update the matching device rows in
 * place.
 */
package com.belderix.mxapp.page.smarthome.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.imageLoader
import coil.request.ImageRequest
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.home.bean.LocationBean
import com.belderix.lib.api.home.bean.WeatherBean
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib.api.smart_home.bean.SmartHomeStatusBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.lib_router_api.IProvider
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.DataListFooterBean
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.ui.MXDeviceFragment
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.mesh.MeshAttrUtil
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.smarthome.R
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeStatusAdapter
import com.belderix.mxapp.page.smarthome.consts.SmartHomeStateType
import com.belderix.page.smarthome.databinding.FragmentSmarthomeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import qk.sdk.mesh.meshsdk.MeshHelper

class SmartHomeFragment : MXDeviceFragment<FragmentSmarthomeBinding>() {
    /**
     * Both view models come from viewModels(), so they are scoped to this fragment and not shared
     * with the host activity.
     */
    private val viewModel: SmartHomeViewModel by viewModels()
    private val homeVM: HomeViewModel by viewModels()
    /** The home in use, as the home list gives it (the home-edit entry hands it on). */
    private var home: HomeBean? = null

    companion object {
        private const val TAG = "SmartHomeFragment"
        /**
         * Page size for load-more requests. A returned page shorter than this marks the footer's
         * section as fully loaded in parseLoadMoreData.
         */
        private const val pageSize = 20
        /**
         * Number of rows per section asked for by findHomeData. Page 1 of a load-more request
         * repeats these rows, so parseLoadMoreData skips this many.
         */
        private const val firstSize = 4
    }

    /** ALARM, LIGHT, OTA and LOCAL_BLE entries react to taps (StateClickHandler). */
    private val homeStateAdapter: SmartHomeStatusAdapter by lazy { SmartHomeStatusAdapter(StateClickHandler(this)) }
    /**
     * Grid adapter whose data list is indexed directly by adapter position in the span lookup and
     * in every click handler, so the list and the positions must stay in step.
     */
    private val homeDataAdapter: SmartHomeAdapter by lazy { SmartHomeAdapter(ItemClickHandler(this), DetailClickHandler(this)) }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentSmarthomeBinding {
        return FragmentSmarthomeBinding.inflate(inflater)
    }

    /**
     * Adapters are attached in initView before inject registers observers, so any data an observer
     * delivers already has a list to land in. Section data and status load before the home and
     * weather.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        initView()
        checkViewState()
        inject()
        findHomeData()
        findHome()
    }

    /** The home in use, as the home list gives it, and its weather at the place set for it. */
    private fun findHome() {
        // The weather lookup runs after every successful home-list result, even when no home
        // matches the current id. In that case the null location key makes getWeather show the
        // set-location prompt. Results other than SUCCESS change nothing.
        homeVM.homeList().launchAndCollectIn(this) { r ->
            if (r.state.status == NetState.Status.SUCCESS) JsonUtil.fromJsonMXList(r.data, HomeBean::class.java)
                ?.firstOrNull { it.homeId == HomeManager.CURRENT_HOME_ID }.also { home = it }?.location
                .let { getWeather(it?.location_key, it?.province_name, it?.city_name) }
        }
    }

    /**
     * A device can appear in several sections (room, favourites, shared), so every row whose
     * DeviceBean has the tapped row's uuid is redrawn, not only the tapped position.
     */
    override fun updateItemClickState(pos: Int) {
        val itemData = homeDataAdapter.data[pos]
        if (itemData is DeviceBean) {
            homeDataAdapter.data.forEachIndexed { index, data ->
                if (data is DeviceBean && itemData.uuid == data.uuid)
                    homeDataAdapter.notifyItemChanged(index)
            }
        }
    }

    private fun initView() {
        // Status strip scrolls sideways with 20dp between entries.
        binding.rvStates.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL, false
        )
        binding.rvStates.addItemDecoration(RVLinearItemDecorationSpace(20.dp2px(), 0))
        binding.rvStates.adapter = homeStateAdapter

        binding.rvDevices.apply {
            val gridLayoutManager = GridLayoutManager(this@SmartHomeFragment.context, 2)
            // Titles and footers take both columns, so device and scene cells sit two to a row
            // beneath each title. This relies on homeDataAdapter.data matching the grid's
            // positions.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemData = homeDataAdapter.data[position]
                    return if (itemData is DataListTitleBean || itemData is DataListFooterBean)
                        2 else 1
                }
            }
            layoutManager = gridLayoutManager
        }
        binding.rvDevices.addItemDecoration(
            RVItemDecorationSpace(
                null,
                10.dp2px(),
                null,
                10.dp2px()
            )
        )
        binding.rvDevices.adapter = homeDataAdapter
    }

    private fun checkViewState() {
        // The location row is shown unconditionally. Its text is later set by getWeather or
        // parseWeatherData.
        binding.clLocation.visibility = View.VISIBLE
    }

    private fun inject() {
        // With a valid home id, the spinner is cleared by the homeDate observer once data returns.
        // Without one, "home.refresh" is posted with 1 and the spinner is stopped here, because no
        // reload will arrive to stop it.
        binding.swipeRefreshLayout.setOnRefreshListener {
            if (HomeManager.CURRENT_HOME_ID > 0)
                findHomeData()
            else {
                LiveDataBus.with<Int>("home.refresh").postValue(1)
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }
        binding.clLocation.setOnClickListener {
            // Only owners may open the location screen. Others get the owner dialog.
            if (RoleManager.isNotOwner())
                RoleManager.showOwnerDialog(requireContext())
            else MxRouter.build("/page/home/LocationActivity").withInt(
                "home.id",
                HomeManager.CURRENT_HOME_ID
            ).navigation(requireContext())
        }
        binding.tvHomeEdit.setOnClickListener {
            // Hands over whatever findHome last stored, which stays null until a home-list request
            // has succeeded with a matching home.
            MxRouter.build("/page/smarthome/SmartHomeEditActivity").withParcelable("home.bean", home).navigation(requireContext())
        }

        lifecycleScope.launch { viewModel.importMeshState.collectInjectFlow(this@SmartHomeFragment) }

        // The spinner is cleared before the null check, so a pull-to-refresh always ends even when
        // the value is null. An empty list is still set on the adapter, and the empty view is
        // shown over it.
        viewModel.homeDate.observe(this) {
            binding.swipeRefreshLayout.isRefreshing = false
            if (it == null) return@observe
            binding.emptyView.visibility = if (it.isEmpty())
                View.VISIBLE else View.GONE
            homeDataAdapter.setData(it)
            homeDataAdapter.notifyDataSetChanged()
        }
        LiveDataBus.with<Map<String, Any>>("device.mesh.data")
            .observe(this, {
                meshMessageData(it)
            })

        // The payload is parsed with JSONObject(String), which throws JSONException on text that
        // is not a JSON object.
        LiveDataBus.with<String>("device.cloud.data")
            .observe(this, {
                val obj = JSONObject(it)
                ilopMessageData(obj)
            })

        // Every refresh reloads the sections and status. Only HomeDataRefresh.HOME also reloads
        // the home record and its weather.
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh")
            .observe(this, {
                findHomeData()
                if (it == HomeDataRefresh.HOME) findHome() // another home in use
            })

        // A newly chosen location changes the header and weather directly, without reloading the
        // home list.
        LiveDataBus.with<LocationBean>("location.selected").observe(this, {
            getWeather(it.location_key, it.province_name, it.city_name)
        })
    }

    private fun findHomeData() {
        // Cached load-more rows belong to the section list being replaced. Clearing them keeps a
        // later fold or re-expand from removing or reinserting rows that no longer exist.
        loadMoreDataCacheMap.clear()
        getStatus(HomeManager.CURRENT_HOME_ID)
        viewModel.findHomeData(HomeManager.CURRENT_HOME_ID, firstSize)
    }

    /**
     * Builds the strip list. The LOCAL_BLE entry goes first whenever the mesh is not connected,
     * followed by the given statuses. For example, no statuses while connected gives an empty list
     * and hides the strip. No statuses while disconnected gives only LOCAL_BLE. Two statuses while
     * disconnected gives three entries.
     */
    private fun parseHomeStateData(it: List<SmartHomeStatusBean>?) {
        val data = mutableListOf<SmartHomeStatusBean>()
        if (it.isNullOrEmpty()) {
            if (!MeshHelper.isConnected())
                data.add(SmartHomeStatusBean(type = SmartHomeStateType.LOCAL_BLE.code))
        } else {
            if (MeshHelper.isConnected())
                data.addAll(it)
            else {
                data.add(SmartHomeStatusBean(type = SmartHomeStateType.LOCAL_BLE.code))
                data.addAll(it)
            }
        }
        binding.rvStates.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        homeStateAdapter.setData(data)
    }

    /**
     * Fetches the home's status entries. On SUCCESS, a parsed list replaces the strip, and a null
     * parse leaves the strip as it was. On ERROR, the strip is rebuilt as if there were no
     * statuses, leaving only the LOCAL_BLE entry when disconnected. FILTER changes nothing.
     */
    internal fun getStatus(currentHomeId: Int) {
        lifecycleScope.launch { collectStatusFlow(Lifecycle.State.CREATED, viewModel.findHomeStatus(currentHomeId)) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                }

                NetState.Status.SUCCESS -> {
                    val bean: List<SmartHomeStatusBean>? = JsonUtil.fromJsonMXList(it.data,
                        SmartHomeStatusBean::class.java)
                    if (bean != null)
                        parseHomeStateData(bean)
                }

                NetState.Status.ERROR -> {
                    it.run {
                        state.code
                        val message = state.message
                        data
                        parseHomeStateData(emptyList())
                    }
                }

                NetState.Status.FILTER -> {
                    val bean: List<SmartHomeStatusBean>? = JsonUtil.fromJsonMXList(it.data,
                        SmartHomeStatusBean::class.java)
                    it.run {
                        state.code
                        val message = state.message
                    }
                }
            }
        } }
    }

    internal fun clickAlarm(statusBean: SmartHomeStatusBean) {
        // Two requests start together and neither waits for the other: marking the alarm read, and
        // fetching the device so its panel can open. Both iotid and alarm_id must be non-null, or
        // the !! throws.
        viewModel.updateHomeStatusRead(statusBean.iotid!!, statusBean.alarm_id!!)
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                    }

                    NetState.Status.SUCCESS -> {
                        val bean: Any? = if (it.data.isNullOrEmpty()) null else
                            JsonUtil.fromJson(it.data.toString(), Any::class.java)
                        // The strip is reloaded after the alarm is marked read so it shows the
                        // server's current entries.
                        getStatus(HomeManager.CURRENT_HOME_ID)
                    }

                    NetState.Status.ERROR -> {
                        it.run {
                            state.code
                            val message = state.message
                            data
                        }
                    }

                    NetState.Status.FILTER -> {
                        val bean: Any? = if (it.data.isNullOrEmpty()) null else
                            JsonUtil.fromJson(it.data.toString(), Any::class.java)
                        it.run {
                            state.code
                            val message = state.message
                        }
                    }
                }
            }
        deviceVM.getDevice(statusBean.iotid!!)
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                    }

                    NetState.Status.SUCCESS -> {
                        val data: DeviceBean? = if (it.data.isNullOrEmpty()) null else
                            JsonUtil.fromJson(it.data.toString(), DeviceBean::class.java)
                        // The panel opens only when the device JSON parses to a DeviceBean. Empty
                        // data or a failed fetch opens nothing.
                        if (data != null)
                            MxRouter.build("/page_device/DevicePanelActivity").withParcelable(
                                "device.bean",
                                data
                            ).navigation(requireContext())
                    }

                    NetState.Status.ERROR -> {
                        it.run {
                            state.code
                            val message = state.message
                            data
                        }
                    }

                    NetState.Status.FILTER -> {
                        val bean: DeviceBean? = if (it.data.isNullOrEmpty()) null else
                            JsonUtil.fromJson(it.data.toString(), DeviceBean::class.java)
                        it.run {
                            state.code
                            val message = state.message
                        }
                    }
                }
            }
    }

    internal fun clickLight(statusBean: SmartHomeStatusBean) {
        // Toggle: only an explicit "off" (0) turns the light on, anything else turns it off
        var switchState = 0
        if (statusBean.switch == 0) switchState = 1
        // The new value is written to the bean before the request is sent, and the error branch
        // does not restore it. For example, a switch of 1 becomes 0 locally even if the call then
        // fails.
        statusBean.switch = switchState
        val con = mapOf("Switch" to switchState)
        viewModel.setSmartHomeProperties(
            "light",
            1,
            con,
            HomeManager.CURRENT_HOME_ID,
            statusBean.room_id
        ).launchAndCollectIn(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                }

                NetState.Status.SUCCESS -> {
                    val bean: Any? = if (it.data.isNullOrEmpty()) null else
                        JsonUtil.fromJson(it.data.toString(), Any::class.java)
                    // After success, the strip is reloaded so it reflects the server's state
                    // rather than the local toggle.
                    viewModel.launchMain {
                        getStatus(HomeManager.CURRENT_HOME_ID)
                    }
                }

                NetState.Status.ERROR -> {
                    it.run {
                        state.code
                        val message = state.message
                        data
                        ToastUtil.showToast(requireContext(), "$message")
                    }
                }

                NetState.Status.FILTER -> {
                    val bean: Any? = if (it.data.isNullOrEmpty()) null else
                        JsonUtil.fromJson(it.data.toString(), Any::class.java)
                    it.run {
                        state.code
                        val message = state.message
                    }
                }
            }
        }
    }

    internal fun clickOta() {
        // Accounts with the isUser role get a dialog. Everyone else goes to the OTA list.
        if (RoleManager.isUser()) {
            RoleManager.showDialog(requireContext())
            return
        }
        MxRouter.build("/page/ota/OTAListActivity").navigation(requireContext())
    }

    internal fun itemClick(pos: Int) {
        when (val itemData = homeDataAdapter.data[pos]) {
            is DataListFooterBean -> {
                // isLoadMoreState true means the footer offers more rows, and false means the
                // section is expanded, so a tap folds it. Once a section is fully loaded and then
                // folded, isLoadAllState stays true. The cached rows are then reinserted with no
                // request. If no cache exists, the rows are fetched again from the footer's
                // pageNo.
                if (itemData.isLoadMoreState) {
                    if (itemData.isLoadAllState) {
                        val key = itemData.type.toString() + "_" + itemData.id
                        val oldList =
                            loadMoreDataCacheMap[key]
                        oldList?.let {
                            // Only this cache path clears isLoadMoreState unconditionally. On the
                            // request path, it is cleared only when a short page arrives, so a
                            // partly loaded section keeps asking for the next page on each tap.
                            itemData.isLoadMoreState = false
                            homeDataAdapter.insertData(pos, oldList)
                        } ?: run {
                            loadMoreData(itemData, pos)
                        }
                    } else {
                        loadMoreData(itemData, pos)
                    }
                } else {
                    foldingMoreData(itemData, pos)
                }
            }

            is DataListTitleBean -> {
                // Title types: 0 opens device editing for the room (extendedId, or -1 when
                // absent), 2 opens the shared-device list, 3 the favourite-device editor and 4 the
                // favourite-scene editor. Any other type does nothing.
                when (itemData.type) {
                    0 -> MxRouter.build("/page_device/DeviceEditActivity").withInt(
                        "room_id",
                        itemData.extendedId ?: -1
                    ).withString("room_name", itemData.title ?: "")
                        .navigation(requireContext())

                    2 -> MxRouter.build("/page/share/DeviceShareListActivity").navigation(requireContext())
                    3 -> MxRouter.build("/page/smarthome/SmartHomeEditFavoriteDeviceActivity").navigation(requireContext())
                    4 -> MxRouter.build("/page/smarthome/SmartHomeEditFavoriteSceneActivity").navigation(requireContext())
                }
            }

            is SceneBean -> {
                // Scene rows are passed to whatever provider the route resolves to. Nothing
                // happens if the route yields no provider.
                val provider: IProvider? = MxRouter.build("/page/scene/SceneManagerProvider").navigation()
                provider?.provide(null, itemData)
            }

            is DeviceBean -> {
                itemDeviceClick(itemData, pos)
            }
        }
    }

    private fun loadMoreData(itemData: DataListFooterBean, pos: Int) {
        // Footer types match the title types: 0 pages room devices, 2 shared devices, 3 favourite
        // devices, 4 favourite scenes. Other types load nothing.
        when (itemData.type) {
            0 -> findDevice(pos, "room", itemData)
            2 -> findDevice(pos, "share", itemData)
            3 -> findFavoriteDevice(pos, itemData)
            4 -> findFavoriteScene(pos, itemData)
        }
    }

    internal fun detailClick(pos: Int) {
        // Only device rows react to the detail tap.
        when (val itemData = homeDataAdapter.data[pos]) {
            is DeviceBean -> {
                detailDeviceClick(itemData)
            }
        }
    }

    private fun findFavoriteScene(pos: Int, footerBean: DataListFooterBean) {
        // Pages favourite scenes of the current home from the footer's pageNo. The loading
        // indicator is shown on LOADING and hidden on every other status. Parsed rows go to
        // parseLoadMoreData, and an error shows the server message in a long toast.
        viewModel.findFavoriteScene(
            HomeManager.CURRENT_HOME_ID,
            pageSize,
            footerBean.pageNo
        )
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bean: List<SceneBean>? = JsonUtil.fromJsonMXList(it.data,
                            SceneBean::class.java)
                        bean?.let {
                            parseLoadMoreData(bean, footerBean, pos)
                        }
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        it.run {
                            state.code
                            val message = state.message
                            data
                            ToastUtil.showLongToast(requireContext(), "$message")
                        }
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        val bean: List<SceneBean>? = JsonUtil.fromJsonMXList(it.data,
                            SceneBean::class.java)
                        it.run {
                            state.code
                            val message = state.message
                        }
                    }
                }
            }
    }

    /**
     * Worked example: on page 1, 20 results with firstSize 4 insert 16 rows. The page is full, so
     * the footer keeps offering more and pageNo becomes 2. On page 2, 7 results are fewer than 20,
     * so all 7 are inserted, the footer is marked fully loaded, and the cache for the key now
     * holds 23 rows.
     */
    private fun parseLoadMoreData(data: List<Any>, footerBean: DataListFooterBean, pos: Int) {
        // The first page overlaps the items already shown on the home list
        val newList = if (footerBean.pageNo == 1) {
            if (data.size > firstSize) {
                data.subList(firstSize, data.size)
            } else {
                mutableListOf()
            }
        } else {
            data
        }
        // The short-page test uses the raw result size, not newList. A first page of 3 marks the
        // section fully loaded even though nothing new is inserted.
        if (data.size < pageSize) {
            footerBean.isLoadMoreState = false
            footerBean.isLoadAllState = true
        }
        // pageNo advances even when no new rows are inserted.
        footerBean.pageNo += 1
        if (newList.isEmpty()) return
        // The key is "type_id" and must be built the same way in itemClick and foldingMoreData, or
        // those two will miss the cached rows.
        val key = footerBean.type.toString() + "_" + footerBean.id
        if (loadMoreDataCacheMap[key] == null) {
            val list = mutableListOf<Any>()
            list.addAll(newList)
            loadMoreDataCacheMap[key] = list
        } else {
            // Pages are appended in arrival order, so the cache holds every row inserted for this
            // footer. This is the list that foldingMoreData later removes.
            loadMoreDataCacheMap[key] = (loadMoreDataCacheMap[key]!! + newList).toMutableList()
        }
        homeDataAdapter.insertData(pos, newList)
    }

    /**
     * Pages room or shared devices (area_type "room" or "share") for the footer's id. Status
     * handling matches findFavoriteScene.
     */
    private fun findDevice(pos: Int, area_type: String, footerBean: DataListFooterBean) {
        viewModel.findFavoriteRoomDevice(
            HomeManager.CURRENT_HOME_ID,
            area_type,
            footerBean.id,
            footerBean.pageNo,
            pageSize
        )
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bean: List<DeviceBean>? = JsonUtil.fromJsonMXList(it.data,
                            DeviceBean::class.java)
                        bean?.let {
                            parseLoadMoreData(bean, footerBean, pos)
                        }
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        it.run {
                            state.code
                            val message = state.message
                            data
                            ToastUtil.showLongToast(requireContext(), "$message")
                        }
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        val bean: List<DeviceBean>? = JsonUtil.fromJsonMXList(it.data,
                            DeviceBean::class.java)
                        it.run {
                            state.code
                            val message = state.message
                        }
                    }
                }
            }
    }

    private fun findFavoriteDevice(pos: Int, footerBean: DataListFooterBean) {
        // Favourite devices are paged by home alone, so the footer id is not sent. Status handling
        // matches findFavoriteScene.
        viewModel.findFavoriteDevice(
            mutableMapOf(
                "home_id" to HomeManager.CURRENT_HOME_ID,
                "page_size" to pageSize,
                "page_no" to footerBean.pageNo,
            )
        )
            .launchAndCollectIn(this, Lifecycle.State.CREATED) {
                when (it.state.status) {
                    NetState.Status.LOADING -> {
                        loading(true)
                    }

                    NetState.Status.SUCCESS -> {
                        loading(false)
                        val bean: List<DeviceBean>? = JsonUtil.fromJsonMXList(it.data,
                            DeviceBean::class.java)
                        bean?.let {
                            parseLoadMoreData(bean, footerBean, pos)
                        }
                    }

                    NetState.Status.ERROR -> {
                        loading(false)
                        it.run {
                            state.code
                            val message = state.message
                            data
                            ToastUtil.showLongToast(requireContext(), "$message")
                        }
                    }

                    NetState.Status.FILTER -> {
                        loading(false)
                        val bean: List<DeviceBean>? = JsonUtil.fromJsonMXList(it.data,
                            DeviceBean::class.java)
                        it.run {
                            state.code
                            val message = state.message
                        }
                    }
                }
            }
    }

    /**
     * Folding removes the cached rows from the adapter but keeps them in the cache, and leaves
     * isLoadAllState as it was. That is what lets itemClick reinsert a fully loaded section
     * without a request. Resetting pageNo to 1 makes an unfinished section reload from the start.
     */
    private fun foldingMoreData(itemData: DataListFooterBean, pos: Int) {
        itemData.isLoadMoreState = true
        itemData.pageNo = 1
        val key = itemData.type.toString() + "_" + itemData.id
        val oldList = loadMoreDataCacheMap[key]
        oldList?.let {
            homeDataAdapter.removeData(pos, it)
        }
    }

    /**
     * Handles two message kinds. A "device.mesh.state" message rebuilds the strip for the new
     * connection state and redraws the whole grid. A message with a "uuid" carries raw mesh bytes
     * for one device. The "uuid" value must be a String and "data" a ByteArray, or the casts
     * throw.
     */
    private fun meshMessageData(dtMap: Map<String, Any>) {
        if (dtMap.containsKey("device.mesh.state")) {
            // An empty strip is rebuilt from nothing, giving only the LOCAL_BLE entry when
            // disconnected.
            if (homeStateAdapter.getData().size == 0) {
                parseHomeStateData(emptyList())
            } else {
                // The LOCAL_BLE entry is left out so parseHomeStateData can add it back or leave it
                // out for the new connection state, with no duplicates.
                parseHomeStateData(homeStateAdapter.getData().filter { it.type != SmartHomeStateType.LOCAL_BLE.code })
            }
            lifecycleScope.launch(Dispatchers.Main) {
                homeDataAdapter.notifyDataSetChanged()
            }
        } else if (dtMap.containsKey("uuid")) {
            val uuid = dtMap["uuid"] as String
            homeDataAdapter.data.forEachIndexed { index, any ->
                if (any is DeviceBean && any.uuid == uuid && any.device_type != 1) {
                    val deviceBean = any
                    if ((deviceBean.propertys?.size ?: 0) >= 2) {
                        val attrConfig = AppConfigManager.attrConfig
                        if (attrConfig != null) {
                            val propertysValue = MeshTranscodeUtil.attrTypeToProperties(
                                JSONObject(attrConfig),
                                MeshAttrUtil.parseData(dtMap["data"] as ByteArray)
                            )
                            if (propertysValue != null) {
                                notifyDataSwitchDialog(deviceBean.iotId,
                                    deviceBean.propertys!!,
                                    propertysValue)
                            }
                        }
                    }
                    // Every copy of the device (room, favourites, shared) is handled.
                }
            }
        }
    }

    /**
     * Applies a cloud message to every device row whose iotId matches. Messages without "iotId"
     * change nothing.
     */
    private fun ilopMessageData(json: JSONObject) {
        homeDataAdapter.data.forEachIndexed { index, any ->
            if (any is DeviceBean && json.has("iotId")) {
                val iotId = json.getString("iotId")
                val deviceBean = any
                if (iotId == deviceBean.iotId) {
                    // With "items", a single-property device takes the new value directly, all
                    // items are passed on to notifyDataSwitchDialog, and the device is marked
                    // online. Without "items", a "status" field sets online only when it equals
                    // "online". Either way, the row is redrawn.
                    if (json.has("items")) {
                        val propertysBean: List<PropertyBean>? = deviceBean.propertys
                        if (propertysBean != null) {
                            val items = json.getJSONObject("items")
                            if (propertysBean.size == 1 && items.has(propertysBean[0].identifier)) {
                                val itemJson = items.getJSONObject(propertysBean[0].identifier)
                                if (itemJson.has("value")) {
                                    // The value is read as a double and truncated, so 1.0 and 1.7
                                    // both become 1.
                                    val value = itemJson.getDouble("value").toInt()
                                    propertysBean[0].value = value
                                }
                            }
                            notifyDataSwitchDialog(iotId, propertysBean, items)
                        }
                        deviceBean.isOnline = true
                    } else if (json.has("status")) {
                        deviceBean.isOnline = json.getString("status") == "online"
                    }
                    lifecycleScope.launch(Dispatchers.Main) {
                        homeDataAdapter.notifyItemChanged(index)
                    }
                    // Later rows of the same device (other sections) are refreshed too.
                }
            }
        }
    }

    /**
     * A null or empty location key shows the set-location prompt with no request. Otherwise, the
     * label is set to "province city" and the one-hour weather is fetched. On ERROR,
     * parseWeatherData(null) puts the prompt back over the label that was just written. FILTER
     * leaves the header as it is.
     */
    private fun getWeather(locationKey: String?, province: String? = null, city: String? = null) {
        locationKey?.let {
            if (it.isNotEmpty()) {
                binding.tvLocation.text = "$province $city"
                lifecycleScope.launch { collectWeatherFlow(Lifecycle.State.CREATED, homeVM.getWeatherOneHour(it)) {
                        when (it.state.status) {
                            NetState.Status.LOADING -> {
                            }

                            NetState.Status.SUCCESS -> {
                                val bean: WeatherBean? = if (it.data.isNullOrEmpty()) null else
                                    JsonUtil.fromJson(it.data.toString(), WeatherBean::class.java)
                                if (bean != null)
                                    parseWeatherData(bean)
                            }

                            NetState.Status.ERROR -> {
                                it.run {
                                    state.code
                                    val message = state.message
                                    data
                                    parseWeatherData(null)
                                }
                            }

                            NetState.Status.FILTER -> {
                                val bean: WeatherBean? = if (it.data.isNullOrEmpty()) null else
                                    JsonUtil.fromJson(it.data.toString(), WeatherBean::class.java)
                                it.run {
                                    state.code
                                    val message = state.message
                                }
                            }
                        }
                    } }
            } else
                parseWeatherData(null)
        } ?: run {
            parseWeatherData(null)
        }
    }

    private fun parseWeatherData(weather: WeatherBean?) {
        // No weather means the prompt text, with both the weather block and the icon hidden. The
        // old drawable is cleared so a stale icon cannot reappear.
        if (weather == null) {
            binding.tvLocation.setText(R.string.mx_set_location)
            binding.layoutWeather.visibility = View.GONE
            binding.ivWeather.visibility = View.GONE
            binding.ivWeather.setImageDrawable(null)
            return
        }
        binding.layoutWeather.visibility = View.VISIBLE
        binding.ivWeather.visibility = View.VISIBLE
        // Known weather codes use bundled icons, others fall back to the remote icon
        val imageId = when (weather.weather_icon) {
            1, 2 -> R.mipmap.weather_1_2
            3, 4, 5, 6 -> R.mipmap.weather_3_4_5_6
            7, 8 -> R.mipmap.weather_7_8
            11, 25 -> R.mipmap.weather_11_25
            12, 13, 14, 16, 17 -> R.mipmap.weather_12_13_14_16_17
            15, 18, 26, 29 -> R.mipmap.weather_15_18_26_29
            19, 22 -> R.mipmap.weather_19_22
            20, 21, 23 -> R.mipmap.weather_20_21_23
            32 -> R.mipmap.weather_32
            33, 34 -> R.mipmap.weather_33_34
            35, 36, 37, 38 -> R.mipmap.weather_35_36_37_38
            39, 40, 41, 42 -> R.mipmap.weather_39_40_41_42
            else -> null
        }
        // Coil loads the bundled resource when the code is mapped, and otherwise the remote
        // icon_image into the same view.
        binding.ivWeather.context.imageLoader.enqueue(ImageRequest.Builder(binding.ivWeather.context)
            .data(imageId ?: weather.icon_image)
            .target(binding.ivWeather)
            .build())
        // For example, a temperature of 21 with the phrase Sunny shows as "21°C Sunny ".
        binding.tvWeather.text = "${weather.temperature}°C ${weather.icon_phrase} "
    }
}
