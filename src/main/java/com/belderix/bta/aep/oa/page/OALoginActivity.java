/*
 * Runs the sign-in screen. At start it picks phone or mail input, requests runtime permissions,
 * unbinds the mobile channel account and stores a push registration id. Each click in onClick goes
 * through queryPermission, which saves a request kind in mMethodType; once write-storage
 * permission is held, permissionGranted starts a password login, a third-party authorization,
 * registration or password reset. Results come back as OAEventMessage events handled on the main
 * thread, which open the home screen, show an error, or hand an unregistered third-party account
 * to OAAuthLogin. The fields login_type, mMethodType, authPlatform, openId and intPlatform carry
 * state between these steps.
 */
package com.belderix.bta.aep.oa.page;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.aliyun.alink.linksdk.channel.core.base.AError;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileRequestListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.oa.ui.R;
import com.mob.pushsdk.MobPush;
import com.belderix.bta.BaseActivity;
import com.belderix.bta.aep.util.KeyboardUtil;
import com.belderix.bta.aep.util.SoftHideKeyBoardUtil;
import com.belderix.bta.base.BaseApplication;
import com.belderix.bta.event.OAEventMessage;
import com.belderix.bta.utils.CountryUtils;
import com.belderix.bta.utils.FixMemLeak;
import com.belderix.bta.utils.GuideUtil;
import com.belderix.bta.utils.upgrade.UpgradeHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import belderix.sdk.ilop.belderix_component.ilop.MXIlopHelper;
import belderix.sdk.ilop.belderix_component.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that one onClick method serves every view registered with
 * this in onCreate and updateOriginalOAView.
 */
