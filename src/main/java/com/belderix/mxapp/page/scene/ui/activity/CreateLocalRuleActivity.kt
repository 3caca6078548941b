/*
 * Screen for creating or editing a local automatic scene made of one device-property condition and
 * a list of actions. Values arrive first as intent extras in initData and later as LiveDataBus
 * events on the same keys, and both routes feed the same handlers, so a condition or action list
 * is shown the same way whichever route it takes. A sceneId above -1 means edit mode. In edit mode
 * the title, name row, delete button and main button text change, and the main button updates the
 * loaded mSceneBean. Otherwise the main button asks for a name and builds a new SceneBean.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ConditionsBean
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivityCreateLocalRuleBinding
import com.belderix.mxapp.page.scene.ui.dialog.DeviceListDialog
import com.belderix.mxapp.page.scene.utils.SceneActionTools

class CreateLocalRuleActivity : SceneBaseActivity<ActivityCreateLocalRuleBinding>() {
    private var oldSceneName = ""
    override fun getLayoutBinding() = ActivityCreateLocalRuleBinding.inflate(layoutInflater)
    /**
     * The single condition, wrapped in an "mx/logic/and" group. It stays null until a condition
     * bean arrives by extra or by bus, and it becomes the conditions of a newly created SceneBean.
     */
    var conditionsBean: ConditionsBean? = null
    private val conditionDeviceListDialog by lazy {
        DeviceListDialog()
    }

    override fun onInit() {
        super.onInit()
        initData()
        initView()
        inject()
    }

    private fun initData() {
        // These extra keys match the LiveDataBus keys observed in inject, so the starting data and
        // later updates go through parseResult, parseListResult and condition alike.
        val paramsBean = intent.getParcelableExtra<ParamsBean>("scene.params.bean")
        paramsBean?.let {
            parseResult(it)
        }
        val chosenActions =
            intent.getParcelableArrayListExtra<ItemsBean>("chosen.actions")
        chosenActions?.let {
            parseListResult(it)
        }
        iconImageUrl = intent.getStringExtra("pir.image.url")

        val bean = intent.getParcelableExtra<ParamsBean?>("condition.bean")
        if (bean != null) {
            // Wraps the one ParamsBean as the only "mx/condition/device/property" item, so
            // items[0] is always the item that condition and generateSceneName read.
            conditionsBean = ConditionsBean(
                "mx/logic/and",
                arrayListOf(ItemsBean("mx/condition/device/property", bean))
            )
            condition(conditionsBean)
        }
    }

    /**
     * Renders only the first condition item, and does nothing when the bean is null or has no
     * items. The right arrow is hidden in edit mode and shown when creating.
     */
    private fun condition(conditionsBean: ConditionsBean?) {
        conditionsBean?.apply {
            val ifConditionsList = items
            if (ifConditionsList.isNotEmpty()) {
                val params = ifConditionsList[0].params
                val desc = SceneActionTools.getDescFromAction(ifConditionsList[0])
                binding.condition.startIcon(params.image)
                    .trimStartIconMeasure(40.dp2px())
                    .startContent(params.name)
                    .startDesc(desc).apply {
                        if (sceneId > -1) {
                            rightArrowVisibility(false)
                        } else {
                            rightArrowVisibility(true)
                        }

                    }.implement()
            }
        }
    }

    private fun initView() {
        binding.deviceList.background = generateShape(getColor(R.color.global_background_third), 16)
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.addItemDecoration(RVLinearItemDecorationSpace(12.dp2px()))
        binding.deviceList.adapter = adapter

        binding.deleteScene.setText(R.string.mx_del_scene)
        // Edit mode shows the name row with the current sceneName. getEditSceneBeanSuccess
        // refreshes that row once the scene has loaded.
        if (sceneId > -1) {
            binding.toolbar.title(getString(R.string.mx_scene_auto_edit))
            binding.sceneName.visibility = View.VISIBLE
            binding.sceneName.startContent(getString(R.string.mx_name))
                .endContent(sceneName)
                .implement()
            binding.deleteScene.visibility = View.VISIBLE
            binding.next.text = getString(R.string.mx_save)

        } else {
            binding.toolbar.title(getString(R.string.mx_scene_auto_create))
            binding.sceneName.visibility = View.GONE
            binding.deleteScene.visibility = View.GONE
            binding.next.text = getString(R.string.mx_create)
        }
    }

    private fun inject() {
        binding.toolbar.left {
            onBackPressed()
        }
        // Filters the actions before they are passed on. An item with no iotid counts as a group
        // and is kept only if at least one node has a status other than 3; when nodes is null,
        // find yields null and the item is dropped. Any other item is kept unless valid is exactly
        // false, so a null valid still passes. Entries that are not ItemsBean are skipped. For
        // example, a group whose nodes have statuses [3, 3] is dropped, while one with [3, 1] is
        // kept.
        binding.btnAddAction.setOnClickListener {
            // Pass on only usable actions: groups with a node whose status is not 3,
            // and devices not marked invalid
            val actions = ArrayList<ItemsBean>()
            val iterator = adapter.items.iterator()
            while (iterator.hasNext()) {
                when (val item = iterator.next()) {
                    is ItemsBean -> {
                        if (item.params.iotid.isNullOrEmpty()) {
                            val result = item.params.nodes?.find { groupNode ->
                                groupNode.status != 3
                            }
                            if (result != null) {
                                actions.add(item)
                            }
                        } else {
                            if (item.params.valid != false) {
                                actions.add(item)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            MxRouter.build("/page/scene/SelectActionActivity")
                .withParcelableArrayList("chosen.actions", actions)
                .withString("scene.type", "local_auto")
                .withInt("type", 6)
                .navigation(this)
        }

        // Observed with this activity as the lifecycle owner, so the handlers run only while the
        // screen is active and are removed with it.
        LiveDataBus.with<ParamsBean>("scene.params.bean").observe(this) {
            parseResult(it)
        }
        LiveDataBus.with<ArrayList<ItemsBean>>("chosen.actions").observe(this) {
            parseListResult(it)
        }

        // Builds the same single-item AND group as initData, replacing any earlier condition
        // rather than adding to it.
        LiveDataBus.with<ParamsBean>("condition.bean").observe(this) {
            conditionsBean = ConditionsBean(
                "mx/logic/and",
                arrayListOf(ItemsBean("mx/condition/device/property", it))
            )
            condition(conditionsBean)
        }


        binding.condition.setOnClickListener {
        }
        binding.next.setOnClickListener {
            val actions = ArrayList<ItemsBean>()
            // Copies the adapter items into a new list, so the list given to the scene does not
            // change if the adapter's list changes later.
            actions.addAll(adapter.items as ArrayList<ItemsBean>)
            // In edit mode the loaded bean is changed in place: the name comes from the row, the
            // icon color is cleared to an empty string, and the actions are replaced. Its
            // conditions are left as they were, and iconImageUrl must be non-null here or the !!
            // throws.
            if (sceneId > -1) {
                mSceneBean?.apply {
                    name = sceneName
                    icon_image = iconImageUrl!!
                    icon_color = ""
                    this.actions = actions
                    next(this)
                }
            } else {
                // Pre-fills the name dialog with a default built from the condition. If there is
                // no condition, the current sceneName is used.
                generateSceneName()
                MXDialog.Builder(this).title(getString(R.string.mx_set_name))
                    .edittextHint(getString(R.string.mx_input_name))
                    .edittextText(sceneName)
                    .edittextBg(
                        generateStoke(
                            2, ContextCompat.getColor(this, R.color.global_main_color), 8
                        )
                    )
                    .leftButton(getString(R.string.mx_cancel), leftAction = { alertDialog, _ ->
                        alertDialog.cancel()
                    })
                    .rightButton(getString(R.string.mx_confirm), rightAction = { alertDialog, newSceneName ->
                        alertDialog.cancel()
                        if (newSceneName.isNullOrBlank()) {
                            // Blank input is rejected before the length check, and in both cases
                            // the dialog is already closed.
                            showToast(getString(R.string.mx_no_input))
                            return@rightButton
                        }
                        if (newSceneName.length > 15) {
                            showToast(getString(R.string.mx_name_invalid))
                            return@rightButton
                        }
                        setEdit(true)
                        sceneName = newSceneName.trim()
                        sceneName
                        val sceneBean = SceneBean(
                            name = sceneName,
                            icon_image = iconImageUrl!!,
                            icon_color = "",
                            type = "local_auto",
                            actions = actions,
                            conditions = conditionsBean,
                            homeId = HomeManager.CURRENT_HOME_ID
                        )
                        next(sceneBean)
                    }, rightButtonBg = R.drawable.bg_solid_main_color_button).create()
                    .show()
            }
        }
        // This row is visible only in edit mode. It changes sceneName and the shown text only, and
        // the new name is saved later through the main button.
        binding.sceneName.setOnClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(sceneName)
                .edittextBg(
                    generateStoke(
                        2, ContextCompat.getColor(this, R.color.global_main_color), 8
                    )
                )
                .leftButton(getString(R.string.mx_cancel), leftAction = { alertDialog, _ ->
                    alertDialog.cancel()
                })
                .rightButton(getString(R.string.mx_confirm), rightAction = { alertDialog, newSceneName ->
                    alertDialog.cancel()
                    if (newSceneName.isNullOrBlank()) {
                        showToast(getString(R.string.mx_no_input))
                        return@rightButton
                    }
                    if (newSceneName.length > 15) {
                        showToast(getString(R.string.mx_name_invalid))
                        return@rightButton
                    }


                    setEdit(true)
                    sceneName = newSceneName.trim()
                    binding.sceneName.endContent(sceneName)
                        .implement()
                }, rightButtonBg = R.drawable.bg_solid_main_color_button)
                .create()
                .show()
        }
        binding.deleteScene.setOnClickListener {
            // The delete button is visible only in edit mode, where mSceneBean is expected to be
            // loaded; if it is null, the !! throws.
            deleteScene(mSceneBean!!)
        }
    }

    private fun generateSceneName() {
        // Because apply is inline, the return below exits generateSceneName itself, leaving
        // sceneName unchanged when there are no items.
        conditionsBean?.apply{
            if (items.isEmpty()) return
            val item = items[0]
            val deviceName = item.params.name
            // The first property is required: propertys must be non-null and non-empty and its
            // identifier non-null, or this throws.
            val propertyName = item.params.propertys!![0].name
            val conditionSymbolType = SceneActionTools.getDescFromType(
                SceneActionTools.getType(
                    item.params.propertys!![0].dataType?.type,
                    item.params.propertys!![0].identifier!!
                ), item.params.propertys!![0]
            ).toString()
            // For example, device "Lamp", property "Power" and a description "On" give
            // "Lamp-Power-On".
            sceneName = "$deviceName-$propertyName-$conditionSymbolType"
        }
    }

    override fun emptyClickAction() {
        // Unlike the add button, this passes every adapter item to the action picker without
        // filtering.
        MxRouter.build("/page/scene/SelectActionActivity")
            .withParcelableArrayList("chosen.actions", adapter.items as ArrayList<ItemsBean>)
            .withString("scene.type", "local_auto")
            .withInt("type", 6)
            .navigation(this)
    }

    override fun saveAndQuit() {
        // Reuses the main button's handler, so saving on quit follows the same edit-or-create
        // path, including the name dialog when creating.
        binding.next.callOnClick()
    }

    override fun getEditSceneBeanSuccess() {
        mSceneBean?.let {
                // Renders the loaded conditions without assigning them to conditionsBean, which
                // stays as set by extras or the bus.
                condition(it.conditions)


            iconImageUrl = it.icon_image
            iconColor = it.icon_color
            // A blank stored color falls back to the fixed value "FFEDEC".
            if (iconColor.isNullOrBlank()) {
                iconColor = "FFEDEC"
            }
            sceneName = it.name
            oldSceneName = it.name
            // initView ran before the scene loaded, so the name row is refreshed here with the
            // stored name.
            binding.sceneName.endContent(sceneName).implement()
        }
    }

    override fun getSceneItemAdapterType(): String {
        return "task"
    }

    override fun createSceneCloudSuccess() {
    }

}
