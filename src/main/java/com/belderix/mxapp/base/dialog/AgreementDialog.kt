/*
 * Shows agreement text in a dialog that can't be cancelled, with agree and quit buttons. Builder
 * collects the text, the agree-button color resource and the two callbacks, and create() builds
 * the fragment from them. onViewCreated binds the text with tappable links, sets the backgrounds
 * and wires the buttons. Each button dismisses the dialog before running its follow-up work.
 * Agreeing also records consent through AgreementManager.
 */
package com.belderix.mxapp.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.base.R
import com.belderix.mxapp.base.databinding.DialogAgreementBinding
import com.belderix.mxapp.base.utils.AgreementManager
import com.belderix.mxapp.base.utils.generateShape

/**
 * Built through Builder (the no-argument constructor is for the system's re-creation). The agree
 * and disagree callbacks are held as fields and are not saved in arguments.
 */
class AgreementDialog private constructor(
    private val contentInfo: SpannableString,
    private val agreeButtonBgColor: Int,
    private val agreementBlock: (() -> Unit)? = null,
    private val disagreeBlock: (() -> Unit)? = null
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this(SpannableString(""), 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Assigned in onCreateView and read in onViewCreated. Reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogAgreementBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAgreementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Without LinkMovementMethod, ClickableSpans inside the spannable text would not react
            // to taps.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            binding.root.background = requireContext().getColor(R.color.global_background_forth)
                .generateShape(20)
            tvContent.text = contentInfo
            // agreeButtonBgColor is resolved as a color resource id. So the Builder has to be
            // given a real resource through setAgreeButtonBgColor.
            btnAgree.setBtnBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    agreeButtonBgColor
                )
            )
            // Dismisses first, then runs the disagree callback. No consent is recorded on this
            // path.
            btnQuit.setOnClickListener {
                this@AgreementDialog.dismiss()
                disagreeBlock?.invoke()
            }
            // AgreementManager.agree() runs before the caller's callback, so the callback already
            // sees consent as given.
            btnAgree.setOnClickListener {
                this@AgreementDialog.dismiss()
                AgreementManager.agree()
                agreementBlock?.invoke()
            }
        }

        // dialog is nullable, hence the safe calls. Blocking back-press and outside-tap cancel
        // means only the two buttons close it. The transparent window lets the root's own
        // background show.
        with(dialog) {
            this?.setCancelable(false)
            this?.setCanceledOnTouchOutside(false)
            this?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    class Builder {
        /**
         * create() throws UninitializedPropertyAccessException if setCenterText was never called.
         */
        private lateinit var contentInfo: SpannableString
        /**
         * Stays -1 unless setAgreeButtonBgColor is called, and is then passed through unchanged as
         * the resource id.
         */
        private var agreeButtonBgColor: Int = -1
        private var agreementBlock: (() -> Unit)? = null
        private var disagreeBlock: (() -> Unit)? = null

        /**
         * 设置 内容信息
         */
        fun setCenterText(spannableString: SpannableString) = this.apply {
            this.contentInfo = spannableString
        }

        /**
         * 设置 好的 按钮背景颜色
         */
        fun setAgreeButtonBgColor(agreeButtonBgColor: Int) = this.apply {
            this.agreeButtonBgColor = agreeButtonBgColor
        }

        /**
         * 设置 回调
         */
        fun onAgree(agree: () -> Unit) = this.apply {
            this.agreementBlock = agree
        }

        /**
         * 设置 回调
         */
        fun onDisagree(block: () -> Unit) = this.apply {
            this.disagreeBlock = block
        }

        fun create(): AgreementDialog {
            return AgreementDialog(
                contentInfo,
                agreeButtonBgColor,
                agreementBlock,
                disagreeBlock
            )
        }
    }
}
