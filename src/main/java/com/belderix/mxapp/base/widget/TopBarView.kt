package com.belderix.mxapp.base.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.belderix.mxapp.R

/**
 * A screen's top bar: a back action on the left, the title in the middle and a text action on the
 * right. Each setter returns the bar so that calls chain. A layout may give the title
 * (android:title) and the right action's word (android:text); with no word the right action is gone.
 */
class TopBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val leftView = TextView(context).apply {
        text = "<"
        textSize = 20f
        gravity = Gravity.CENTER
        setPadding(dp(16), 0, dp(16), 0)
    }
    private val titleView = TextView(context).apply {
        textSize = 18f
        gravity = Gravity.CENTER
    }
    private val rightView = TextView(context).apply {
        textSize = 15f
        gravity = Gravity.CENTER
        setPadding(dp(16), 0, dp(16), 0)
        setTextColor(context.getColor(R.color.app_primary))
    }

    init {
        minimumHeight = dp(48)
        addView(leftView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(rightView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
        context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text, android.R.attr.title)).run {
            rightText(getText(0))
            titleView.text = getText(1)
            recycle()
        }
    }

    /** The centred title keeps clear of the side actions: as far from both edges as the wider of them. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val side = maxOf(leftView.measuredWidth, if (rightView.isVisible) rightView.measuredWidth else 0)
        val params = titleView.layoutParams as LayoutParams
        if (params.leftMargin != side || params.rightMargin != side) {
            params.setMargins(side, 0, side, 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    fun left(block: () -> Unit): TopBarView = apply { leftView.setOnClickListener { block() } }

    fun right(block: () -> Unit): TopBarView = apply { rightView.setOnClickListener { block() } }

    fun title(title: CharSequence?): TopBarView = apply { titleView.text = title }

    /** A right action with no word is not there (no unseen tap area). */
    fun rightText(text: CharSequence?): TopBarView = apply {
        rightView.text = text
        rightView.isVisible = !text.isNullOrEmpty()
    }
}
