/*
 * Shows a bottom dialog with one editor row per device property, lets the user set values, and
 * hands the chosen properties back through a listener. `onViewCreated` runs `initDialog`, then
 * `initView`, `initEvent` and `propertyLaunch`. `initView` copies the preselected properties into
 * `actionsList` and picks the close control. `propertyLaunch` picks the light or the general
 * layout and adds the rows, tracking each in `actionViewList`. On lights, state listeners on some
 * rows clear conflicting rows. `setProductKey` must be called before the view is created, and the
 * listener must be set before "complete" is tapped.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.DialogActionV2Binding
import com.belderix.mxapp.page.scene.widget.ActionColor
import com.belderix.mxapp.page.scene.widget.ActionColorTemperature
import com.belderix.mxapp.page.scene.widget.ActionEnum
import com.belderix.mxapp.page.scene.widget.ActionProgress
import com.belderix.mxapp.page.scene.widget.ActionStruct
import com.belderix.mxapp.page.scene.widget.ActionSwitch
import com.belderix.mxapp.page.scene.widget.IDeviceActionView
import com.belderix.mxapp.scene.util.SceneActionTools
import com.belderix.mxapp.scene.util.formatInt
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * `deviceProperties` decides which rows exist; the parse methods set each of its `value` fields to
 * null. `selectedProperties` seeds rows whose identifier matches.
 */
