/*
 * First-run home guide screen. onCreate sets up the status bar, the tip text and the click
 * handlers, attaches a HomeGuidePresenter to this activity and asks it for the home count. The
 * presenter then answers through the IHomeGuideView callbacks here. addHomeSuccess keeps the new
 * home id and reveals the guide content, and showHomeInfo goes straight to the home page. The
 * rename dialog sends edits back through the presenter using the stored id. Back is disabled, so
 * the screen is left only by routing onward or by logout.
 */
package com.belderix.bta.page.device.home.guide.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.link.ui.component.LinkToast;
import com.belderix.bta.BaseActivity;
import com.belderix.bta.page.device.R;
import com.belderix.bta.page.device.home.guide.presenter.HomeGuidePresenter;
import com.belderix.bta.utils.GuideUtil;
import com.belderix.bta.utils.MxAlertDialog;
import com.belderix.bta.utils.StatusBarUtil;

import belderix.sdk.ilop.belderix_component.ilop.MXIlopHelper;

public class HomeGuideActivity extends BaseActivity implements IHomeGuideView, View.OnClickListener {

    private TextView mHomeNameTv;
    private LinearLayout mContextLl;

    /**
     * Set only by addHomeSuccess; the rename dialog's save button sends it along with the new
     * name.
     */
    private String mHomeId;


    private HomeGuidePresenter homeGuidePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_activity_home_guide);

        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了当导航栏为白色时，仍然能够清楚的看到顶部栏，给状态栏设置一个半透明的颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        LinearLayout llGuideHomeEdit = findViewById(R.id.ll_guide_home_edit);
        TextView tvGuideNext = findViewById(R.id.tv_guide_next);
        TextView tvGuideSkip = findViewById(R.id.tv_guide_skip);

        mContextLl = findViewById(R.id.ll_guide_context);
        mHomeNameTv = findViewById(R.id.tv_home_name);

        TextView tvGuideTip = findViewById(R.id.tv_guide_tip);
        // The character put into the tip is drawn by the icon font set on this TextView just
        // below, so the format call and setTypeface must stay together.
        String tip1 = String.format(getResources().getString(R.string.device_home_guide_tip1), "\ue689");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "bundle_configs/iconfont.ttf");
        tvGuideTip.setTypeface(typeface);
        tvGuideTip.setText(tip1);

        llGuideHomeEdit.setOnClickListener(this);
        tvGuideNext.setOnClickListener(this);
        tvGuideSkip.setOnClickListener(this);

        // attachView must come before getHomeNum so the presenter already has this view to report
        // results to.
        homeGuidePresenter = new HomeGuidePresenter();
        homeGuidePresenter.attachView(this);

        homeGuidePresenter.getHomeNum();

    }


    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        disProgress();
    }

    @Override
    public void showToast(String msg) {
        LinkToast.makeText(this, msg).show();
    }

    @Override
    public void showErrorView() {
        // Skips the logout when the activity is already closing; runOnUiThread lets the presenter
        // call this from any thread.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(MXIlopHelper.INSTANCE::logout);
    }

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_guide_home_edit) {
            String homeName = mHomeNameTv.getText().toString();
            showUpdateHomeDialog(homeName);
        } else if (v.getId() == R.id.tv_guide_next) {
            // finish after routing keeps the guide off the back stack, so returning from the next
            // page does not show it again.
            Router.getInstance().toUrl(this, "belderix://com.belderix.bta/page/device/guide2_home");
            finish();
        } else if (v.getId() == R.id.tv_guide_skip) {
            toHomePage();
        }
    }

    @Override
    public void addHomeSuccess(String homeId) {
        mHomeId = homeId;
        //显示界面
        mContextLl.setVisibility(View.VISIBLE);

        // Records that a home exists, as showHomeInfo also does before leaving.
        GuideUtil.setHomeCreated(this);

    }

    @Override
    public void showHomeInfo() {
        GuideUtil.setHomeCreated(this);

        toHomePage();

    }

    private void toHomePage() {
        // 进入首页
        Router.getInstance().toUrl(this, "/page/home");
        finish();
    }

    @Override
    public void updateNameSuccess(String name) {
        mHomeNameTv.setText(name);
    }


    private void showUpdateHomeDialog(String name) {
        MxAlertDialog editTextDialog = new MxAlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.device_home_name))
                .setInput(name)
                .setType(1)
                .setNegativeButton(getResources().getString(R.string.home_cancel), new MxAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(MxAlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.home_save), new MxAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(MxAlertDialog dialog) {
                        // Input is trimmed first, so "   " becomes empty, shows the toast and
                        // returns before dismiss, leaving the dialog open for another try.
                        String inputName = dialog.getInputText().trim();
                        if (TextUtils.isEmpty(inputName)) {
                            LinkToast.makeText(HomeGuideActivity.this, R.string.home_input_is_empty).setGravity(Gravity.CENTER).show();
                            return;
                        }
                        dialog.dismiss();
                        // The label is not changed here; it updates only when the presenter calls
                        // updateNameSuccess.
                        homeGuidePresenter.updateHomeName(mHomeId, inputName);
                    }
                }).create();
        // LengthFilter caps typing at 15 characters; setFilters replaces any filters the dialog's
        // field already had.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(15);
        EditText inputEt = editTextDialog.getInputEt();
        inputEt.setFilters(filterArray);
        editTextDialog.show();
    }
}
