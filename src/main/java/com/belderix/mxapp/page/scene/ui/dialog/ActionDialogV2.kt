/*
 * Shows a bottom-anchored dialog where the user picks property actions for one device, then hands
 * back the chosen properties. Once the view exists, and only if a ParamsBean was given, it loads
 * the device's ability list through SceneViewModel. propertyLaunch then sorts those properties
 * into groups and adds one action widget per property to llAction, recording each widget in
 * actionViewList. Properties passed in as already chosen are copied into actionsList first, so
 * each new widget can be prefilled by matching identifier. On Complete, actionsList is rebuilt
 * from the widgets, filtered, and passed either to the properties listener (no ParamsBean) or to
 * result. setProperty can supply the list directly instead of the network load.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.NetStateAblilty
import com.belderix.lib_http.response.BaseListWrapperData
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.business.utils.LiveDataBus
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.DialogActionV2Binding
import com.belderix.mxapp.page.scene.ui.activity.DeviceListActivity
import com.belderix.mxapp.page.scene.utils.SceneActionTools
import com.belderix.mxapp.page.scene.widget.ActionColorAndColorTemperature
import com.belderix.mxapp.page.scene.widget.ActionEnumV2
import com.belderix.mxapp.page.scene.widget.ActionProgressV2
import com.belderix.mxapp.page.scene.widget.ActionStruct
import com.belderix.mxapp.page.scene.widget.ActionSwitch
import com.belderix.mxapp.page.scene.widget.IDeviceActionViewV2
import com.belderix.mxapp.scene.consts.SceneAbilityType
import com.belderix.mxapp.scene.util.formatInt
import kotlinx.coroutines.launch

/**
 * paramsBean names the target device and receives the result; sceneType picks the ability type and
 * the navigation target; an actionType of -1 skips the LiveDataBus post; chosenProperties prefills
 * widgets; isFullScreen switches between full-height and wrap-content layouts.
 */
