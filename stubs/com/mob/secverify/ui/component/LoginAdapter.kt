// Stand-in for Mob SecVerify's login page adapter: the SDK's page views that an adapter restyles.
// The stand-in SDK never opens the page (see SecVerify), so these views are plain ones.
package com.mob.secverify.ui.component

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

abstract class LoginAdapter : View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    lateinit var activity: Activity

    private val body by lazy { LinearLayout(activity) }
    private val container by lazy { LinearLayout(activity) }
    private val title by lazy { RelativeLayout(activity) }
    private val loginButton by lazy { Button(activity) }
    private val phone by lazy { TextView(activity) }
    private val agreement by lazy { CheckBox(activity) }
    private val close by lazy { ImageView(activity) }

    open fun onCreate() {}
    open fun onResume() {}
    open fun onDestroy() {}
    override fun onClick(view: View?) {}
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {}

    fun getBodyView(): ViewGroup = body
    fun getContainerView(): ViewGroup = container
    fun getTitlelayout(): RelativeLayout = title
    fun getLoginBtn(): Button = loginButton
    fun getSecurityPhoneText(): TextView = phone
    fun getAgreementCheckbox(): CheckBox = agreement
    fun getLeftCloseImage(): ImageView = close
    fun getOperatorName(): String = ""
}
