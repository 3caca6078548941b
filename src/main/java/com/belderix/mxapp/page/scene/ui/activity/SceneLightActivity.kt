/*
 * Builds the light actions for a scene. The user picks a light preset, either a template returned
 * from the template manager or values set on a property panel, and then picks devices or groups,
 * and on confirm the two are merged into action items routed to the manual or automatic scene
 * page. The preset's properties live in selectPropertyBean, the panel definitions fetched from the
 * view model are cached in cachePropertyBean, and the chosen devices live in adapter.items. A
 * preset must exist before devices can be added, and both are required to confirm. A new preset
 * whose identifiers differ from the old one empties the device list.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.app.Activity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.LightSceneTemplateBean
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.LightSceneDeviceListDialogAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityLightSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog
import com.belderix.mxapp.page.scene.ui.dialog.LightSceneDeviceListDialog
import com.belderix.mxapp.page.scene.utils.LightSceneUtil
import com.belderix.mxapp.scene.util.SceneActionTools
import kotlinx.coroutines.launch

/**
 * 手动场景、自动场景—— “设备控制”功能卡片——灯光
 */
class SceneLightActivity : MXBusinessActivity<ActivityLightSceneBinding>() {
    /**
     * Becomes true once a preset is named on the panel or loaded from a template; after that,
     * finishing the panel only updates the description instead of asking for a name.
     */
    private var hasSetLightScene = false
    private var sceneType: String? = null
    /**
     * Stays -1 when the intent has no "type" extra; it is only forwarded to the template manager.
     */
    private var actionType = -1
    private val viewModel by viewModels<SceneViewModel>()
    /**
     * Property identifiers and values of the current preset, filled with copy() of each source
     * entry; confirm matches device properties against it by identifier.
     */
    private val selectPropertyBean = mutableListOf<PropertyBean>()
    /**
     * Panel property definitions from the server, kept after the first successful fetch so later
     * taps open the panel without a request.
     */
    private val cachePropertyBean = mutableListOf<PropertyBean>()
    /**
     * Cleared and rebuilt on every confirm, so it only holds actions for the current device list.
     */
    private val choseActions: ArrayList<ItemsBean> = ArrayList()

    // Type 1: the chosen devices as a plain list, without selection controls.
    private val adapter by lazy { LightSceneDeviceListDialogAdapter(1) {} }

    override fun getLayoutBinding(): ActivityLightSceneBinding {
        return ActivityLightSceneBinding.inflate(layoutInflater)
    }

