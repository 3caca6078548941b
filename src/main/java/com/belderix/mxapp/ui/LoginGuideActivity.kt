/*
 * Builds the logged-out start screen and routes each choice to its own page. onInit starts the
 * one-tap login SDK, collects the agreement and policy documents for it and requests them. It also
 * shows the agreement dialog until the agreement is accepted. Tapping a link in that dialog asks
 * the view model for one document, and the docInfoState observer opens it in ProtocolActivity.
 * onResume redraws the region label, so a region picked on SelectRegionCodeActivity shows on
 * return.
 */
package com.belderix.mxapp.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.account.vm.AccountViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.base.WebViewActivity
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.AgreementDialog
import com.belderix.mxapp.base.bean.CountryBean
import com.belderix.mxapp.base.utils.AgreementManager
import com.belderix.mxapp.base.utils.AssetsUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.consts.MODE_FAST_LOGIN_SET_PWD
import com.belderix.mxapp.databinding.ActivityLoginGuideBinding
import com.belderix.mxapp.utils.mob.secverify.SecVerifyManager
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The first screen when nobody is logged in: the agreement to accept on first start, the carrier's
 * one-tap login, the account login and the region the account belongs to.
 */
class LoginGuideActivity : MXBusinessActivity<ActivityLoginGuideBinding>() {

    private val accountVm: AccountViewModel by viewModels()

    override fun getLayoutBinding(): ActivityLoginGuideBinding = ActivityLoginGuideBinding.inflate(layoutInflater)

    override fun onInit() {
        // Initialised before the document collector and fastLogin hand it anything.
        SecVerifyManager.init()
        lifecycleScope.launch {
            // Collects while the activity is at least created and stops when it is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                accountVm.batchDocState.collect { docs ->
                    docs?.get(getString(R.string.mx_agreement))?.let { SecVerifyManager.setService(it) }
                    docs?.get(getString(R.string.mx_privacy_policy))?.let { SecVerifyManager.setPolicy(it) }
                }
            }
        }
        accountVm.docInfoState.observe(this) {
            if (it.state.status == NetState.Status.SUCCESS && it.data != null) {
                // getString throws JSONException if the document lacks title or url.
                val doc = JSONObject(it.data!!)
                MxRouter.build("/page_start/ProtocolActivity")
                    .withString(WebViewActivity.TOP_BAR_TITLE, doc.getString("title"))
                    .withString(WebViewActivity.LOAD_URL, doc.getString("url")).navigation(this)
            }
        }
        // Its answer arrives in batchDocState, collected above.
        accountVm.getBatchDoc()
        binding.btnLogin.setOnClickListener {
            MxRouter.build("/page_account/LoginActivity").navigation(this)
        }
        binding.btnFastLogin.setOnClickListener { fastLogin() }
        binding.tvRegion.setOnClickListener {
            MxRouter.build("/page_count/SelectRegionCodeActivity").navigation(this)
        }
        if (!AgreementManager.isAgreed()) showAgreement()
    }

    /** The region the account entry uses (phone numbers in China, e-mail elsewhere). */
    override fun onResume() {
        super.onResume()
        // If no region has been chosen yet, CHN is used.
        val iso3 = LoginManager.selectRegionCode ?: "CHN"
        // The country list is read from assets on each resume. The label shows the Chinese or
        // English name by app language; if no entry matches, it shows the code itself, e.g. "CHN".
        val region = JsonUtil.fromJsonToArray(AssetsUtil.readJsonFromAssets(this, "countrys.json"), CountryBean::class.java)
            ?.firstOrNull { it.iso3 == iso3 }
        binding.tvRegion.text = getString(R.string.mx_login_guide_region,
            region?.let { if (LanguageUtil.isZh()) it.zh_name else it.en_name } ?: iso3)
    }

    private fun fastLogin() {
        // On success, the token goes to the password page with an empty account, in the mode that
        // sets a password after one-tap login.
        SecVerifyManager.fastLogin({ _, token, _ ->
            MxRouter.build("/page_account/PasswordActivity").withInt("mode", MODE_FAST_LOGIN_SET_PWD)
                .withString("account", "").withString("token", token).navigation(this)
        }, { code, msg ->
            // -200: the carrier's page is opening; any other code: one-tap login isn't possible here.
            if (code != -200) {
                // The carrier's message is shown, then the account login opens in place of one-tap
                // login.
                showToast(msg)
                MxRouter.build("/page_account/LoginActivity").navigation(this)
            }
        })
    }

    private fun showAgreement() {
        val agreement = getString(R.string.mx_agreement)
        val policy = getString(R.string.mx_privacy_policy)
        val text = SpannableString(getString(R.string.mx_agreement_content, agreement, policy))
        // Links the first occurrence of the title in the text; each title must occur in the
        // formatted text.
        fun link(title: String, type: Int) {
            val start = text.indexOf(title)
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The document arrives through docInfoState, whose observer opens it.
                    accountVm.docInfo(type)
                }
            }, start, start + title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Document type 2 is the agreement and type 1 the privacy policy.
        link(agreement, 2)
        link(policy, 1)
        // Declining the agreement closes the guide.
        AgreementDialog.Builder().setCenterText(text).setAgreeButtonBgColor(R.color.app_primary)
            .onDisagree { finish() }.create().show(supportFragmentManager, "agreement")
    }
}
