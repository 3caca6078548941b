package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coil.load
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R

/** The scene dialogs' column: content rows, then a confirm row when onConfirm is given. */
abstract class SceneColumnDialog : DialogFragment() {
    protected abstract fun content(column: LinearLayout)
    protected open val onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp2px(16), dp2px(16), dp2px(16), dp2px(16))
            content(this)
            onConfirm?.let { confirm -> addView(text(getString(R.string.mx_confirm)) { dismiss(); confirm() }) }
        }

    protected fun text(value: CharSequence?, click: (() -> Unit)? = null) = TextView(requireContext()).apply {
        text = value
        gravity = Gravity.CENTER
        setPadding(0, dp2px(12), 0, dp2px(12))
        click?.let { setOnClickListener { it() } }
    }

    protected fun picker(max: Int, value: Int) = NumberPicker(requireContext()).apply {
        maxValue = max
        this.value = value
    }
}

/** A message with an OK row. */
class ToastDialog : SceneColumnDialog() {
    private var content: String? = null
    fun setToastContent(content: String) { this.content = content }
    override fun content(column: LinearLayout) { column.addView(text(content)) }
    override val onConfirm: (() -> Unit) = {}
}

/** Confirms removing a scene row; a gateway trigger with a duration may instead be set to run immediately. */
class DeleteSceneItemDialog : SceneColumnDialog() {
    var delListener: (() -> Unit)? = null
    private var showDuration = false
    private var durationListener: (() -> Unit)? = null
    @JvmName("onDelete") fun setDelListener(listener: () -> Unit) { delListener = listener }
    fun setContinueDuration(show: Boolean, performImmediately: Boolean) = apply { showDuration = show && !performImmediately; durationListener = null }
    fun setDurationListener(listener: () -> Unit) { durationListener = listener }
    override fun content(column: LinearLayout) {
        if (showDuration) column.addView(text(getString(R.string.mx_perform_immediately)) { dismiss(); durationListener?.invoke() })
        column.addView(text(getString(R.string.mx_delete)) { dismiss(); delListener?.invoke() })
        column.addView(text(getString(R.string.mx_cancel)) { dismiss() })
    }
}

/** The text of a notification action (argument "message": the text to edit). */
class CreateNotificationDialog : SceneColumnDialog() {
    private var listener: ((String) -> Unit)? = null
    private lateinit var input: EditText
    fun setCompleteListener(listener: (String) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        input = EditText(requireContext()).apply { setText(arguments?.getString("message")) }
        column.addView(input)
    }
    override val onConfirm: (() -> Unit) = { input.text.toString().takeIf { it.isNotBlank() }?.let { listener?.invoke(it) } }
}

/** Hours (when shown), minutes and seconds, e.g. of a delay (arguments "hour", "minute", "second"). */
class ChooseTimeDialog : SceneColumnDialog() {
    private var title: String? = null
    private var showHour = true
    private var showSecond = true
    private var listener: ((Int, Int, Int) -> Unit)? = null
    private val pickers = mutableListOf<NumberPicker>()
    fun setTimeViewData(title: String, showHour: Boolean, showMinute: Boolean = true, showSecond: Boolean = true) {
        this.title = title; this.showHour = showHour; this.showSecond = showSecond
    }
    fun setCompleteListener(listener: (hour: Int, minute: Int, second: Int) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        column.addView(text(title))
        val row = LinearLayout(requireContext())
        listOf("hour" to 23, "minute" to 59, "second" to 59).forEach { (key, max) ->
            pickers += picker(max, arguments?.getInt(key) ?: 0).also { if ((key != "hour" || showHour) && (key != "second" || showSecond)) row.addView(it) }
        }
        column.addView(row)
    }
    override val onConfirm: (() -> Unit) = { listener?.invoke(pickers[0].value, pickers[1].value, pickers[2].value) }
}

/** The delay in seconds (0: at once) before a device event, such as a card taken out, runs its scene. */
class PowerWithCardDelayExecuteDialog : SceneColumnDialog() {
    private var listener: ((Int) -> Unit)? = null
    private lateinit var seconds: NumberPicker
    fun setCompleteListener(listener: (seconds: Int) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        column.addView(text(getString(R.string.mx_time_delay)))
        seconds = picker(59, 0).also { column.addView(it) }
    }
    override val onConfirm: (() -> Unit) = { listener?.invoke(seconds.value) }
}

/** The time of a timer trigger (arguments "hour", "minute"; "repeat" days go back unchanged). */
class TimerDialog : SceneColumnDialog() {
    private var listener: ((Int, Int, String) -> Unit)? = null
    private lateinit var hour: NumberPicker
    private lateinit var minute: NumberPicker
    fun setCompleteListener(listener: (hour: Int, minute: Int, repeat: String) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        hour = picker(23, arguments?.getInt("hour") ?: 0)
        minute = picker(59, arguments?.getInt("minute") ?: 0)
        column.addView(LinearLayout(requireContext()).apply { addView(hour); addView(minute) })
    }
    override val onConfirm: (() -> Unit) = { listener?.invoke(hour.value, minute.value, arguments?.getString("repeat") ?: "*") }
}

