package com.belderix.page.feedback.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The body of a feedback-history row: a vertical stack of the views its layout puts inside.
 */
class FeedbackHistoryItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }
}
