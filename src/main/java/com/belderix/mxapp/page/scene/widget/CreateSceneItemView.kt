/*
 * Builds its child views in code: a start icon, a column with the start text over its description,
 * a middle icon and text, an end text taking the leftover width, and a 24 dp end icon. Every part
 * except the start and end text starts hidden, and its setter shows it; reset() hides them again,
 * so a reused row drops its optional parts. Each setter returns the view, so a caller chains them
 * and finishes with implement().
 */
package com.belderix.mxapp.page.scene.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.page.scene.R

/**
 * A row of a scene page: start icon, start text with its description, a middle icon and text (the "add" rows),
 * and an end text or icon. Each setter returns the row, so calls chain and end with implement().
 */
class CreateSceneItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val startIconView = ImageView(context)
    private val startContentView = TextView(context)
    private val startDescView = TextView(context)
    private val midIconView = ImageView(context)
    private val midContentView = TextView(context)
    private val endContentView = TextView(context)
    private val endIconView = ImageView(context)

    /** The end text shown, e.g. the scene name. */
    val endDescContent: String?
        get() = endContentView.text?.toString()

    init {
        gravity = Gravity.CENTER_VERTICAL
        // The description sits under the start text inside its own vertical layout.
        val texts = LinearLayout(context).apply { orientation = VERTICAL; addView(startContentView); addView(startDescView) }
        listOf(startIconView, texts, midIconView, midContentView).forEach { addView(it) }
        // Width 0 with weight 1 lets the end text take the space left over, and gravity END pushes
        // its text against the end icon.
        addView(endContentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { gravity = Gravity.CENTER_VERTICAL })
        endContentView.gravity = Gravity.END
        addView(endIconView, LayoutParams(dp2px(24), dp2px(24)))
        // The start and end text are never hidden; only their text changes.
        reset()
    }

    /**
     * Only visibility is reset; text, images, colour filters and backgrounds set earlier stay.
     */
    fun reset() = apply {
        listOf(startIconView, startDescView, midIconView, midContentView, endIconView).forEach { it.visibility = GONE }
    }

    /**
     * Coil loads whatever the icon is; a failed load shows the device placeholder.
     */
    fun startIcon(icon: Any?) = apply { startIconView.visibility = VISIBLE; startIconView.load(icon) { error(R.drawable.scene_ph_device) } }
    /**
     * The icon is loaded first, then the background is set behind it.
     */
    fun startIcon(icon: Any?, background: Int) = startIcon(icon).also { startIconView.setBackgroundResource(background) }
    fun setStartIconColor(color: Int) = apply { startIconView.setColorFilter(color) }
    /**
     * Replaces the icon's layout params with plain LinearLayout params of size × size in pixels.
     */
    fun trimStartIconMeasure(size: Int) = apply { startIconView.layoutParams = LayoutParams(size, size) }
    fun startContent(text: CharSequence?) = apply { startContentView.text = text }
    fun startDesc(text: CharSequence?) = apply { startDescView.visibility = VISIBLE; startDescView.text = text }
    fun midIcon(res: Int, color: Int? = null) = apply {
        midIconView.visibility = VISIBLE
        midIconView.setImageResource(res)
        color?.let { midIconView.setColorFilter(it) }
    }
    fun midContent(text: CharSequence?, color: Int? = null) = apply {
        midContentView.visibility = VISIBLE
        midContentView.text = text
        color?.let { midContentView.setTextColor(it) }
    }
    /**
     * Same as endContentDesc.
     */
    fun endContent(text: CharSequence?) = endContentDesc(text)
    fun endContentDesc(text: CharSequence?) = apply { endContentView.text = text }
    /**
     * Unlike midIcon, this takes a required colour, and a failed load shows the scene placeholder.
     */
    fun endIcon(icon: Any?, color: Int) = apply {
        endIconView.visibility = VISIBLE
        endIconView.load(icon) { error(R.drawable.scene_ph_scene) }
        endIconView.setColorFilter(color)
    }

    /** Lays the row out again after the chained changes. */
    fun implement() = requestLayout()
}