public class OALoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * login_type always holds one of these two values. It decides which rule the text watcher
     * uses, which branch the mode toggle takes and whether forgot-password opens the reset screen.
     */
    private static final String LOGIN_TYPE_MAIL = "mail";
    private static final String LOGIN_TYPE_PHONE = "phone";

    private EditText loginIdEdit;
    private EditText passwordEdit;
    private TextView tvChangeLoginType;
    private TextView loginType;
    private Button next;
    private boolean isShowPassword;
    private String login_type = LOGIN_TYPE_PHONE;
    /**
     * Starts empty and changes only when onActivityResult receives a non-empty countryCode extra.
     * It is passed as the third argument of the password login.
     */
    private String phoneCode = "";

    /**
     * Request kinds saved in mMethodType by queryPermission and switched on in permissionGranted,
     * which may run later, after the permission dialog.
     */
    private final static int LOGIN = 1;
    private final static int LOGIN_AUTH = 2;
    private final static int REGISTER = 3;
    private final static int FORGET_PASSWORD = 4;

    /**
     * authPlatform is set in onClick before an authorization request. openId and intPlatform are
     * set in authLogin and read again when the third-party register event opens OAAuthLogin.
     */
    private String authPlatform;
    private String openId;
    private int intPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ali_sdk_openaccount_login2);
        initAppBar();
        BaseApplication.clearActivity(OALoginActivity.class.getSimpleName());
        SoftHideKeyBoardUtil.assistActivity(this);
        loginIdEdit = findViewById(R.id.login_id);
        passwordEdit = findViewById(R.id.password);
        CountryUtils.saveSelectCountryCode(this, "86","");
        tvChangeLoginType = findViewById(R.id.tv_login_type);
        loginType = findViewById(R.id.tv_login);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        findViewById(R.id.reset_password).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        tvChangeLoginType.setOnClickListener(this);
        // Both setters clear both fields and replace the key listener, so the input starts empty
        // in either mode.
        if (CountryUtils.judgeIsChina(this)) {
            setPhoneType();
        } else {
            setMailType();
        }
        String loginIdStr = loginIdEdit.getText().toString();
        if (!TextUtils.isEmpty(loginIdStr) && isNumeric(loginIdStr)) {
            passwordEdit.requestFocus();
            passwordEdit.postDelayed(() -> {
                KeyboardUtil.showInput(passwordEdit, OALoginActivity.this);
            },100);
        } else {
            loginIdEdit.setText("");
        }
        // Added after the first mode is set up. Later mode switches still fire it, and because
        // they clear both fields, the button goes back to disabled.
        loginIdEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        // If any one of the eight permissions is missing, all eight are requested together under
        // request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) !=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) !=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) !=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
            },1);
        }

        // The registration id is fetched from a new thread. It is stored under KEY_MX_CLIENT_ID
        // only when it is non-empty, so an empty id never overwrites a stored one.
        new Thread(() -> MobPush.getRegistrationId(registrationId -> {
            Log.d(TAG, "registerId-->" + registrationId);
            if (!TextUtils.isEmpty(registrationId)) {
                UpgradeHelper.putString("KEY_MX_CLIENT_ID", registrationId);
            }
        })).start();
        unb();
        updateOriginalOAView();
    }

    /**
     * Asks the mobile channel to unbind the current account. Both success and failure are only
     * logged, and the failure log includes the error code and message.
     */
    private void unb() {
        MobileChannel.getInstance().unBindAccount(new IMobileRequestListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "ali unBindAccount onSuccess");
            }

            @Override
            public void onFailure(AError aError) {
                Log.d(TAG, "ali unBindAccount onFailure" + aError.getCode() + "," + aError.getMsg());
            }
        });
    }

    private void requestPower() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4369);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void oaMessageEvent(OAEventMessage eventMessage) {
        if (eventMessage.type.equals("FISH_LOGIN_ACT")) {
            if (eventMessage.success) {
                disProgress();
                GuideUtil.routerToHomeFinnally(OALoginActivity.this);
                finish();
            } else {
                // On a failed login, the stored IoT token info is cleared before the progress
                // indicator is hidden, so no token from the attempt is kept.
                IoTCredentialManageImpl.getInstance(AApplication.getInstance()).clearIoTTokenInfo();
                disProgress();
                // Code 10401 shows a long toast with a fixed resource string. Any other failure
                // shows the message carried by the event.
                if (10401 == eventMessage.code) {
                    Toast.makeText(OALoginActivity.this, getString(R.string.account_login_date_failed), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.INSTANCE.showSingleToast(eventMessage.message);
                }
            }
        } else if ("FISH_LOGIN_THIRD_REGISTER".equals(eventMessage.type)) {
            // Uses openId and intPlatform as last set by authLogin: 1 for WeChat and 2 for QQ.
            Intent intent = new Intent(this, OAAuthLogin.class);
            intent.putExtra("openId", openId);
            intent.putExtra("platform", intPlatform);
            startActivity(intent);
        }
    }

    /**
     * 更新原有View
     */
    private void updateOriginalOAView() {
        // Each tap flips isShowPassword, applies the matching transformation and swaps the eye
        // icon, so the icon always matches the current state.
        findViewById(R.id.open_eye).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowPassword = !isShowPassword;
                setPassword(isShowPassword);
                if (isShowPassword) {
                    ((ImageView) view).setImageResource(R.drawable.icon_show_password);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.icon_hide_password);
                }
            }
        });
        //密码
        //关闭自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            passwordEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        setEditCursor(passwordEdit);//edittext自定义光标定义
        //电话|邮箱输入框
        //关闭自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            loginIdEdit.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        setEditCursor(loginIdEdit);
        // On HUAWEI devices at API 27 or above, the input type is set to the plain text class. The
        // password transformation is then set again so the field stays masked.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            this.passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //第三方登录
        findViewById(R.id.ivOtherLoginQQ).setOnClickListener(this);
        findViewById(R.id.ivOtherLoginWechart).setOnClickListener(this);
        //协议、隐私政策
        findViewById(R.id.tvServiceProtocol).setOnClickListener(this);//服务协议
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);//隐私政策
    }

    /**
     * 设置edittext光标样式反射实现
     * @param edit
     */
    private void setEditCursor(EditText edit){
        // Writes TextView's private field mCursorDrawableRes through reflection to change the
        // cursor drawable. Any exception, such as the field being absent, is printed and the
        // default cursor stays.
        Field f;
        try {
            f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edit, R.drawable.edit_text_cursor_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 密码可见样式
     * @param isShow
     */
    public void setPassword(boolean isShow) {
        if (isShow) {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation can move the cursor, so this puts it back after the last
        // character.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    /**
     * 登录文本内容监听
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String password = passwordEdit.getText().toString();
            // The button is enabled when the login id is a whole id (11 digits for a phone, an
            // address with "@" for mail) and the password has at least 6 characters. It reads both
            // fields, so one watcher serves both inputs.
            String id = loginIdEdit.getText().toString();
            boolean idDone = LOGIN_TYPE_PHONE.equals(login_type) ? id.length() == 11 : id.contains("@");
            // Example: in phone mode, id "13800138000" has 11 characters, so idDone is true. A
            // password of "12345" (length 5) keeps the button disabled, and "123456" enables it.
            if (idDone && password.length() > 5) {
                next.setEnabled(true);
            } else {
                next.setEnabled(false);
            }
        }
    };

    /**
     * 判断是否是纯数字
     * @param loginIdStr
     * @return
     */
    private boolean isNumeric(String loginIdStr) {
        // Scans from the last character to the first and accepts only ASCII '0' to '9'. "12a"
        // returns false at 'a'. An empty string returns true because the loop never runs.
        int i = loginIdStr.length();

        while (--i >= 0) {
            char c = loginIdStr.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (R.id.next == view.getId()) {
            queryPermission(LOGIN);
        } else if (view.getId() == R.id.tv_login_type) {
            // Focus moves to the id field first, then the mode flips. The setter clears the typed
            // id and password.
            loginIdEdit.requestFocus();
            if (login_type.equals(LOGIN_TYPE_MAIL)) {
                setPhoneType();
            } else if (login_type.equals(LOGIN_TYPE_PHONE)) {
                setMailType();
            }
        } else if (R.id.ivOtherLoginQQ == view.getId()) {
            // The platform name is stored before queryPermission, because authorize may run later
            // from onRequestPermissionsResult and reads authPlatform then.
            authPlatform = QQ.NAME;
            queryPermission(LOGIN_AUTH);
        } else if (R.id.ivOtherLoginWechart == view.getId()) {
            authPlatform = Wechat.NAME;
            queryPermission(LOGIN_AUTH);
        } else if (R.id.register == view.getId()) {
            queryPermission(REGISTER);
        } else if (R.id.reset_password == view.getId()) {
            //找回密码
            if (this.getString(R.string.account_login_style_phone).contentEquals(loginType.getText())) {
                queryPermission(FORGET_PASSWORD);
            }
        } else if (R.id.tvPrivacyPolicy == view.getId()) {
            //隐私政策
            Bundle bundle = new Bundle();
            // Both agreement links open the same route. Only the title and INTENT_URL_TYPE differ:
            // 1 for the privacy policy and 2 for the service terms.
            bundle.putString("title", "隐私政策");
            bundle.putInt("INTENT_URL_TYPE", 1);
            Router.getInstance().toUrl(this, "https://com.belderix.bta/page/me/about/protocol", bundle);
        } else if (R.id.tvServiceProtocol == view.getId()) {
            //服务协议
            Bundle bundle = new Bundle();
            bundle.putString("title", "服务协议");
            bundle.putInt("INTENT_URL_TYPE", 2);
            Router.getInstance().toUrl(this, "https://com.belderix.bta/page/me/about/protocol", bundle);
        }
    }

    /**
     * 授权登录
     *
     * @param platform
     */
    private void authorize(final String platform) {
        // An unknown platform name returns without doing anything. If a valid authorization
        // already holds a non-empty user id, login goes ahead without showing the platform UI.
        final Platform plat = ShareSDK.getPlatform(platform);
        if (plat == null) {
            return;
        }
        if (plat.isAuthValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                authLogin(platform, userId);
                return;
            }
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform palt, int action, HashMap<String, Object> res) {
                // Only the user-info action leads to login. Its user id becomes the openId passed
                // to authLogin.
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = palt.getDb();// 获取数平台数据DB
                    String openId = platDB.getUserId();
                    authLogin(palt.getName(), openId);
                }
            }

            public void onError(Platform palt, int action, Throwable t) {
                // Error and cancel both remove the stored account, so the next tap starts a fresh
                // authorization.
                plat.removeAccount(true);
            }

            public void onCancel(Platform palt, int action) {
                plat.removeAccount(true);
            }
        });

        // Starts the user-info request that ends in onComplete, onError or onCancel above.
        plat.showUser(null);
    }

    /**
     * 授权登录
     *
     * @param platform
     * @param openId
     */
    private void authLogin(String platform, String openId) {

        // WeChat maps to 1 and QQ to 2. Any other name leaves intPlatform at its previous value,
        // or 0 if it was never set.
        if (Wechat.NAME.equals(platform)) {
            intPlatform = 1;
        } else if (QQ.NAME.equals(platform)) {
            intPlatform = 2;
        }
        this.openId = openId;
        MXIlopHelper.INSTANCE.authLogin(intPlatform, this.openId);

    }

    /**
     * 手机登录
     */
    private void setPhoneType() {
        // The key listener limits input to the characters in the phone-digits resource. The toggle
        // label shows the other mode while loginType shows the current one.
        login_type = LOGIN_TYPE_PHONE;
        loginIdEdit.setText("");
        loginIdEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.account_input_phone_digits)));
        passwordEdit.setText("");
        tvChangeLoginType.setText(R.string.account_login_style_mail);
        loginType.setText(R.string.account_login_style_phone);
        loginIdEdit.setHint(R.string.account_name_hint);
    }

    /**
     * 邮箱登录
     */
    private void setMailType() {
        // Mirror of setPhoneType for mail. loginType's text here is what the forgot-password check
        // compares against the phone-style string.
        login_type = LOGIN_TYPE_MAIL;
        loginIdEdit.setText("");
        loginIdEdit.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.account_input_email_digits)));
        passwordEdit.setText("");
        tvChangeLoginType.setText(R.string.account_login_style_phone);
        loginType.setText(R.string.account_login_style_mail);
        loginIdEdit.setHint(R.string.ali_sdk_openaccount_text_mail);
    }

    /**
     * Request code used by queryPermission. onRequestPermissionsResult acts only on this code.
     */
    private static final int RESULT_PERMISSION = 10000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only if the first permission in the result is write storage and it was
        // granted. A denial does nothing, so the saved action in mMethodType does not run.
        if (requestCode == RESULT_PERMISSION && permissions.length > 0 && grantResults.length > 0
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissions[0])) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted();
            }
        }
    }

    private int mMethodType;

    private void queryPermission(int methodType) {
        // Saved first so that permissionGranted knows the action, whether it runs now or after the
        // dialog.
        mMethodType = methodType;
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // shouldShowRequestPermissionRationale returns false both before the first request
                // and after a permanent denial. In those cases the toast is shown and nothing is
                // requested.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMISSION);
            } else {
                //申请权限被拒绝
                Toast.makeText(this, R.string.common_storage, Toast.LENGTH_LONG).show();
            }
        } else {
            permissionGranted();
        }
    }

    private void permissionGranted() {
        switch (mMethodType) {
            case LOGIN:
                // Both fields are read when permission is confirmed, not when the button was
                // tapped. The progress shown here is hidden by oaMessageEvent.
                String password = passwordEdit.getText().toString();
                String id = loginIdEdit.getText().toString();
                showProgress();
                MXIlopHelper.INSTANCE.login(id,password,phoneCode);

                break;
            case REGISTER:
                Intent intent = new Intent(OALoginActivity.this, OARegisterActivity.class);
                startActivity(intent);
                break;
            case FORGET_PASSWORD: {
                // In phone mode, a non-empty id is passed as the mobile extra. The mail branch
                // opens nothing.
                if (LOGIN_TYPE_PHONE.equals(login_type)) {
                    Intent intent1 = new Intent(OALoginActivity.this, OAResetPasswordActivity.class);
                    if (!TextUtils.isEmpty(loginIdEdit.getText())) {
                        intent1.putExtra("mobile", loginIdEdit.getText().toString());
                    }
                    startActivity(intent1);
                } else if (LOGIN_TYPE_MAIL.equals(login_type)) {
                }
                break;
            }
            case LOGIN_AUTH:
                authorize(authPlatform);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity that carries a non-empty countryCode updates phoneCode, whatever
        // the request code.
        if (data != null && data.getStringExtra("countryCode") != null && !"".equals(data.getStringExtra("countryCode"))) {
            phoneCode = data.getStringExtra("countryCode");
        }
    }
    /**
     * 返回键直接退出应用
     */
    @Override
    public void onBackPressed() {
        // Back ends the whole process through BaseApplication instead of closing only this screen.
        BaseApplication.killProcess();
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard while the view still exists, then runs the device leak workaround
        // before super.onDestroy.
        KeyboardUtil.hideInput(OALoginActivity.this, loginIdEdit);
        FixMemLeak.fixHuaweiLeak(this);
        super.onDestroy();
    }
}
