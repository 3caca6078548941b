/*
 * Builds "set property" scene actions that apply one light effect to the chosen devices and
 * groups. The user first fixes a property set, either by picking a template through the result
 * launcher or by editing properties fetched from the view model in ActionDialog. Only then can
 * devices be added through LightSceneDeviceListDialog. selectPropertyBean holds the current
 * properties and selectList the chosen devices, and checkSelectedProperties clears the devices
 * whenever the property identifiers change. The toolbar's right button turns each selected entry
 * into an ItemsBean, posts them on LiveDataBus when actionType is set, and routes to the
 * scene-creation screen that matches sceneType.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.app.Activity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.LightSceneTemplateBean
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivityLightSceneBinding
import com.belderix.mxapp.page.scene.adapter.LightSceneDeviceListDialogAdapter
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog
import com.belderix.mxapp.page.scene.ui.dialog.LightSceneDeviceListDialog
import com.belderix.mxapp.page.scene.utils.LightSceneUtil
import com.belderix.mxapp.page.scene.utils.SceneActionTools
import kotlinx.coroutines.launch

class LightSceneActivity : MXBusinessActivity<ActivityLightSceneBinding>() {

    /**
     * Scene kind read from the "scene.type" extra; it picks the destination screen on confirm and
     * is passed on to both dialogs and the template manager.
     */
    private var sceneType: String? = null
    /**
     * Becomes true once the effect has a name, from a template or from the naming dialog; after
     * that, edits made in ActionDialog go through checkSelectedProperties instead of asking for a
     * name again.
     */
    private var hasSetLightScene: Boolean = false
    private val viewModel: SceneViewModel by viewModels()

    /**
     * Devices and groups chosen for the effect; emptied whenever the property identifiers change.
     */
    private val selectList: ArrayList<SceneDeviceBean> = ArrayList()
    /**
     * Properties of the current light effect; must be non-empty before devices can be added or the
     * scene confirmed.
     */
    private val selectPropertyBean = ArrayList<PropertyBean>()
    /**
     * Full property list from the view model, filled on the first successful load so later taps on
     * the effect card open the panel without another request.
     */
    private val cachePropertyBean: ArrayList<PropertyBean> = arrayListOf()
    /**
     * Rebuilt from scratch on every confirm.
     */
    private val choseActions: ArrayList<ItemsBean> = ArrayList()
    private val adapter: LightSceneDeviceListDialogAdapter by lazy { LightSceneDeviceListDialogAdapter() }

    /**
     * Handles the template picked in TemplateManagerActivity; a non-OK result or a template
     * without properties leaves the screen unchanged.
     */
    private val launch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data!!
                val light =
                    data.getParcelableExtra<LightSceneTemplateBean>("ligntsene.template")
                val property = light?.propertys
                if (property != null) {
                    hasSetLightScene = true
                    // Runs before the card is redrawn, so devices that don't fit the new template
                    // are dropped first.
                    checkSelectedProperties(property)
                    binding.lightSceneName.text = light.name
                    // Card text and background colors are derived from the template's properties.
                    val color = LightSceneUtil.parseColor(property)
                    binding.lightSceneName.setTextColor(color.textColor)
                    binding.lightSceneDesc.text = SceneActionTools.getDescFromProperties(property)
                    binding.llLightScene.background = generateShape(color.bgColor, 16)
                }
            }
        }


    override fun getLayoutBinding(): ActivityLightSceneBinding {
        return ActivityLightSceneBinding.inflate(layoutInflater)
    }

    // 场景切换模板时，如果有选中灯时，检查已选中的灯属性，与传递过来的模板属性做匹配，不相同时则将列表清空
    private fun checkSelectedProperties(property: List<PropertyBean>) {
        // Matches by identifier only, so new values under the same identifiers keep the device
        // list. Example: selected [Brightness, ColorTemp] against new [Brightness, Color] has size
        // 2 on both sides but a match count of 1, so the list is cleared; a new list of 3 entries
        // is cleared through the else branch.
        if (selectPropertyBean.size == property.size) {
            selectPropertyBean.count { bean -> property.find { it.identifier == bean.identifier } != null }.let { count ->
                if (selectPropertyBean.size != count) {
                    selectList.clear()
                    adapter.setData(selectList)
                }
            }
        } else {
            selectList.clear()
            adapter.setData(selectList)
        }
        // Visibility follows selectList whether or not it was cleared above.
        binding.devices.isVisible = selectList.isNotEmpty()
        binding.emptyView.isVisible = selectList.isEmpty()
        // Replaces the selection with copies of the incoming properties, so later edits to
        // selectPropertyBean entries don't touch the caller's objects.
        selectPropertyBean.clear()
        property.forEach {
            selectPropertyBean.add(it.copy())
        }
    }

    /**
     * Read from the "type" extra, -1 when absent; any other value makes confirm post the actions
     * on the bus as well as navigating.
     */
    private var actionType: Int = -1
    override fun onInit() {
        sceneType = intent.getStringExtra("scene.type")
        actionType = intent.getIntExtra("type", -1)
        initView()
        initEvent()
    }

    /**
     * Starts in the empty state: list hidden, placeholder shown.
     */
    private fun initView() {
        binding.devices.isVisible = false
        binding.emptyView.isVisible = true
        binding.devices.layoutManager = LinearLayoutManager(this)
        binding.devices.adapter = adapter
        binding.llLightScene.background = generateShape(getColor(R.color.color_d9f8ff), 16)
    }

    private fun initEvent() {
        val act = this
        binding.toolbar.left {
            onBackPressed()
        }.right {
            // Checks run in order: a light effect is required first, then at least one device.
            if (selectPropertyBean.isEmpty()){
                showToast(getString(R.string.mx_selected_template_hint))
                return@right
            }
           if (selectList.isEmpty()) {
                showToast(getString(R.string.mx_select_device_hint))
                return@right
            }
            choseActions.clear()
            selectList.forEach {
                // 设备
                if (it.iotid != null) {
                    val coverImg = it.product_image
                    val paramsBean = ParamsBean(
                        iotId = it.iotid,
                        items = selectPropertyBean,
                        coverImg = coverImg,
                        uuid = it.uuid,
                        title = if (it.nick_name!!.isEmpty()) it.product_name else it.nick_name
                    )

                    val item = ItemsBean("mx/action/device/property/set", paramsBean).apply {
                        needDeleteOld = false
                    }
                    choseActions.add(item)
                } else {
                    //分组
                    val paramsBean = ParamsBean(
                        groupId = it.group_id,
                        coverImg = it.category_group_image,
                        items = selectPropertyBean,
                        nodes = it.nodes,
                        title = it.name
                    )
                    val item = ItemsBean("mx/action/group/property/set", paramsBean).apply {
                        needDeleteOld = false
                    }
                    choseActions.add(item)
                }
            }
            if (actionType != -1) {
                LiveDataBus.with("chosen.actions")
                    .postValue(choseActions)
            }
            // Any other sceneType navigates nowhere, so only the bus post, if any, happens.
            when (sceneType) {
                "cloud_auto" -> {
                    MxRouter.build("/page/scene/CreateAutoSceneActivity")
                        .withParcelableArrayList("chosen.actions", choseActions)
                        .navigation(act)
                }
                // 创建一键执行场景
                "one_click" -> {
                    MxRouter.build("/page/scene/CreateExecutionSceneActivity")
                        .withParcelableArrayList("chosen.actions", choseActions)
                        .navigation(act)
                }
                // 创建本地场景
                "local_auto" -> {
                    MxRouter.build("/page/scene/CreateLocalRuleActivity")
                        .withParcelableArrayList("chosen.actions", choseActions)
                        .navigation(act)
                }
            }
        }

        binding.addDevice.setOnClickListener {
            // Devices are listed against the chosen properties, so the dialog is refused until an
            // effect exists.
            if (selectPropertyBean.isEmpty()) {
                showToast(getString(R.string.mx_scene_light_effect_not))
                return@setOnClickListener
            }
            // The dialog gets the current selection; a non-empty result replaces selectList, while
            // an empty one only switches back to the placeholder.
            LightSceneDeviceListDialog(sceneType, selectPropertyBean, selectList).run {
                setNextListener { sceneDeviceList ->
                    if (sceneDeviceList.isNotEmpty()) {
                        this@LightSceneActivity.binding.devices.isVisible = true
                        this@LightSceneActivity.binding.emptyView.isVisible = false
                        selectList.clear()
                        selectList.addAll(sceneDeviceList)
                        this@LightSceneActivity.adapter.setData(selectList)
                    } else {
                        this@LightSceneActivity.binding.devices.isVisible = false
                        this@LightSceneActivity.binding.emptyView.isVisible = true
                    }
                }
                show(supportFragmentManager, "dialog")
            }
        }

        binding.llLightScene.setOnClickListener {
            // The first tap fetches properties; later taps reuse the cache.
            if (cachePropertyBean.isEmpty()) {
                getLightSceneProperty()
            } else {
                showBoard()
            }
        }

        // The chosen template comes back through the launch callback.
        binding.addLightSceneMode.setOnClickListener {
            MxRouter.build("/page/scene/TemplateManagerActivity")
                .withString("scene.type", sceneType!!)
                .withInt("type", actionType)
                .navigation(act, launch)
        }
    }

    // 获取灯光属性，成功后缓存并弹出面板
    private fun getLightSceneProperty() {
        // The flow is obtained once, and collection restarts each time the lifecycle reaches
        // CREATED.
        val lightSceneProperty = viewModel.getLightSceneProperty()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                lightSceneProperty.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)?.let {
                                cachePropertyBean.clear()
                                cachePropertyBean.addAll(it)
                                // withStarted suspends until the activity is at least STARTED, so
                                // the panel is only shown while the activity is started.
                                lifecycle.withStarted { showBoard() }
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            val filterData = JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                            val filterCode = it.state.code
                            val filterMessage = it.state.message
                        }

                        // Only the message is shown; the cache stays empty, so the next tap on the
                        // card retries.
                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = it.state.code
                            val errorMessage = it.state.message
                            val errorData = it.data
                            showToast(errorMessage.toString())
                        }

                        else -> {}
                    }
                }
            }
        }

    }

    private fun showBoard() {
        // The panel opens prefilled with the current selection.
        ActionDialog(product = null, sceneType = sceneType, actionType, selectPropertyBean).run {
            setCompletePropertyListener {
                // Already named: check device compatibility again and refresh the description,
                // keeping the name.
                if (hasSetLightScene) {
                    checkSelectedProperties(it)
                    this@LightSceneActivity.binding.lightSceneDesc.text = SceneActionTools.getDescFromProperties(selectPropertyBean)
                } else {
                    // First time: store copies, then ask for a name; the effect only counts as set
                    // once a valid name is entered.
                    selectPropertyBean.clear()
                    it.forEach {
                        selectPropertyBean.add(it.copy())
                    }
                    MXDialog.Builder(this@LightSceneActivity)
                        .title(this@LightSceneActivity.getString(R.string.mx_set_name))
                        .edittextHint(this@LightSceneActivity.getString(R.string.mx_input_name))?.edittextBg(
                            generateStoke(
                                2,
                                ContextCompat.getColor(this@LightSceneActivity, R.color.global_main_color),
                                8
                            )
                        )?.leftButton(
                            this@LightSceneActivity.getString(R.string.mx_cancel),
                            { alertDialog, _ -> alertDialog.dismiss() }
                        )
                        ?.rightButton(
                            this@LightSceneActivity.getString(R.string.mx_next),
                            { alertDialog, name ->
                                if (name.isNullOrBlank()) {
                                    this@LightSceneActivity.showToast(this@LightSceneActivity.getString(R.string.mx_no_input))
                                    return@rightButton
                                } else if (name.length > 15) {
                                    this@LightSceneActivity.showToast(this@LightSceneActivity.getString(R.string.mx_name_invalid))
                                    return@rightButton
                                }
                                alertDialog.dismiss()
                                hasSetLightScene = true
                                this@LightSceneActivity.binding.lightSceneName.text = name.trim()
                                this@LightSceneActivity.binding.lightSceneDesc.text = SceneActionTools.getDescFromProperties(selectPropertyBean)
                            },
                            R.drawable.bg_solid_main_color_button
                        )?.create()?.show()
                }
                // The panel closes right after the callback; the naming dialog is shown on its own
                // and is unaffected.
                dismiss()
            }
            show(supportFragmentManager, "dialog")
            // Property choices are passed after show, leaving out the entry whose identifier is
            // "LightMode".
            setProperty(cachePropertyBean.filter { it.identifier != "LightMode" })
        }
    }
}
