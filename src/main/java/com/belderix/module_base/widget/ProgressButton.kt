/*
 * Paints the progress fill under the text in onDraw, on top of whatever background the view has.
 * The defaults apply only when the layout gives none: white text, and the track colour as
 * background.
 */
package com.belderix.module_base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.belderix.module_base.R

/**
 * A button whose fill grows from the left with its progress (0 to 100) over a grey track.
 * The setters return this so calls can be chained.
 */
class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var progress = 100
    private val progressPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.app_primary) }

    init {
        gravity = Gravity.CENTER
        // Only a textColor written on the layout tag itself counts here.
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE)
        }
        if (background == null) setBackgroundColor(ContextCompat.getColor(context, R.color.widget_track))
    }

    fun setProgressColor(color: Int): ProgressButton {
        progressPaint.color = color
        invalidate()
        return this
    }

    fun setProgress(progress: Int): ProgressButton {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
        return this
    }

    fun setText(text: String): ProgressButton {
        super.setText(text)
        return this
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the text stays on top; with width 300 and progress 40 the
        // fill spans 120 px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), progressPaint)
        super.onDraw(canvas)
    }
}