/** The scene icons the cloud offers, each with its colour (hex without '#'); a tap picks one. */
class SceneIconAndColorDialog : SceneColumnDialog() {
    data class IconStyle(val imageUrl: String, val color: String)

    private val icons = mutableListOf<SceneIconBean>()
    private var selected: IconStyle? = null
    private var listener: ((String, String) -> Unit)? = null
    val iconItemCount get() = icons.size

    fun setCompleteListener(listener: (imageUrl: String, color: String) -> Unit) { this.listener = listener }
    fun setIconList(list: List<SceneIconBean>) { icons.clear(); icons.addAll(list) }
    fun setImageUrl(imageUrl: String?, color: String?) { if (imageUrl != null && color != null) selected = IconStyle(imageUrl, color) }
    /** The icons from the cloud's answer; [force] (or no icon yet) picks the first one, as if tapped. */
    fun setIconData(data: List<SceneIconBean>?, force: Boolean) {
        setIconList(data.orEmpty())
        if ((force || selected == null) && icons.isNotEmpty()) default_().let { listener?.invoke(it.imageUrl, it.color) }
    }

    /** The first icon, used for a new scene. */
    fun default_(): IconStyle = style(icons.first()).also { selected = it }
    fun default(): IconStyle = default_()

    private fun style(icon: SceneIconBean) = IconStyle(icon.icon_image ?: "", icon.icon_color ?: "FFFFFF")

    override fun content(column: LinearLayout) {
        icons.forEach { icon ->
            column.addView(ImageView(requireContext()).apply {
                load(icon.icon_image)
                isSelected = style(icon) == selected
                setOnClickListener { dismiss(); selected = style(icon); listener?.invoke(selected!!.imageUrl, selected!!.color) }
            }, LinearLayout.LayoutParams(dp2px(40), dp2px(40)))
        }
    }
}

/** Picks how a new automation is triggered: a device change or a timer (the pages at the table's paths). */
class CreateSceneTriggerDialog : SceneColumnDialog() {
    private var sceneType: String? = null
    fun setSceneType(type: String) { sceneType = type }
    override fun content(column: LinearLayout) {
        listOf(R.string.mx_scene_trigger_device to "/page/scene/DeviceListActivity", R.string.mx_scene_timer to "/page/scene/TimerActivity").forEach { (name, path) ->
            column.addView(text(getString(name)) { dismiss(); MxRouter.build(path).withString("sceneType", sceneType ?: "cloud_auto_tca").navigation(requireActivity()) })
        }
    }
}

/** "All conditions" (mx/logic/and) or "any condition" (mx/logic/or). */
class ChooseConditionLogicDialog : SceneColumnDialog() {
    private var listener: ((String) -> Unit)? = null
    fun setLogicChangedListener(listener: (String) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        listOf(R.string.mx_scene_condition_title_and to "mx/logic/and", R.string.mx_scene_condition_title_or to "mx/logic/or").forEach { (name, uri) ->
            column.addView(text(getString(name)) { dismiss(); listener?.invoke(uri) })
        }
    }
}

/**
 * The valid time of an automation (argument "corn": "startMin-endMin startHour-endHour * * days", "isOnce"): start and end
 * hour and minute, then the repeat row gives back the cron and whether it runs once.
 */
class ValidTimeRangeDialog : SceneColumnDialog() {
    private var listener: ((String, Boolean) -> Unit)? = null
    private var sceneType: String? = null
    fun setSceneType(type: String) { sceneType = type }
    fun setCompleteListener(listener: (cron: String, once: Boolean) -> Unit) { this.listener = listener }
    override fun content(column: LinearLayout) {
        val cron = (arguments?.getString("corn") ?: "0-59 0-23 * * *").split(" ")
        val (m, h) = cron[0].split("-") to cron[1].split("-")
        val pickers = listOf(picker(23, h[0].toInt()), picker(59, m[0].toInt()), picker(23, h[1].toInt()), picker(59, m[1].toInt()))
        column.addView(LinearLayout(requireContext()).apply { pickers.forEach { addView(it) } })
        listOf(R.string.mx_every_day to "*", R.string.mx_workday to "1,2,3,4,5", R.string.mx_weekend to "0,6", R.string.mx_execute_once to null).forEach { (name, days) ->
            column.addView(text(getString(name)) {
                dismiss()
                val v = pickers.map { it.value }
                listener?.invoke("${v[1]}-${v[3]} ${v[0]}-${v[2]} * * ${days ?: "*"}", days == null)
            })
        }
    }
}
