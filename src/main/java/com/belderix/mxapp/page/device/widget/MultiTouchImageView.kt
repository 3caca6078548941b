package com.belderix.mxapp.page.device.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView
import com.belderix.mxapp.page.device.widget.imageview.Float2
import kotlin.math.hypot

/**
 * An image the user pinches to zoom (from its fitted size up to the max times) and drags to move;
 * the view itself is scaled and shifted. A quick tap, shorter than the click delay, still clicks.
 * Damping factors divide each step of zoom or drag (1 follows the fingers).
 */
class MultiTouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnZoomEventListener {
        /** True when a second finger starts a zoom, false when it lifts. */
        fun onZoomStatusChange(event: MotionEvent, isDoubleZoom: Boolean)

        /** Finger spacing in screen pixels, before and after this move. */
        fun onZooming(event: MotionEvent, oldSpace: Float, newSpace: Float)
    }

    interface OnScrollEventListener {
        /** True once a finger moves past the touch slop, false when it lifts. */
        fun onScrollStatusChange(event: MotionEvent, isScrolling: Boolean)

        /** Finger position on screen, before and after this move. */
        fun onScrolling(event: MotionEvent, oldPos: Float2, newPos: Float2)
    }

    private var zoomMaxTimes = 2f
    private var zoomDamping = 1f
    private var scrollDamping = 1f
    private var clickDelay = 250L
    private var zoomListener: OnZoomEventListener? = null
    private var scrollListener: OnScrollEventListener? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var zooming = false
    private var zoomedThisTouch = false
    private var scrolling = false
    private var lastSpace = 0f
    private var downPos = Float2(0f, 0f)
    private var lastPos = downPos

    fun setZoomMaxTimes(times: Int) {
        zoomMaxTimes = times.toFloat()
    }

    fun setZoomDampingFactor(factor: Int) {
        zoomDamping = factor.coerceAtLeast(1).toFloat()
    }

    fun setScrollDampingFactor(factor: Int) {
        scrollDamping = factor.coerceAtLeast(1).toFloat()
    }

    fun setClickEventDelay(delay: Long) {
        clickDelay = delay
    }

    fun setOnZoomEventListener(listener: OnZoomEventListener) {
        zoomListener = listener
    }

    fun setOnScrollEventListener(listener: OnScrollEventListener) {
        scrollListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                zoomedThisTouch = false
                downPos = Float2(event.rawX, event.rawY)
                lastPos = downPos
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2 && !scrolling) {
                zooming = true
                zoomedThisTouch = true
                lastSpace = space(event)
                zoomListener?.onZoomStatusChange(event, true)
            }
            MotionEvent.ACTION_MOVE -> if (zooming) zoom(event) else if (!zoomedThisTouch) scroll(event)
            MotionEvent.ACTION_POINTER_UP -> if (zooming) {
                zooming = false
                zoomListener?.onZoomStatusChange(event, false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (zooming) {
                    zooming = false
                    zoomListener?.onZoomStatusChange(event, false)
                }
                if (scrolling) {
                    scrolling = false
                    scrollListener?.onScrollStatusChange(event, false)
                } else if (!zoomedThisTouch && event.actionMasked == MotionEvent.ACTION_UP &&
                    event.eventTime - event.downTime < clickDelay
                ) {
                    performClick()
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun zoom(event: MotionEvent) {
        val space = space(event)
        if (lastSpace > 0f) {
            val step = 1 + (space / lastSpace - 1) / zoomDamping
            val scale = (scaleX * step).coerceIn(1f, zoomMaxTimes)
            scaleX = scale
            scaleY = scale
        }
        zoomListener?.onZooming(event, lastSpace, space)
        lastSpace = space
    }

    private fun scroll(event: MotionEvent) {
        val pos = Float2(event.rawX, event.rawY)
        if (!scrolling && hypot(pos.x - downPos.x, pos.y - downPos.y) > touchSlop) {
            scrolling = true
            scrollListener?.onScrollStatusChange(event, true)
        }
        if (scrolling) {
            translationX += (pos.x - lastPos.x) / scrollDamping
            translationY += (pos.y - lastPos.y) / scrollDamping
            scrollListener?.onScrolling(event, lastPos, pos)
        }
        lastPos = pos
    }

    /** Distance between the first two fingers on screen (event points are in this scaled view). */
    private fun space(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * scaleX
}
