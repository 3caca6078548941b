/*
 * Replaces the look of the Mob SecVerify one-tap login page while keeping the SDK's own controls
 * working behind it. `onCreate` hides the SDK body and title, puts a dimmed backdrop on the
 * container and fills it with an inflated dialog layout. `onResume` copies the masked phone number
 * and operator into that layout, builds the clickable agreement text and wires the custom buttons.
 * The custom login and close buttons forward to the hidden SDK views through `performClick`.
 * `isAgree` blocks login until set and is mirrored into the SDK checkbox.
 */
package com.belderix.mxapp.utils.mob.secverify

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import coil.load

import com.mob.MobSDK
import com.mob.secverify.ui.AgreementPage
import com.mob.secverify.ui.component.LoginAdapter
import com.belderix.lib_widget.shapeable.ShapeableLinearLayout
import com.belderix.mxapp.R
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.utils.mob.OperatorUtil

class SecVerifyAdapter : LoginAdapter(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Views handed out by the `LoginAdapter` base class; they are assigned only in `init()`, so
     * reading them before `onCreate` throws.
     */
    private lateinit var vgBody: ViewGroup
    private lateinit var vgContainer: LinearLayout
    private lateinit var rlTitle: RelativeLayout
    private lateinit var btnLogin: Button
    private lateinit var tvSecurityPhone: TextView
    private lateinit var cbAgreement: CheckBox
    private lateinit var ivLeftClose: ImageView

    private lateinit var contentView: View

    private var mOperator = ""
    /**
     * Starts false, so login is refused until the tick image is tapped once; it toggles on each
     * tap.
     */
    private var isAgree = false

    override fun onCreate() {
        super.onCreate()
        // `init` must run first, because `setImmTheme` reads `vgContainer`, which `init` assigns.
        init()
        setImmTheme()
    }

    private fun init() {
        vgBody = getBodyView()
        vgContainer = getContainerView() as LinearLayout
        rlTitle = getTitlelayout()

        btnLogin = getLoginBtn()
        tvSecurityPhone = getSecurityPhoneText()
        cbAgreement = getAgreementCheckbox()
        ivLeftClose = getLeftCloseImage()
        mOperator = getOperatorName()

        // The SDK views are only hidden, not removed, so their click handlers can still be
        // triggered from the custom layout.
        vgBody.visibility = View.GONE
        rlTitle.visibility = View.GONE
        vgContainer.background = ColorDrawable(Color.parseColor("#60000000"))

        contentView = View.inflate(activity, R.layout.dialog_secverify_adapter, null)
        vgContainer.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        })
        // `onClick` only delegates to `super`, so closing keeps the SDK's default behaviour; the
        // custom close image reaches it through `performClick`.
        ivLeftClose.setOnClickListener(this)
    }

    /**
     * Set as a side effect of `buildSpanString` and read later when the operator link is tapped;
     * if the operator type is not 1–3 it keeps its previous value.
     */
    private var url = ""
    /**
     * Runs on every resume, so the text, listeners and spans are rebuilt each time, while
     * `isAgree` keeps its value.
     */
    override fun onResume() {
        super.onResume()
        // Shows the masked number that the SDK put into its own, now hidden, text view.
        contentView.findViewById<TextView>(R.id.phone).text = getSecurityPhoneText().text

        // 1: 移动, 2: 联通, 3: 电信
        val operator = when (OperatorUtil.getCellularOperatorType()) {
            1 -> activity.getString(R.string.mx_cmcc)
            2 -> activity.getString(R.string.mx_cucc)
            3 -> activity.getString(R.string.mx_ctcc)
            else -> ""
        }
        // An unknown operator type leaves the description empty.
        contentView.findViewById<TextView>(R.id.desc).text = operator

        contentView.findViewById<ShapeableLinearLayout>(R.id.login).setOnClickListener {
            if (!isAgree) {
                ToastUtil.showToast(this.activity, this.activity.getString(R.string.mx_read_policy_first))
                return@setOnClickListener
            }
            // Triggers the SDK's own login flow through its hidden button.
            btnLogin.performClick()
        }

        val ivAgree = contentView.findViewById<ImageView>(R.id.iv_agree)
        ivAgree.setOnClickListener {
            isAgree = !isAgree
            val id = if (isAgree) R.drawable.ic_round_selected else R.drawable.ic_round_unselected
            ivAgree.load(id)
            // Keeps the SDK's agreement checkbox in step with the custom tick image.
            cbAgreement.isChecked = isAgree
        }

        val protocol = contentView.findViewById<TextView>(R.id.protocol)
        protocol.movementMethod = LinkMovementMethod.getInstance()
        protocol.text = buildSpanString()

        val ivClose = contentView.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            ivLeftClose.performClick()
        }
    }

    private fun buildSpanString(): SpannableString {
        // Each branch also sets `url`; for example, type 2 stores the second link and takes its
        // name from `mx_policy_cucc`.
        val protocolName = if (OperatorUtil.getCellularOperatorType() == 1) {
            url = "https://wap.cmpassport.com/resources/html/contract.html"
            activity.getString(R.string.mx_policy_cmcc)
        } else if (OperatorUtil.getCellularOperatorType() == 2) {
            url = "https://ms.zzx9.cn/html/oauth/protocol2.html"
            activity.getString(R.string.mx_policy_cucc)
        } else if (OperatorUtil.getCellularOperatorType() == 3) {
            url = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl="
            activity.getString(R.string.mx_policy_ctcc)
        } else ""

        val userAgreement = activity.getString(R.string.mx_agreement)
        val privacyPolicy = activity.getString(R.string.mx_privacy_policy)

        // Produces "<read_agree> <protocol> , <agreement> <and> <privacy>"; with no operator name,
        // the text reads "<read_agree>  , ...".
        val text =
            activity.getString(R.string.mx_read_agree) + " " + protocolName + " , " + userAgreement + " " + activity.getString(R.string.mx_and) + " " + privacyPolicy
        val normalColor = MobSDK.getContext().getColor(R.color.global_primary_text_color)
        val boldColor = MobSDK.getContext().getColor(R.color.global_main_color)
        val spannableString = SpannableString(text)
        // Colours the whole text first; the link ranges below are then painted over with
        // `boldColor`.
        spannableString.setSpan(ForegroundColorSpan(normalColor), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // With no operator there is no protocol link to add.
        if (protocolName.isNotEmpty()) {
            val startProtocolName = text.indexOf(protocolName)
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    gotoAgreementPage(url, "")
                }
            }, startProtocolName, startProtocolName + protocolName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(
                ForegroundColorSpan(boldColor),
                startProtocolName,
                startProtocolName + protocolName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Finds the first occurrence of the agreement name.
        val startUsername = text.indexOf(userAgreement)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Called without a title, so no "privacy" extra is added.
                gotoAgreementPage(SecVerifyManager.getService())
            }
        }, startUsername, startUsername + userAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(boldColor),
            startUsername,
            startUsername + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The privacy name ends the text, so `lastIndexOf` matches that trailing copy even if the
        // same words appear earlier.
        val startPrivacy = text.lastIndexOf(privacyPolicy)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                gotoAgreementPage(SecVerifyManager.getPolicy())
            }
        }, startPrivacy, startPrivacy + privacyPolicy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(boldColor),
            startPrivacy,
            startPrivacy + privacyPolicy.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * 跳转到协议页
     *
     * @param url
     */
    private fun gotoAgreementPage(url: String?, title: String? = null) {
        // A null or empty URL opens nothing.
        if (url.isNullOrEmpty()) {
            return
        }
        val agreementPage = AgreementPage()
        val intent = Intent()
        intent.putExtra("extra_agreement_url", url)
        if (!title.isNullOrEmpty()) {
            intent.putExtra("privacy", title)
        }
        // Uses the MobSDK application context to show the agreement page.
        agreementPage.show(MobSDK.getContext(), intent)
    }


    override fun onClick(view: View?) {
        super.onClick(view)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        super.onCheckedChanged(buttonView, isChecked)
    }

    /**
     * Makes the status bar transparent, draws the layout under it with light-status-bar icons, and
     * on API 28+ lets the window extend into display cutouts.
     */
    private fun setImmTheme() {
        val decorView: View = activity.window.getDecorView()
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val win: Window = activity.window
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        win.statusBarColor = Color.TRANSPARENT
        // This assignment replaces the flags set on the first line, so `LAYOUT_STABLE` is dropped.
        win.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        vgContainer.fitsSystemWindows = false
        if (Build.VERSION.SDK_INT >= 28) {
            val params = activity.window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = params
        }
    }
}
