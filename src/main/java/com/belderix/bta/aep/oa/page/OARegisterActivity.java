/*
 * Collects a mobile number for sign-up and requests an SMS code for scene 1. On success it opens
 * OASetCodeActivity with the number, country code and scene. mLocationCode comes from CountryUtils
 * at start and may be replaced by onActivityResult; the send, reset-password and set-code steps
 * all read it. The activity finishes itself when a successful login event arrives.
 */
package com.belderix.bta.aep.oa.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.belderix.bta.BaseActivity;
import com.belderix.bta.ILog;
import com.belderix.bta.aep.util.KeyboardUtil;
import com.belderix.bta.aep.util.SoftHideKeyBoardUtil;
import com.belderix.bta.base.ApiDataCallBack;
import com.belderix.bta.event.OAEventMessage;
import com.belderix.bta.utils.CountryUtils;

import java.lang.reflect.Field;

import belderix.sdk.ilop.belderix_component.ilop.MXIlopHelper;
import belderix.sdk.ilop.belderix_component.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OARegisterActivity extends BaseActivity {
    private static final String TAG = OARegisterActivity.class.getSimpleName();
    protected EditText mobileInputBox;
    protected Button next;
    private String mLocationCode;
    private TextView selectCountryNumTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_sdk_openaccount_register2);

        // Must be found before useCustomAttrs and setPhoneType, which both use mobileInputBox.
        mobileInputBox = (EditText) findViewById(R.id.mobile_input_box);
        useCustomAttrs();
        SoftHideKeyBoardUtil.assistActivity(this);
        setPhoneType();
        selectCountryNumTV = (TextView) findViewById(R.id.tv_select_country_num);
        // A non-empty mobile extra pre-fills the box. This happens before the text watcher below
        // is attached.
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            mobileInputBox.setText(mobile);
        }

        mLocationCode = CountryUtils.selectCountryCode(this);

        if (!TextUtils.isEmpty(mLocationCode)) {
            // For example, code "44" shows "中国(+44)". An empty code leaves the layout's own text.
            selectCountryNumTV.setText("中国" + "(+" + mLocationCode + ")");
        }
        //返回
        findViewById(R.id.imageview_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetPassword(view);
            }
        });
        mobileInputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text must be exactly 11 characters: 10 or 12 characters disable the
                // button.
                if (s.toString().trim().length() == 11) {
                    next.setEnabled(true);
                } else {
                    next.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The delay lets layout finish before the keyboard is shown for the box.
        mobileInputBox.postDelayed(() -> {
            KeyboardUtil.showInput(mobileInputBox, OARegisterActivity.this);
        },100);
    }

    /**
     * LocationCode is added only when non-empty, but mobile is always sent, even if empty. The
     * activity then finishes, so back does not return here.
     */
    public void forgetPassword(View view) {
            Intent intent1 = new Intent(OARegisterActivity.this, OAResetPasswordActivity.class);

            if (!TextUtils.isEmpty(mLocationCode)) {
                intent1.putExtra("LocationCode", mLocationCode);
            }
            intent1.putExtra("mobile", mobileInputBox.getText().toString());
            startActivity(intent1);
            finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oaMessageEvent(OAEventMessage eventMessage) {
        // Only a successful login closes this screen. A failed login event is ignored here.
        if (eventMessage.type.equals("FISH_LOGIN_ACT")) {
            if (eventMessage.success) {
                ILog.d(TAG, "oaMessageEvent_FISH_LOGIN_ACT");
                finish();
            }
        }
    }


    /**
     * 设置下一步按钮及输入框焦点监听
     */
    private void useCustomAttrs() {
        next = (Button) findViewById(R.id.next);
        // sendCode runs from afterCheck rather than from onClick.
        next.setOnClickListener(new NetworkCheckOnClickListener() {
            @Override
            public void afterCheck(View view) {
                sendCode();
            }
        });
        mobileInputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button appears on focus only when text exists and hides on focus loss.
                // It is not updated while typing.
                if (hasFocus) {
                    if (mobileInputBox.getText().toString().length() > 0) {
                        findViewById(R.id.clear).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                }
            }
        });
        //设置光标
        setCursorStyle();
    }

    private void sendCode() {
        showProgress();
        // Scene 1 and the untrimmed number are sent, but the trimmed number is passed on to the
        // set-code screen.
        MXIlopHelper.INSTANCE.sendSMSCode(1, mobileInputBox.getText().toString(), mLocationCode, new ApiDataCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                disProgress();
                KeyboardUtil.hideInput(OARegisterActivity.this, mobileInputBox);
                Intent intent = new Intent(OARegisterActivity.this, OASetCodeActivity.class);
                intent.putExtra("mobileLocationCode", mLocationCode);
                intent.putExtra("scene", 1);
                intent.putExtra("mobile", mobileInputBox.getText().toString().trim());

                startActivity(intent);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                disProgress();
                // Error code -1 hides the progress indicator without showing a toast. Every other
                // code shows the message.
                if (errorCode != -1) {
                    ToastUtils.INSTANCE.showSingleToast(msg);
                }
            }
        });
    }


    /**
     * 设置光标
     */
    private void setCursorStyle() {
        // Same reflection write of mCursorDrawableRes as on the login screen, but any exception is
        // ignored silently.
        Field f = null;
        try {
            f = TextView.class
                    .getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mobileInputBox, R.drawable.edit_text_cursor_color);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a non-empty countryCode are ignored. Otherwise the code is replaced and
        // the label becomes "+code", without the prefix used at start.
        if (data == null || null == data.getStringExtra("countryCode") || "".equals(data.getStringExtra("countryCode"))) {
            return;
        }
        mLocationCode = data.getStringExtra("countryCode");
        selectCountryNumTV.setText("+" + data.getStringExtra("countryCode"));
    }

    /**
     * 手机注册
     */
    private void setPhoneType() {
        // Limits typed characters to those in the phone-digits resource.
        mobileInputBox.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.account_input_phone_digits)));
    }

    /**
     * 邮箱注册
     */
    private void setEmailType() {
        mobileInputBox.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.account_input_email_digits)));
    }
}
