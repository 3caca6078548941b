/*
 * Draws three fading circles that grow from the view's centre. An endlessly repeating 0-to-1
 * animator redraws the view on every frame. Callers set the ring colour and start, pause, resume
 * or stop the animation.
 */
package com.belderix.page_pair.weidget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The scan page's searching animation: rings spreading from the centre in [setColor]. */
class WaterWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * One paint serves all three rings; onDraw overwrites its alpha for each ring, so the alpha
     * from setColor does not survive a frame.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Each cycle lasts 2 seconds and repeats without end until stop cancels it.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { invalidate() }
    }

    /**
     * Takes effect at the next redraw, since it does not invalidate the view itself.
     */
    fun setColor(color: Int) {
        paint.color = color
    }

    fun start() = animator.start()
    fun pause() = animator.pause()
    fun resume() = animator.resume()
    fun stop() = animator.cancel()

    override fun onDraw(canvas: Canvas) {
        val f = animator.animatedValue as Float
        // The largest radius is half the shorter side, so the biggest ring fits inside the view.
        val max = minOf(width, height) / 2f
        for (i in 0 until 3) {
            // The rings are a third of a cycle apart; at f = 0.5 the phases are 0.5, 0.833 and
            // 0.167.
            val p = (f + i / 3f) % 1f
            // Opacity falls as a ring grows: p = 0.5 gives alpha 127, and p near 1 gives almost 0.
            paint.alpha = ((1 - p) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, max * p, paint)
        }
    }
}
