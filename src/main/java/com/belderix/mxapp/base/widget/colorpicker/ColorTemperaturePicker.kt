package com.belderix.mxapp.base.widget.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.belderix.mxapp.base.R
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * A colour-temperature dial: a disc shading from warm (top) through white to cool (bottom) with a
 * thumb on its rim. Dragging reports the thumb's angle in radians (atan2 from the centre, y down,
 * so the top is -PI/2 and the bottom PI/2); [setValue] takes 0 (warm) to 100 (cool).
 */
class ColorTemperaturePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnColorSelectedListener {
        /** The colour under the thumb, when the finger lifts. */
        fun onColorSelected(color: Int)

        /** The thumb's angle, for every move. */
        fun onAngle(angle: Float)
    }

    private val warm = ContextCompat.getColor(context, R.color.widget_warm)
    private val cool = ContextCompat.getColor(context, R.color.widget_cool)
    private val discPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.DKGRAY
    }
    private var angle = (-PI / 2).toFloat()
    private var listener: OnColorSelectedListener? = null

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }

    /** Moves the thumb to [value] percent along the right half of the rim, top to bottom. */
    fun setValue(value: Double) {
        angle = (-PI / 2 + value.coerceIn(0.0, 100.0) / 100 * PI).toFloat()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (200 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        discPaint.shader = LinearGradient(
            0f, 0f, 0f, h.toFloat(), intArrayOf(warm, Color.WHITE, cool), null, Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        val radius = min(width, height) / 2f - thumbPaint.strokeWidth * 4
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, radius, discPaint)
        canvas.drawCircle(cx + radius * cos(angle), cy + radius * sin(angle), thumbPaint.strokeWidth * 3, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        angle = atan2(event.y - height / 2f, event.x - width / 2f)
        invalidate()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> listener?.onAngle(angle)
            MotionEvent.ACTION_UP -> listener?.onColorSelected(colorAt(angle))
        }
        return true
    }

    /** Warm at the top, white level with the centre, cool at the bottom. */
    private fun colorAt(angle: Float): Int {
        val depth = (sin(angle) + 1) / 2
        return if (depth < 0.5f) {
            ColorUtils.blendARGB(warm, Color.WHITE, depth * 2)
        } else {
            ColorUtils.blendARGB(Color.WHITE, cool, depth * 2 - 1)
        }
    }
}