class ActionDialogV2 constructor(
    private var paramsBean: ParamsBean? = null,
    private val sceneType: String? = null,
    private val actionType: Int = -1,
    private var chosenProperties: MutableList<PropertyBean>? = null,
    private val isFullScreen: Boolean = true
) : DialogFragment(), NetStateAblilty {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: DialogActionV2Binding
    private val viewModel: SceneViewModel by viewModels()
    /**
     * When set, result hands the ParamsBean here and skips the LiveDataBus post, routing and
     * activity finish.
     */
    private var completeListener: ((ParamsBean) -> Unit)? = null
    /**
     * Only invoked on Complete when paramsBean is null, and nothing on that path dismisses the
     * dialog.
     */
    private var completePropertiesListener: ((MutableList<PropertyBean>) -> Unit)? = null

    /**
     * 动作 view list
     */
    private val actionViewList = ArrayList<IDeviceActionViewV2>()

    /**
     * 动作 bean list
     */
    private var actionsList = ArrayList<PropertyBean>()

    /**
     * These are single lazy instances so the switch listener in addSwitchView and the light branch
     * of propertyLaunch both act on the same widget that is placed in llAction.
     */
    private val brightnessProgressView: ActionProgressV2 by lazy { ActionProgressV2(requireContext()) }
    private val colorAndTemperatureView: ActionColorAndColorTemperature by lazy { ActionColorAndColorTemperature(requireContext()) }
    /**
     * Stays null when no light switch is found. propertyLaunch sets it to 100100 on the first
     * light switch and to 100102 if color/temperature properties exist. The switch listener sends
     * state to the brightness view only for 100100 and to the color view otherwise.
     */
    private var lightCategoryId: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogActionV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initDialog needs binding from onCreateView, and initView fills actionsList before any widget
     * is built, so prefill lookups in the add* methods can find earlier choices.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initView()
        initEvent()
        inject()
        fetchProperty()
    }

    private fun initView() {
        // Copies into the dialog's own list, so the clear() on Complete never empties the caller's
        // chosenProperties.
        chosenProperties?.forEach {
            actionsList.add(it)
        }

        if (isFullScreen) {
            binding.cancel.visibility = View.GONE
            binding.ivCancel.visibility = View.VISIBLE
        } else {
            binding.cancel.visibility = View.VISIBLE
            binding.ivCancel.visibility = View.GONE
        }
    }

    private fun initEvent() {

        with(binding) {
            cancel.setOnClickListener {
                dismiss()
            }

            ivCancel.setOnClickListener {
                dismiss()
            }

            complete.setOnClickListener {
                // Clearing drops the prefilled beans, so the result reflects only what the widgets
                // report now, not stale earlier choices.
                actionsList.clear()
                actionViewList.forEach {
                    // The color/temperature widget skips the isPropertySelected check and may add
                    // two beans through colorAndTemperature.
                    if (it is ActionColorAndColorTemperature) {
                        colorAndTemperature(it)
                        return@forEach
                    }
                    if (!it.isPropertySelected()) return@forEach
                    // contains() relies on PropertyBean equality, so a bean already added by
                    // another widget is not listed twice.
                    it.getProperty()?.takeIf {  bean -> !actionsList.contains(bean) }?.let { bean ->
                        actionsList.add(bean)
                    }
                }

                // 如果没有操作任何动作，提示并不进入下一步
                val past = actionsList.filter {
                    (it.dataType?.type == "struct" || (it.value != null && it.value.formatInt() != -1))
                }.toMutableList()

                // past always keeps struct-typed properties and keeps the others only when value
                // is non-null and formatInt() is not -1; for example, a switch left with value
                // null is dropped. If nothing survives, a toast is shown and the dialog stays
                // open.
                if (past.isEmpty()) {
                    ToastUtil.showToast(requireContext(), getString(R.string.mx_scene_no_action))
                    return@setOnClickListener
                }
                if (paramsBean == null) {
                    completePropertiesListener?.invoke(past)
                }
                paramsBean?.let { it1 ->
                    it1.propertys = past
                    result(it1)
                }
            }
        }
    }

    /**
     * For type 1 only the widget's own property is added. For type 2 the brightness property is
     * added before it, so brightness comes first in the list. Any other type adds nothing.
     */
    private fun colorAndTemperature(it: IDeviceActionViewV2) {
        (it as? ActionColorAndColorTemperature)?.let { block ->
            when (block.type) {
                1 -> {
                    it.getProperty()?.takeIf {  bean -> !actionsList.contains(bean) }?.let { bean ->
                        actionsList.add(bean)
                    }
                }
                2 -> {
                    block.brightnessProperty?.takeIf {  bean -> !actionsList.contains(bean) }?.let { bean ->
                        actionsList.add(bean)
                    }
                    it.getProperty()?.takeIf {  bean -> !actionsList.contains(bean) }?.let { bean ->
                        actionsList.add(bean)
                    }
                }
            }
        }
    }

    /**
     * The window background is cleared so the generated shape is the visible background. It uses
     * radii 20, 20, 0, 0 when not full screen and all zero otherwise. The window spans the full
     * width, sits at the bottom, and matches or wraps its height.
     */
    private fun initDialog() {
        dialog?.window?.setBackgroundDrawable(null)
        binding.rootView.background = generateShape(
            requireContext().getColor(R.color.global_background_color),
            ShapeRadius(if (isFullScreen) 0 else 20, if (isFullScreen) 0 else 20, 0, 0)
        )
        val h: Int = if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        val window = dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = h
            gravity = Gravity.BOTTOM
        }
        dialog?.window?.attributes = window
    }

    /**
     * Runs after widgets are added in non-full-screen mode; it puts the window back to
     * wrap-content height and sets a 12dp bottom margin on each child of llAction.
     */
    private fun trimSize() {
        val window = dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        dialog?.window?.attributes = window

        for (i in 0 until binding.llAction.childCount) {
            val params = binding.llAction.getChildAt(i).layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = 12.dp2px()
        }
    }

    private fun inject() {

    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    /**
     * Without a ParamsBean nothing is loaded here, and widgets appear only when setProperty is
     * called.
     */
    private fun fetchProperty() {
        paramsBean?.let {
            fetchSceneAbility()
        }
    }

    /**
     * The three known scene types query ACTION abilities; any other non-empty type passes -1.
     */
    private fun fetchSceneAbility() {
        if (sceneType.isNullOrEmpty()) return

        val iotid: String?
        val abilityType: Int
        when (sceneType) {
            "one_click", "local_auto", "cloud_auto" -> {
                abilityType = SceneAbilityType.ACTION.value
            }
            else -> {
                abilityType = -1
            }
        }
        // Falls back to the first node's iotid when the bean has none of its own.
        iotid = if (paramsBean?.iotid.isNullOrEmpty()) {
            paramsBean?.nodes!![0].iotid
        } else {
            paramsBean?.iotid
        }

        val sceneAbilityList = viewModel.getSceneAbilityList(iotid!!, abilityType, sceneType)
        // A response whose list is null builds no widgets.
        val collector = loadFlow<BaseListWrapperData<PropertyBean>>({ data ->
            data?.list?.let { dataList ->
                propertyLaunch(dataList)
            }
        })
        // 在 CREATED 及以上状态时收集能力列表
        lifecycleScope.launch {
            // Collection runs while the fragment is at least CREATED and is cancelled when it
            // falls below that state.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                sceneAbilityList.collect { collector(it) }
            }
        }
    }

    /**
     * Each add* method follows the same order: add to llAction, then set the margin, then set the
     * property, then register in actionViewList. A bean from actionsList with the same identifier
     * is preferred, so the widget shows the earlier choice; otherwise the freshly loaded bean is
     * used. The switch listener forwards only states above -1.
     */
    private fun addSwitchView(propertyBean: PropertyBean, isLight: Boolean = false) {
        val actionSwitch = ActionSwitch(requireContext()).apply {
            stateChangedListener = {
                if (lightCategoryId != null && it > -1) {
                    if (lightCategoryId == 100100) {
                        brightnessProgressView.switchType(it)
                    } else {
                        colorAndTemperatureView.switchType(it, null)
                    }
                }
            }
            isLight(isLight)
        }.also {
            binding.llAction.addView(it)
            addMargin(it)
        }
        actionsList.find { it1 -> propertyBean.identifier == it1.identifier }?.let {
            actionSwitch.setProperty(it)
        } ?: actionSwitch.setProperty(propertyBean)
        actionViewList.add(actionSwitch)
    }

    /**
     * Enum widget, built with the same prefill-by-identifier pattern as addSwitchView.
     */
    private fun addEnumView(propertyBean: PropertyBean) {
        val actionSwitch = ActionEnumV2(requireContext()).also {
            binding.llAction.addView(it)
            addMargin(it)
        }
        actionsList.find { it1 -> propertyBean.identifier == it1.identifier }?.let {
            actionSwitch.setProperty(it)
        } ?: actionSwitch.setProperty(propertyBean)
        actionViewList.add(actionSwitch)
    }

    /**
     * Struct widget, built with the same prefill-by-identifier pattern.
     */
    private fun addStruct(propertyBean: PropertyBean) {
        val actionSwitch = ActionStruct(requireContext()).also {
            binding.llAction.addView(it)
            addMargin(it)
        }
        actionsList.find { it1 -> propertyBean.identifier == it1.identifier }?.let {
            actionSwitch.setProperty(it)
        } ?: actionSwitch.setProperty(propertyBean)
        actionViewList.add(actionSwitch)
    }

    /**
     * Each call creates a new progress widget, unlike the shared brightness view.
     */
    private fun addProgressView(propertyBean: PropertyBean) {
        val actionSwitch = ActionProgressV2(requireContext()).also {
            binding.llAction.addView(it)
            addMargin(it)
        }
        actionsList.find { it1 -> propertyBean.identifier == it1.identifier }?.let {
            actionSwitch.setProperty(it)
        } ?: actionSwitch.setProperty(propertyBean)
        actionViewList.add(actionSwitch)
    }

    /**
     * Uses the shared lazy view, which can have only one parent, so propertyLaunch calls this for
     * just one property.
     */
    private fun addBrightnessProgressView(propertyBean: PropertyBean) {
        binding.llAction.addView(brightnessProgressView)
        addMargin(brightnessProgressView)
        actionsList.find { it1 -> propertyBean.identifier == it1.identifier }?.let {
            brightnessProgressView.setProperty(it)
        } ?: brightnessProgressView.setProperty(propertyBean)
        actionViewList.add(brightnessProgressView)
    }

    /**
     * Brightness comes from an earlier choice if there is one, otherwise from the loaded list.
     * With no earlier color choice, the chosen switch's value picks the mode, for example switch
     * value 1 gives switchType(1, null) and no switch gives 0. With an earlier color choice, mode
     * 1 is prefilled with that bean.
     */
    private fun addColorAndTempView(properties: MutableList<PropertyBean>) {
        binding.llAction.addView(colorAndTemperatureView)
        addMargin(colorAndTemperatureView)
        colorAndTemperatureView.setPropertyList(properties)
        val colorPropertyBean = actionsList.find { SceneActionTools.isColorAndTemperature(it) }
        var bl = actionsList.find { SceneActionTools.isBrightness(it) }
        if (bl == null) {
            bl = properties.find { SceneActionTools.isBrightness(it) }
        }
        // 默认一个亮度操作
        bl?.let {  colorAndTemperatureView.brightnessProperty = it }
        if (colorPropertyBean == null) {
            val switchBL = actionsList.find { SceneActionTools.isSwitch(it) }
            colorAndTemperatureView.switchType(switchBL?.value.formatInt(0), null)
        } else {
            // 默认颜色和温度
            colorAndTemperatureView.switchType(1, colorPropertyBean)
        }
        actionViewList.add(colorAndTemperatureView)
    }

    /**
     * Must run after addView: addView is what gives the child LinearLayout params, and the cast
     * needs them.
     */
    private fun addMargin(it: View) {
        (it.layoutParams as LinearLayout.LayoutParams).apply {
            bottomMargin = 10.dp2px()
        }.also { p ->
            it.layoutParams = p
        }
    }

    /**
     * The dialog is dismissed first. When no complete listener is set, the bean is posted on
     * LiveDataBus if actionType is not -1, the scene editor for sceneType is opened with the bean,
     * and a hosting DeviceListActivity is finished.
     */
    private fun result(paramsBean: ParamsBean) {
        dismiss()
        this.completeListener?.let {
            it(paramsBean)
        } ?: let {
            if (actionType != -1) {
                LiveDataBus.with("scene.params.bean").postValue(
                    paramsBean
                )
            }

            sceneType?.let {
                when (sceneType) {
                    "one_click" -> {
                        MxRouter.build("/page/scene/CreateExecutionSceneActivity")
                            .withParcelable("scene.params.bean", paramsBean)
                            .navigation(requireContext())
                    }
                    "local_auto" -> {
                        MxRouter.build("/page/scene/CreateLocalRuleActivity").withParcelable("scene.params.bean", paramsBean).navigation(requireContext())
                    }
                    "cloud_auto" -> {
                        MxRouter.build("/page/scene/CreateAutoSceneActivity").withParcelable("scene.params.bean", paramsBean).navigation(requireContext())
                    }
                }
            }

            requireActivity().let { activity ->
                if (activity is DeviceListActivity) activity.finish()
            }
        }
    }

    /**
     * Every incoming value is reset to null, so widgets start unselected unless prefilled from
     * actionsList. The first matching predicate decides the group (struct, switch,
     * color/temperature, enum, then numeric or brightness), and properties matching none are not
     * shown.
     */
    private fun propertyLaunch(list: List<PropertyBean>) {
        val struct = ArrayList<PropertyBean>()
        val switchProperty = ArrayList<PropertyBean>()
        val colorAndTemperature = ArrayList<PropertyBean>()
        val enums = ArrayList<PropertyBean>()
        val progress = ArrayList<PropertyBean>()
        list.forEach {
            it.value = null
            when {
                SceneActionTools.isStruct(it) -> {
                    struct.add(it)
                }
                SceneActionTools.isSwitch(it) -> {
                    switchProperty.add(it)
                    // Only the first light switch sets the id; later ones leave it unchanged.
                    if (lightCategoryId == null && SceneActionTools.isLight(it)) {
                        lightCategoryId = 100100
                    }
                }
                SceneActionTools.isColorAndTemperature(it) -> {
                    colorAndTemperature.add(it)
                }
                SceneActionTools.isEnum(it) -> {
                    enums.add(it)
                }
                SceneActionTools.isDoubleType(it) || SceneActionTools.isIntType(it) || SceneActionTools.isBrightness(it)

                -> {
                    progress.add(it)
                }
            }
        }

        if (lightCategoryId != null) {
            // When an earlier choice has a color property, every switch bean gets value 1 before
            // its widget is built. Numeric properties are merged into the list given to the color
            // widget instead of getting their own views.
            if (colorAndTemperature.isNotEmpty()) {
                lightCategoryId = 100102
                val colorPropertyBean = actionsList.find { SceneActionTools.isColorAndTemperature(it) }
                switchProperty.forEach {
                    if (colorPropertyBean != null) {
                        it.value = 1
                    }
                    addSwitchView(it, true)
                }
                colorAndTemperature.addAll(progress)
                addColorAndTempView(colorAndTemperature)
            } else {
                // Holds the earlier chosen value of the last switch that matches by identifier,
                // and 0 if none matches.
                var selectValue = 0
                switchProperty.forEach {
                    // 不管是什么类型的灯，都必须有开关控制
                    addSwitchView(it, isLight = true)
                    // 取已选动作中该开关的值
                    actionsList.find { it1 -> it.identifier == it1.identifier }?.let { it1 ->
                        selectValue = it1.value.formatInt()
                    }
                }
                // Brightness goes to the shared view, or the first numeric property does when no
                // brightness exists. For example, with progress [A, B] and B brightness, A gets a
                // normal progress view and B the shared view set to selectValue.
                val brightness = progress.find { SceneActionTools.isBrightness(it) } ?: progress.firstOrNull()
                progress.forEach {
                    if (it !== brightness) {
                        addProgressView(it)
                        return@forEach
                    }
                    addBrightnessProgressView(it)
                    brightnessProgressView.switchType(selectValue)
                }
            }
        } else {

            // Non-light devices get structs, then switches, enums and numeric views in that order;
            // color/temperature properties are not shown in this branch.
            struct.forEach {
                addStruct(it)
            }

            switchProperty.forEach {
                addSwitchView(it)
            }

            enums.forEach {
                addEnumView(it)
            }

            progress.forEach {
                addProgressView(it)
            }

        }

        if (!isFullScreen) trimSize()
    }

    /**
     * Deferred until resumed, so binding and context exist when the widgets are built.
     */
    fun setProperty(list: MutableList<PropertyBean>) {
        lifecycleScope.launchWhenResumed {
            propertyLaunch(list)
        }
    }

    /**
     * Taking priority in result over routing and the LiveDataBus post.
     */
    fun setCompleteListener(listener: (ParamsBean) -> Unit) {
        completeListener = listener
    }

    /**
     * Only invoked on Complete when no ParamsBean was given.
     */
    fun setCompletePropertyListener(listener: (MutableList<PropertyBean>) -> Unit) {
        completePropertiesListener = listener
    }

}
