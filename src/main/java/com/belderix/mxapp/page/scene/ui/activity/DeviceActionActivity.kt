/*
 * Lets the user pick a device property value and turns it into a scene condition or action. There
 * are two entry paths. An H5 launch passes only an iotId, so device info is fetched first and a
 * ParamsBean is built from it. A native launch passes the ParamsBean directly. Both paths end in
 * fetchSceneAbility, which fills the adapter. A list click stores abilityBean and calls setAction,
 * which wraps the value into paramsBean and hands it to result. result either posts it on
 * LiveDataBus and finishes, or opens a local-rule or auto-scene page.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.bean.DeviceInfoBean
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.DeviceActionAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityDeviceActionBinding
import com.belderix.mxapp.scene.consts.SceneAbilityType
import com.belderix.mxapp.scene.util.formatInt
import kotlinx.coroutines.launch

class DeviceActionActivity : MXBusinessActivity<ActivityDeviceActionBinding>() {
    private var sceneType: String? = null
    private var paramsBean: ParamsBean? = null
    /**
     * Stays -1 when the "type" extra is absent and on the H5 path, which never reads it. It is
     * compared against fixed codes in fetchSceneAbility and result.
     */
    private var actionType = -1
    private var pirImageUrl = ""
    /**
     * Must be set before setAction runs, because setAction dereferences it with !!. The adapter
     * click listener sets it first.
     */
    var abilityBean: PropertyBean? = null
    /**
     * Handed to the adapter so it can show earlier selections. It is always null on the H5 path.
     */
    private var chosenActionsList: ArrayList<ItemsBean>? = null
    private var isFromH5 = false
    private var iotId: String = ""

    private val deviceViewModel by viewModels<DeviceViewModel>()
    private val viewModel by viewModels<SceneViewModel>()
    /**
     * Created lazily on first access in initView. Every item click reaches setAction with a null
     * compareType.
     */
    private val adapter by lazy {
        DeviceActionAdapter(this).apply {
            setItemClickListener { property: PropertyBean, value: Any? ->
                abilityBean = property
                setAction(value, null)
            }
        }
    }

    override fun getLayoutBinding(): ActivityDeviceActionBinding {
        return ActivityDeviceActionBinding.inflate(layoutInflater)
    }

    /**
     * fetchSceneAbility only reads the adapter inside its collector, so the adapter already exists
     * when data arrives even though initData runs first.
     */
    override fun onInit() {
        initData()
        initView()
        initEvent()
    }

    private fun initData() {
        isFromH5 = intent.getBooleanExtra("from_h5", false)
        if (isFromH5) {
            // A missing iotId returns silently, while an empty one shows a toast. In both cases no
            // request is made and the list stays empty.
            iotId = intent.getStringExtra("iotId") ?: return
            sceneType = intent.getStringExtra("sceneType")
            if (iotId.isEmpty()) {
                ToastUtil.showLongToast(this, getString(R.string.mx_loading_failed))
                return
            }
            deviceViewModel.getDeviceInfo(iotId)

        } else {
            // Without a ParamsBean the method returns before setting the title or fetching
            // anything, leaving an empty screen.
            paramsBean = intent.getParcelableExtra("scene.params.bean") ?: return
            sceneType = intent.getStringExtra("scene.type")
            actionType = intent.getIntExtra("type", -1)
            pirImageUrl = intent.getStringExtra("pir.image.url") ?: ""
            chosenActionsList = intent.getParcelableArrayListExtra("chosen.actions")
            binding.toolbar.title(paramsBean?.name ?: getString(R.string.mx_scene_condition_select))
            fetchSceneAbility()
        }
    }

    private fun initView() {
        binding.deviceActions.layoutManager = LinearLayoutManager(this)
        binding.deviceActions.adapter = adapter
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }

        // On success this builds the paramsBean the rest of the flow needs. group_id is not set
        // here, so the adapter later receives a null group id.
        deviceViewModel.deviceInfoState.observe(this) { netState ->
            when (netState.state.status) {
                NetState.Status.LOADING -> loading(true)
                NetState.Status.SUCCESS -> {
                    loading(false)
                    val deviceInfoBean =
                        JsonUtil.fromJson(netState.data, DeviceInfoBean::class.java)
                    deviceInfoBean?.let {
                        //设置标题栏名称
                        val deviceName = if (it.nickName.isEmpty()) {
                            it.productName
                        } else {
                            it.nickName
                        }
                        binding.toolbar.title(deviceName)

                        paramsBean = ParamsBean(
                            iotid = iotId,
                            name = deviceName,
                            device_key = it.uuid,
                            imgUrl = it.productImage
                        )

                        // On the H5 path the product image becomes the image forwarded to the
                        // local rule creation page.
                        pirImageUrl = it.productImage

                        //获取场景设备能力列表
                        fetchSceneAbility()
                    }
                }

                // The parsed value is discarded; this branch only ends the loading state.
                NetState.Status.FILTER -> {
                    loading(false)
                    JsonUtil.fromJson(netState.data, DeviceInfoBean::class.java)
                }
                NetState.Status.ERROR -> {
                    loading(false)
                    showToast(netState.state.message.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * 获取设备场景能力列表
     */
    private fun fetchSceneAbility() {
        // Picks which ability list to request. For example, "cloud_auto" with actionType 4 yields
        // ACTION, while "cloud_auto" reached from H5 (actionType -1) yields CONDITION. Any unknown
        // or null sceneType sends -1.
        val actionType =
            when (this.sceneType) {
                "one_click" -> SceneAbilityType.ACTION.value
                "local_auto" -> {
                    if (this.actionType == 6) { // 执行联动
                        SceneAbilityType.ACTION.value
                    } else {
                        SceneAbilityType.CONDITION.value
                    }
                }

                "cloud_auto" -> {
                    if (this.actionType == 4) { // 执行联动
                        SceneAbilityType.ACTION.value
                    } else {
                        SceneAbilityType.CONDITION.value
                    }
                }

                else -> {
                    -1
                }
            }
        // Throws if paramsBean or sceneType is null. On the H5 path sceneType is null whenever the
        // "sceneType" extra is missing.
        val sceneAbilityList = viewModel.getSceneAbilityList(
            paramsBean?.iotid!!,
            actionType,
            sceneType!!
        )
        // Collection runs while the activity is at least CREATED. Every call to this method starts
        // one more collector.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                sceneAbilityList.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val dataList =
                                JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                            // A null parse result leaves the list unchanged. Otherwise the adapter
                            // is configured with the iot id, the group id and the chosen actions
                            // before the data is applied.
                            dataList?.let { result ->
                                adapter.setIotId(paramsBean?.iotid!!)
                                    .setGroupId(paramsBean?.group_id)
                                    .setChosenActions(chosenActionsList)
                                    .notifyData(result)
                            }
                        }

                        NetState.Status.FILTER -> {
                            JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                        }

                        NetState.Status.ERROR -> {
                            showToast(it.state.message.toString())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Replaces paramsBean.propertys with a one-element list, so each call overwrites the previous
     * selection. Both abilityBean and paramsBean must be non-null.
     */
    fun setAction(value: Any?, compareType: String?) {
        val property = PropertyBean(
            abilityBean!!.identifier,
            abilityBean?.name,
            value,
            compareType,
            abilityBean?.dataType
        )
        paramsBean!!.propertys = arrayListOf(property)
        result(paramsBean!!)
    }

    /**
     * A sceneType other than "local_auto" or "cloud_auto" matches no branch, so a click does
     * nothing.
     */
    private fun result(paramsBean: ParamsBean) {
        when {
            sceneType == "local_auto" -> { // 本地联动
                // Code 9 returns the bean to the waiting screen through the "condition.bean" bus
                // key and closes this page.
                if (actionType == 9) {
                    // 印证动作设置
                    LiveDataBus.with("condition.bean").postValue(paramsBean)
                    finish()
                } else {
                    // 根据原有条件查询有没有对应的场景，没有就创建，有就带走编辑
                    val sceneInfo = viewModel.getSceneInfo(
                        HomeManager.CURRENT_HOME_ID,
                        paramsBean.iotid!!,
                        paramsBean.propertys!![0].identifier,
                        paramsBean.propertys!![0].value.formatInt()
                    )
                    // Each click launches a new collector without cancelling earlier ones.
                    // Repeated clicks can therefore produce repeated navigations.
                    lifecycleScope.launch {
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            sceneInfo.collect {
                                //联网成功，且有数据
                                when (it.state.status) {
                                    NetState.Status.LOADING -> loading(true)
                                    NetState.Status.SUCCESS -> {
                                        loading(false)
                                        // Empty data yields null, so a successful response without
                                        // a scene only clears the loading state and stays on this
                                        // page.
                                        val sceneBean =
                                            if (it.data.isNullOrEmpty()) null
                                            else JsonUtil.fromJson(
                                                it.data!!,
                                                SceneBean::class.java
                                            )
                                        sceneBean?.let { bean ->
                                            MxRouter.build("/page/scene/CreateLocalRuleActivity")
                                                .withInt("scene.id", bean.scene_id)
                                                .withString("type", bean.scene_type)
                                                .withString("fromPage", if (isFromH5) "h5" else "")
                                                .navigation(this@DeviceActionActivity)
                                        }
                                    }

                                    NetState.Status.FILTER -> {
                                        loading(false)

                                        if (!it.data.isNullOrEmpty()) {
                                            JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                                        }
                                    }

                                    // 联网失败或服务器无数据，则进入创建页面
                                    NetState.Status.ERROR -> {
                                        loading(false)
                                        // Navigates to the creation page carrying the full
                                        // condition bean and image URL. This activity is not
                                        // finished.
                                        MxRouter.build("/page/scene/CreateLocalRuleActivity")
                                            .withParcelable("condition.bean", paramsBean)
                                            .withString("pir.image.url", pirImageUrl)
                                            .withString("fromPage", if (isFromH5) "h5" else "")
                                            .navigation(this@DeviceActionActivity)
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }

            // Code 3 returns the bean through "auto.condition.bean" and closes. Any other
            // actionType opens the auto scene creation page with the bean and keeps this activity
            // open.
            sceneType == "cloud_auto" -> { //云端联动
                if (actionType == 3) { // 触发条件设置
                    LiveDataBus.with("auto.condition.bean").postValue(paramsBean)
                    finish()
                } else { // 前往创建
                    MxRouter.build("/page/scene/CreateAutoSceneActivity")
                        .withParcelable("scene.params.bean", paramsBean)
                        .withString("fromPage", if (isFromH5) "h5" else "")
                        .navigation(this@DeviceActionActivity)
                }
            }
        }
    }
}