class ActionDialog constructor(
    private val deviceProperties: MutableList<PropertyBean>,
    private var selectedProperties: MutableList<PropertyBean>? = null,
    private val isFullScreen: Boolean = false
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this(mutableListOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Receives the filtered properties after the dialog is dismissed; while null, a completed
     * selection is dropped.
     */
    private var completeListener: ((List<PropertyBean>) -> Unit)? = null
    /**
     * True when any device property is a light switch; set in `propertyLaunch` before any row is
     * added, so the add methods can read it.
     */
    private var isLight: Boolean = false
    private var mProductKey: String? = null
    /**
     * Read only by `addColorTempView` during `onViewCreated`, so a key set after the view is built
     * fetches no colour temperature range.
     */
    fun setProductKey(productKey: String) {
        mProductKey = productKey
    }

    private lateinit var binding: DialogActionV2Binding
    /**
     * Holds every added row in creation order. The state listeners walk this list when they fire,
     * so they also reach rows added after them.
     */
    private val actionViewList: ArrayList<IDeviceActionView> = ArrayList()
    private val vm: SceneViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogActionV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initView()
        initEvent()
        propertyLaunch(deviceProperties)
    }

    /**
     * Starts as a copy of the preselected properties, used to seed rows by identifier; "complete"
     * rebuilds it from the rows.
     */
    private val actionsList = ArrayList<PropertyBean>()
    private fun initView() {
        // A null selection leaves this empty, so every row falls back to the device's own
        // property.
        selectedProperties?.forEach {
            actionsList.add(it)
        }

        // Full screen shows the icon close button; otherwise the text cancel button shows.
        if (isFullScreen) {
            binding.cancel.visibility = View.GONE
            binding.ivCancel.visibility = View.VISIBLE
        } else {
            binding.cancel.visibility = View.VISIBLE
            binding.ivCancel.visibility = View.GONE
        }
    }

    private fun initEvent() {
        binding.cancel.setOnClickListener {
            dismiss()
        }
        binding.ivCancel.setOnClickListener {
            dismiss()
        }
        binding.complete.setOnClickListener {
            // Rebuilt from the current rows so the result reflects what the user set; the
            // `contains` check skips a property already added, by `PropertyBean` equality.
            actionsList.clear()
            actionViewList.forEach {
                val property = it.property
                if (property != null && !actionsList.contains(property)) {
                    actionsList.add(property)
                }
            }


            // Struct properties are always kept. Any other property is kept only when its value is
            // non-null and `formatInt` of it is not -1, so an untouched row whose value stays null
            // is dropped.
            val actions = actionsList.filter {
                (it.dataType?.type == "struct") || (it.value != null && formatInt(it.value) != -1)
            }
            // With nothing to return, a toast is shown and the dialog stays open.
            if (actions.isEmpty()) {
                ToastUtil.showToast(
                    requireContext(),
                    requireContext().getString(R.string.mx_scene_no_action)
                )
                return@setOnClickListener
            }
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss()
            completeListener?.invoke(actions)
        }
    }

    private fun initDialog() {
        // Clearing the window background lets the shape drawn on `rootView` be the visible
        // background. The shape uses 20 for the first two `ShapeRadius` values and 0 for the last
        // two, or 0 for all four in full screen.
        dialog?.window?.setBackgroundDrawable(null)
        binding.rootView.background = generateShape(
            requireContext().getColor(R.color.global_background_color),
            ShapeRadius(
                if (isFullScreen) 0 else 20,
                if (isFullScreen) 0 else 20,
                0,
                0
            )
        )

        // Full screen fills the height; otherwise the window wraps its content. Both cases span
        // the width and sit at the bottom.
        val height = if (isFullScreen) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            this.height = height
            gravity = Gravity.BOTTOM
        }
    }

    /**
     * 确保不是全屏时动态适配dialog的高度
     */
    private fun trimSize() {
        // Runs after all rows exist, so the 12dp bottom margin set here replaces the 10dp that
        // `addMargin` gave each `llAction` child.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        for (i in 0 until binding.llAction.childCount) {
            val childAt = binding.llAction.getChildAt(i)
            val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
            layoutParams.bottomMargin = 12.dp2px()
        }
    }

    /**
     * Returns the switch's value as an int so light parsing can tell whether the light is on. For
     * example, "1.0" becomes 1.0 and then 1, and a null value gives 0. In light mode, each switch
     * change calls `updateValueState(false, …)` on every non-switch row, with the second argument
     * true only when the state is at least 1.
     */
    private fun addSwitchView(propertyBean: PropertyBean): Int {
        val actionSwitch = ActionSwitch(requireContext())
        if (isLight) {
            actionSwitch.setStateChangedListener {
                if (it < 1) {
                    actionViewList.forEach {
                        if (it !is ActionSwitch) {
                            it.updateValueState(false, false)
                        }
                    }
                } else {
                    actionViewList.forEach {
                        if (it !is ActionSwitch) {
                            it.updateValueState(false, true)
                        }
                    }
                }
            }
        }
        binding.llAction.addView(actionSwitch)
        addMargin(actionSwitch)
        // A preselected property with the same identifier wins and carries its saved value;
        // otherwise the device property is used, whose value was reset to null.
        val switchProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        actionSwitch.setProperty(switchProperty)
        actionViewList.add(actionSwitch)
        return switchProperty.value?.toString()?.toDouble()?.toInt() ?: 0
    }

    /**
     * In light mode, an enum that is a brightness step or colour temperature step gets a listener.
     * When its state turns positive, the listener clears colour rows and also clears rows of the
     * matching kind: brightness rows for a brightness step, colour temperature rows otherwise.
     */
    private fun addEnumView(propertyBean: PropertyBean) {
        val actionEnum = ActionEnum(requireContext())
        if (isLight) {
            val isBrightness = SceneActionTools.isBrightnessStep(propertyBean)
            val isTemperature = SceneActionTools.isColorTemperatureStep(propertyBean)
            if (isBrightness || isTemperature) {
                actionEnum.setStateChangedListener {
                    if (it > 0) {
                        actionViewList.forEach { view ->
                            if (view is ActionColor) {
                                view.updateValueState(false)
                            } else {
                                if (isBrightness) {
                                    val property = view.property
                                    if (property != null && SceneActionTools.isBrightness(property)) {
                                        view.updateValueState(false)
                                    }
                                } else {
                                    val property = view.property
                                    if (property != null && SceneActionTools.isColorTemperature(property)) {
                                        view.updateValueState(false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        binding.llAction.addView(actionEnum)
        addMargin(actionEnum)
        val enumProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        actionEnum.setProperty(enumProperty)
        actionViewList.add(actionEnum)
    }

    /**
     * Only a brightness row on a light gets light mode and a listener. When its state turns
     * positive, the listener clears colour rows and brightness step rows.
     */
    private fun addProgressView(propertyBean: PropertyBean) {
        val actionProgress = ActionProgress(requireContext())
        if (isLight && SceneActionTools.isBrightness(propertyBean)) {
            actionProgress.setStateChangedListener {
                if (it > 0) {
                    actionViewList.forEach { view ->
                        if (view is ActionColor) {
                            view.updateValueState(false)
                        } else {
                            val property = view.property
                            if (property != null && SceneActionTools.isBrightnessStep(property)) {
                                view.updateValueState(false)
                            }
                        }

                    }
                }
            }
            actionProgress.setLightMode(true)
        }
        binding.llAction.addView(actionProgress)
        addMargin(actionProgress)
        val progressProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        actionProgress.setProperty(progressProperty)
        actionViewList.add(actionProgress)
    }

    private fun addStruct(propertyBean: PropertyBean) {
        val actionStruct = ActionStruct(requireContext())
        binding.llAction.addView(actionStruct)
        addMargin(actionStruct)
        val structProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        actionStruct.setProperty(structProperty)
        actionViewList.add(actionStruct)
    }

    /**
     * The listener is attached whether or not the device is a light. When its state turns
     * positive, it clears colour temperature rows and any row whose property is a colour
     * temperature step, brightness or brightness step.
     */
    private fun addColorView(propertyBean: PropertyBean) {
        val color = ActionColor(requireContext())
        color.setStateChangedListener {
            if (it > 0) {
                actionViewList.forEach { view ->
                    if (view is ActionColorTemperature) {
                        view.updateValueState(false)
                    } else {
                        val property = view.property
                        if (property != null && (SceneActionTools.isColorTemperatureStep(property) || SceneActionTools.isBrightness(property) || SceneActionTools.isBrightnessStep(property))) {
                            view.updateValueState(false)
                        }
                    }
                }
            }
        }
        binding.llAction.addView(color)
        addMargin(color)
        val colorProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        color.setProperty(colorProperty)
        actionViewList.add(color)
    }

    /**
     * When its state turns positive, the listener clears colour rows and colour temperature step
     * rows. With a product key set, the row's range is then updated from the product info flow.
     */
    private fun addColorTempView(propertyBean: PropertyBean) {
        val colorTemp = ActionColorTemperature(requireContext())
        colorTemp.setStateChangedListener {
            if (it > 0) {
                actionViewList.forEach { view ->
                    if (view is ActionColor) {
                        view.updateValueState(false)
                    } else {
                        val property = view.property
                        if (property != null && SceneActionTools.isColorTemperatureStep(property)) {
                            view.updateValueState(false)
                        }
                    }
                }
            }
        }
        binding.llAction.addView(colorTemp)
        addMargin(colorTemp)
        val tempProperty = actionsList.firstOrNull { property ->
            property.identifier == propertyBean.identifier
        } ?: propertyBean
        colorTemp.setProperty(tempProperty)
        actionViewList.add(colorTemp)
        mProductKey?.let {
            val productInfo = vm.getProductInfo(it)
            lifecycleScope.launch {
                // The flow is collected while the fragment is at least CREATED and is restarted if
                // it drops below.
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    productInfo.collect {
                        it.data?.let {
                            val jsonObject = JSONObject(it)
                            val colorTemperatureRange =
                                jsonObject.optString("color_temperature_range")
                            // A value such as "2000-6500" splits into min 2000 and max 6500. A
                            // value that does not split into exactly two parts, including a
                            // missing key, leaves the range unchanged.
                            val split = colorTemperatureRange.split("-")
                            if (split.size == 2) {
                                val min = split[0].toInt()
                                val max = split[1].toInt()
                                colorTemp.setColorTemperatureRange(
                                    min, max
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run after `addView`. Only once the view is added does the `LinearLayout` give it
     * `LinearLayout.LayoutParams`, and the cast depends on that. Reassigning the params makes the
     * new margin take effect.
     */
    private fun addMargin(view: View) {
        val layoutParams = view.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = 10.dp2px()
        view.layoutParams = layoutParams
    }

    /**
     * One light-switch property anywhere in the list is enough to use the light layout; the scan
     * stops at the first one.
     */
    private fun propertyLaunch(propertyList: List<PropertyBean>) {
        for (property in propertyList) {
            if (SceneActionTools.isLightSwitch(property)) {
                isLight = true
                break
            }
        }
        if (isLight) {
            parseLightProperty(propertyList)
        } else {
            parseProperty(propertyList)
        }

        // Full screen already fills the window, so only the wrapped dialog needs its size and
        // margins redone.
        if (!isFullScreen) {
            trimSize()
        }
    }

    /**
     * 解析灯的属性
     */
    private fun parseLightProperty(propertyList: List<PropertyBean>) {
        // Each property lands in the first bucket it matches, so a brightness property that is
        // also numeric is counted once. If several properties match the switch, colour or colour
        // temperature checks, the last one wins. The enum "LightMode" gets no row. Rows are added
        // as: switch, colour, colour temperature, numeric, enum.
        val enums = ArrayList<PropertyBean>()
        val intArgs = ArrayList<PropertyBean>()
        var switchProperty: PropertyBean? = null
        var colorProperty: PropertyBean? = null
        var colorTempProperty: PropertyBean? = null

        for (property in propertyList) {
            property.value = null
            when {
                SceneActionTools.isLightSwitch(property) -> switchProperty = property
                SceneActionTools.isColor(property) -> colorProperty = property
                SceneActionTools.isColorTemperature(property) -> colorTempProperty = property
                SceneActionTools.isBrightness(property) || SceneActionTools.isDouble(property) || SceneActionTools.isInt(property) -> {
                    intArgs.add(property)
                }
                SceneActionTools.isEnum(property) -> {
                    if (property.identifier != "LightMode") {
                        enums.add(property)
                    }
                }
            }
        }

        var switchValue = 0
        switchProperty?.let {
            // Forcing the value to 1 only affects the row when the switch itself was not
            // preselected. `addSwitchView` prefers a preselected property with the same
            // identifier.
            val select = actionsList.firstOrNull { SceneActionTools.isColorAndTemperature(it) } != null
            if (select){ // 已选动作中包含颜色与色温组合属性时，开关置为开
                it.value = 1
            }
            switchValue = addSwitchView(it)
        }
        colorProperty?.let {
            addColorView(it)
        }
        colorTempProperty?.let {
            addColorTempView(it)
        }
        intArgs.forEach {
            addProgressView(it)
        }
        enums.forEach {
            addEnumView(it)
        }
        // Runs after every row exists, so each non-switch row starts enabled or not from the
        // switch. For example, a switch value of 0 passes false.
        actionViewList.forEach { action ->
            if (action !is ActionSwitch) {
                action.updateValueState(null, switchValue != 0)
            }
        }
    }


    /**
     * 解析普通设备的属性
     */
    private fun parseProperty(propertyList: List<PropertyBean>) {
        // Buckets are checked in order: switch, enum, numeric, struct. A property matching none
        // gets no row, though its value is still reset.
        val switchList = ArrayList<PropertyBean>()
        val enumList = ArrayList<PropertyBean>()
        val intArgList = ArrayList<PropertyBean>()
        val structList = ArrayList<PropertyBean>()
        for (property in propertyList) {
            property.value = null
            when {
                SceneActionTools.isSwitch(property) -> switchList.add(property)
                SceneActionTools.isEnum(property) -> enumList.add(property)
                SceneActionTools.isDouble(property) || SceneActionTools.isInt(property) -> intArgList.add(property)
                SceneActionTools.isStruct(property) -> structList.add(property)
            }
        }

        // The switch value is not used here, since general devices have no rows tied to a switch.
        switchList.forEach { prop ->
            addSwitchView(prop)
        }
        enumList.forEach {
            addEnumView(it)
        }
        intArgList.forEach {
            addProgressView(it)
        }
        structList.forEach {
            addStruct(it)
        }
    }

    /**
     * Replaces any earlier listener; only the latest one receives the result.
     */
    fun setCompleteListener(listener: (List<PropertyBean>) -> Unit) {
        completeListener = listener
    }

}
