/*
 * Draws the letters in equal cells down the view's height and reports the letter under the finger
 * on each down and move, so one slide may report the same letter many times. onDraw and
 * onTouchEvent use the same cells, height divided by the letter count, so the drawn letter and the
 * reported one match.
 */
package com.belderix.mxapp.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.belderix.mxapp.base.R

/**
 * A vertical strip of index letters; touching or sliding over one reports that letter.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** Shown top to bottom in the given order. */
    var letters: Array<String> = emptyArray()
        set(value) {
            field = value
            invalidate()
        }

    private var onTouchLetter: ((String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
        color = ContextCompat.getColor(context, R.color.widget_hint)
    }

    fun setOnTouchLetterListener(listener: (String) -> Unit) {
        onTouchLetter = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((24 * resources.displayMetrics.density).toInt(), widthMeasureSpec)
        setMeasuredDimension(width, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (letters.isEmpty()) return
        val cell = height.toFloat() / letters.size
        // Subtracting half of descent plus ascent (ascent is negative) centres each glyph
        // vertically in its cell instead of resting it on the cell's top.
        val baseline = cell / 2 - (paint.descent() + paint.ascent()) / 2
        letters.forEachIndexed { index, letter ->
            canvas.drawText(letter, width / 2f, cell * index + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no letters the touch is declined so it reaches views beneath; otherwise returning
        // true below keeps the moves coming after the down.
        if (letters.isEmpty()) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_MOVE) {
            // Maps y to a cell: with height 260 and 26 letters, y = 135 gives 13.5, so index 13; a
            // finger past the bottom, e.g. y = 270 giving 27, is clamped to 25, and one above the
            // top to 0.
            val index = (event.y / height * letters.size).toInt().coerceIn(letters.indices)
            onTouchLetter?.invoke(letters[index])
        }
        return true
    }
}