    /**
     * 情景管理返回，重新回显模板
     */
    private val launch =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result is expected to carry data: the template as Gson JSON under
                // "template.item". A template without properties changes nothing on screen.
                val lightSceneBean =
                    JsonUtil.fromJson(result.data!!.getStringExtra("template.item"), LightSceneTemplateBean::class.java)
                lightSceneBean?.run {
                    propertys?.let {
                        hasSetLightScene = true
                        // 校验当前选择的灯光属性是否和新灯光属性匹配
                        checkSelectedProperties(it)
                        binding.lightSceneName.text = name
                        val tempalteColor = LightSceneUtil.parseColor(it)
                        binding.lightSceneName.setTextColor(tempalteColor.textColor)
                        binding.lightSceneDesc.text = SceneActionTools.getDescFromProperties(it)
                        binding.llLightScene.background =
                            generateShape(tempalteColor.bgColor, 16)
                    }
                }

            }
        }

    /**
     * 校验当前选择的灯光属性是否和新灯光属性匹配
     */
    private fun checkSelectedProperties(property: List<PropertyBean>) {
        // Devices are kept only if the new preset has the same identifiers as the old one; values
        // are not compared. Example: old [A, B], new [A, C] gives equal sizes, matchCount 1, so
        // the list is cleared; old [A, B], new [B, A] keeps it. Two empty lists also keep it.
        if (selectPropertyBean.size != property.size) {
            // 如果属性数量不匹配，清空列表选中
            adapter.items.clear()
            adapter.notifyDataSetChanged()
        } else {
            // Counts the old entries found in the new list, so a duplicate identifier in the new
            // list cannot raise the count.
            val matchCount = selectPropertyBean.count {
                property.any { p -> p.identifier == it.identifier }
            }
            if (selectPropertyBean.size != matchCount) {
                // 如果属性不匹配，清空列表选中
                adapter.items.clear()
                adapter.notifyDataSetChanged()
            }
        }
        // Visibility is set after the possible clear so the empty view reflects the result.
        binding.devices.visibility = if (adapter.items.isEmpty()) View.GONE else View.VISIBLE
        binding.emptyView.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        // The selection is replaced only after the comparison, which needs the previous
        // identifiers.
        selectPropertyBean.clear()
        property.forEach {
            selectPropertyBean.add(it.copy())
        }
    }


    override fun onInit() {
        // sceneType may be null here; the preset-manager button later unwraps it with !!.
        sceneType = intent.getStringExtra("sceneType")
        actionType = intent.getIntExtra("type", -1)
        initView()
        initEvent()
    }

    private fun initView() {
        // Starts in the empty state until devices are chosen.
        binding.devices.visibility = View.GONE
        binding.emptyView.visibility = View.VISIBLE
        binding.devices.layoutManager = LinearLayoutManager(this)
        binding.devices.adapter = adapter
        binding.llLightScene.background =
            generateShape(getColor(R.color.color_d9f8ff), 16)

        val primaryColor = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.ivAddMode.setColorFilter(primaryColor)
        binding.addLightSceneMode.setTextColor(primaryColor)
        binding.emptyView.iconColor = primaryColor
        binding.addDevice.setBtnBackgroundColor(primaryColor)
    }

    /**
     * 事件监听
     */
    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }.right {
            // Confirm requires a preset first and then at least one device, each with its own
            // toast.
            if (selectPropertyBean.isEmpty()) {
                showToast(getString(R.string.mx_selected_template_hint))
                return@right
            }
            if (adapter.items.isEmpty()) {
                showToast(getString(com.belderix.mxapp.page.scene.R.string.mx_select_device_hint))
                return@right
            }
            choseActions.clear()
            // 过滤属性
            for (sceneDeviceBean in adapter.items) {
                val image = sceneDeviceBean.image
                val name = sceneDeviceBean.name
                // Keeps only the device properties whose identifier is in the preset and writes
                // the preset's value into them. This assigns to the PropertyBean objects held in
                // adapter.items. A device with null propertys gets null here.
                val propertys = sceneDeviceBean.propertys?.filter {
                    val property = selectPropertyBean.find { p -> p.identifier == it.identifier }
                    if (property != null) {
                        it.value = property.value
                    }
                    property != null
                }?.toMutableList()
                val params = ParamsBean(
                    image = image,
                    name = name,
                    propertys = propertys
                )
                // An entry without iotid is treated as a group and sent with group_id and nodes
                // under the group URI; otherwise the device URI with iotid is used.
                if (sceneDeviceBean.iotid.isNullOrEmpty()) {
                    params.group_id = sceneDeviceBean.group_id
                    params.nodes = sceneDeviceBean.nodes
                    choseActions.add(
                        ItemsBean(
                            uri = "mx/action/group/property/set",
                            params = params
                        )
                    )
                } else {
                    params.iotid = sceneDeviceBean.iotid
                    choseActions.add(
                        ItemsBean(
                            uri = "mx/action/device/property/set",
                            params = params
                        )
                    )
                }
            }
            // Only "one_click" goes to the manual scene page; any other value, null included, goes
            // to the automatic one.
            val routePath =
                if (sceneType == "one_click") "/page/scene/ManualSceneActivity"
                else "/page/scene/AutoSceneActivity"
            // The actions go back under "scene.item.list" with fromPage set so the target page can
            // tell where they came from.
            MxRouter.build(routePath)
                .withString("fromPage", "SceneLightActivity")
                .withParcelableArrayList("scene.item.list", choseActions)
                .navigation(this)
        }
        binding.addDevice.setOnClickListener {
            // 添加设备
            if (selectPropertyBean.isEmpty()) {
                // Devices cannot be picked before a preset exists, because the dialog is built
                // from selectPropertyBean.
                showToast(getString(R.string.mx_scene_light_effect_not))
                return@setOnClickListener
            }
            // 添加设备
            val lightSceneDeviceListDialog = LightSceneDeviceListDialog(
                sceneType, selectPropertyBean
            )
            // Passes the current list so the dialog can show it as already selected.
            lightSceneDeviceListDialog.setSelectedDevice(adapter.items)
            // The dialog's result replaces the list entirely rather than appending to it.
            lightSceneDeviceListDialog.setNextListener { devices ->
                adapter.items.clear()
                adapter.items.addAll(devices)
                adapter.notifyDataSetChanged()
                binding.devices.visibility = if (adapter.items.isEmpty()) View.GONE else View.VISIBLE
                binding.emptyView.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
            }
            lightSceneDeviceListDialog.show(supportFragmentManager, "dialog")
        }
        binding.llLightScene.setOnClickListener {
            // The panel definitions are fetched only while the cache is empty, so a failed fetch
            // is retried on the next tap.
            if (cachePropertyBean.isNotEmpty()) {
                showBoard()
            } else {
                getLightSceneProperty()
            }
        }

        // The chosen template comes back through the launch callback above, which fills the name,
        // colours and description.
        binding.addLightSceneMode.setOnClickListener {
            // 跳转到灯光预设页面
            MxRouter.build("/page/scene/TemplateManagerActivity")
                .withString("sceneType", sceneType!!)
                .withInt("type", actionType)
                .navigation(this@SceneLightActivity, launch)
        }
    }


    /**
     * 获取灯光预设面板属性
     */
    private fun getLightSceneProperty() {
        // Each call starts a new collection of the flow, which repeatOnLifecycle(CREATED) keeps
        // running until the activity is destroyed.
        val lightSceneProperty = viewModel.getLightSceneProperty()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                lightSceneProperty.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // A null parse result leaves the cache unchanged and opens no panel.
                            val propertyBeans =
                                JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                            propertyBeans?.let {
                                cachePropertyBean.clear()
                                cachePropertyBean.addAll(propertyBeans)
                                // withStarted holds the dialog until the activity is at least
                                // STARTED, because showing a DialogFragment after state is saved
                                // throws IllegalStateException.
                                lifecycle.withStarted { showBoard() }
                            }
                        }

                        NetState.Status.FILTER -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            when (it.state.code) {
                                else -> {
                                    // Every error code takes this branch, showing the server
                                    // message as text.
                                    showToast(it.state.message.toString())
                                }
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
     * 展示灯光面板
     */
    private fun showBoard() {
        // The panel receives all definitions and the current selection to edit.
        val actionDialog = ActionDialog(cachePropertyBean, selectPropertyBean, true)
        actionDialog.setCompleteListener {
            // 是否设置灯光预设
            if (hasSetLightScene) {
                checkSelectedProperties(it)
                binding.lightSceneDesc.text =
                    SceneActionTools.getDescFromProperties(selectPropertyBean)
            } else {
                // 赋值
                selectPropertyBean.clear()
                // For a new preset the values are stored first, but hasSetLightScene turns true
                // only when a name is confirmed; cancelling the name dialog keeps the values, and
                // the next completion asks for a name again.
                it.forEach { p -> selectPropertyBean.add(p.copy()) }
                // 输入模板名字
                MXDialog.Builder(this)
                   .title(getString(R.string.mx_set_name))
                   .edittextHint(getString(R.string.mx_input_name))
                   .edittextBg(
                       generateStoke(
                           2,
                           ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes),
                           8
                       )
                   )
                   .leftButton(
                       getString(R.string.mx_cancel)
                   ) { dialog, _ ->
                       dialog.dismiss()
                   }.rightButton(
                       getString(R.string.mx_next)
                   ) { dialog, name ->
                       hasSetLightScene = true
                       // The entered name becomes the preset title shown on the card.
                       binding.lightSceneName.text = name
                       binding.lightSceneDesc.text =
                           SceneActionTools.getDescFromProperties(selectPropertyBean)
                       dialog.dismiss()
                   }.create().show()
            }
            // The panel closes as soon as the name dialog is shown, not when that dialog is
            // answered.
            actionDialog.dismiss()
        }
        actionDialog.show(supportFragmentManager, "dialog")
    }
}
