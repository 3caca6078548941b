// Stand-in for SmartRefreshLayout (io.github.scwang90:refresh-layout-kernel): the served versions need the old
// Android support library, so the layout is a plain FrameLayout holding its content, without the pull gesture.
package com.scwang.smart.refresh.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
