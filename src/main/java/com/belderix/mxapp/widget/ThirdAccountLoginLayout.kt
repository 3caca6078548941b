/*
 * Custom view that shows QQ and WeChat login buttons with an optional title, styled from XML
 * attributes. Construction reads the attributes first, then inflates the layout and applies them,
 * picking the icon set by the white-background flag. Click listeners call whatever handlers were
 * registered through the chainable qqLogin and wechatLogin, so handlers can be set or replaced at
 * any time after construction.
 */
package com.belderix.mxapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.belderix.mxapp.R
import com.belderix.mxapp.databinding.CommonThirdLoginBinding

class ThirdAccountLoginLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: CommonThirdLoginBinding

    private var qqLoginBlock: (() -> Unit)? = null

    private var wechatLoginBlock: (() -> Unit)? = null

    init {
        // Attributes are parsed before init() because init() applies titleColor, showThirdLogin
        // and isWhiteBg to the inflated views.
        initAttrs(context, attrs)
        init()
    }

    private var titleColor = -1
    private var showThirdLogin = true
    private var isWhiteBg = true

    private fun init() {
        binding = CommonThirdLoginBinding.inflate(LayoutInflater.from(context), this, true)
        binding.tvThirdLoginTitle.visibility = if (showThirdLogin) VISIBLE else GONE
        binding.llThirdLogin.visibility = if (showThirdLogin.not()) GONE else VISIBLE
        binding.tvThirdLoginTitle.setTextColor(titleColor)
        if (isWhiteBg) {
            binding.loginByQq.load(R.drawable.ic_login_qq_with_bg)
            binding.loginByWechat.load(R.drawable.ic_login_wechat_with_bg)
        } else {
            binding.loginByQq.load(R.drawable.ic_login_qq)
            binding.loginByWechat.load(R.drawable.ic_login_wechat)
        }
        inject()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Indices into R.styleable.ThirdAccountLoginLayout
        context.obtainStyledAttributes(attrs, R.styleable.ThirdAccountLoginLayout).run {
            // Missing attributes fall back to the ordinary text color and to true for both flags.
            // recycle releases the TypedArray once the values are read.
            titleColor = getColor(3, context.getColor(R.color.global_ordinary_text_color))
            showThirdLogin = getBoolean(2, true)
            isWhiteBg = getBoolean(0, true)
            recycle()
        }
    }

    private fun inject() {
        // The lambdas read the handler fields at click time, so a click before any handler is
        // registered does nothing.
        binding.loginByQq.setOnClickListener { qqLoginBlock?.invoke() }
        binding.loginByWechat.setOnClickListener { wechatLoginBlock?.invoke() }
    }

    fun qqLogin(block: () -> Unit): ThirdAccountLoginLayout {
        qqLoginBlock = block
        return this
    }

    fun wechatLogin(block: () -> Unit): ThirdAccountLoginLayout {
        wechatLoginBlock = block
        return this
    }
}
