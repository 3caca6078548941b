/*
 * Draws one circle whose colour and fill follow a three-value state, and moves that state along
 * through two delayed runnables posted on the view. The loading and success colours equal the idle
 * colour until their chained setters are called. Calling execute again first cancels the pending
 * steps, so the timeline restarts instead of overlapping.
 */
package com.belderix.lib_widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.belderix.mxapp.R

/**
 * A round "run" button. [execute] turns its ring to the loading colour, fills it with the success
 * colour a second later, and returns it to the grey ring after another second.
 */
class CircleStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val idleColor = ContextCompat.getColor(context, R.color.widget_track)
    private var loadingColor = idleColor
    private var successColor = idleColor
    private var state = IDLE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = 3 * resources.displayMetrics.density
    }
    /**
     * Kept as fields so that removeCallbacks cancels exactly these posts, both in execute and on
     * detach.
     */
    private val showSuccess = Runnable { show(SUCCESS) }
    private val showIdle = Runnable { show(IDLE) }

    fun loadingColor(color: Int): CircleStateView {
        loadingColor = color
        return this
    }

    fun successColor(color: Int): CircleStateView {
        successColor = color
        return this
    }

    fun execute() {
        removeCallbacks(showSuccess)
        removeCallbacks(showIdle)
        show(LOADING)
        postDelayed(showSuccess, STEP_MILLIS)
        postDelayed(showIdle, 2 * STEP_MILLIS)
    }

    private fun show(state: Int) {
        this.state = state
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (32 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Success fills the disc; idle and loading draw only the ring.
        paint.style = if (state == SUCCESS) Paint.Style.FILL else Paint.Style.STROKE
        paint.color = when (state) {
            LOADING -> loadingColor
            SUCCESS -> successColor
            else -> idleColor
        }
        // Inset by the stroke width so the ring stays inside the view: a 32 dp view at density 2
        // is 64 px wide, so the radius is 32 − 6 = 26 px.
        val radius = minOf(width, height) / 2f - paint.strokeWidth
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }

    /**
     * Cancels the pending steps so that no runnable changes the state of a detached view.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(showSuccess)
        removeCallbacks(showIdle)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val IDLE = 0
        const val LOADING = 1
        const val SUCCESS = 2
        const val STEP_MILLIS = 1000L
    }
}
