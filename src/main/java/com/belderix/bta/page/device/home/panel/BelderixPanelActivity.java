/*
 * Hosts a device control panel as a web page in a DWebView. initView reads device and panel
 * details from intent extras and configures the WebView. It registers bridge objects under the
 * JavaScript names page, request and device, then loads the panel URL, so the bridges exist before
 * the page runs. PageBridgeJsApi calls back into this activity through IBelderixPanelView, for
 * example to close it. Back presses walk the web history but never return to the reload error
 * page. onDestroy tears down both the WebView and the device bridge.
 */
package com.belderix.bta.page.device.home.panel;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.push.utils.ALog;
import com.belderix.bta.BaseActivity;
import com.belderix.bta.data.find.MxProduct;
import com.belderix.bta.data.find.ProductConfig;
import com.belderix.bta.page.device.R;
import com.belderix.bta.page.device.bean.DeviceStatusForPanelBean;
import com.belderix.bta.utils.AppUtils;
import com.belderix.bta.utils.StatusBarUtil;

import wendu.dsbridge.DWebView;

public class BelderixPanelActivity extends BaseActivity implements IBelderixPanelView{

    DWebView webview;
    ProgressBar mProgressBar;

    /**
     * Kept as a field so onDestroy can release it.
     */
    DeviceBridgeJsApi deviceBridgeJsApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belderix_panel);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了当导航栏为白色时，仍然能够清楚的看到顶部栏，给状态栏设置一个半透明的颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        initView();
    }

    private void initView(){
        webview = findViewById(R.id.panel_webview);
        mProgressBar = findViewById(R.id.progress_webpayer);
        String localFile = null;
        // getExtras() must be non-null. An empty or missing panel_iotid throws
        // IllegalArgumentException before any WebView setup.
        String iotId = getIntent().getExtras().getString("panel_iotid");
        String productKey = getIntent().getExtras().getString("panel_product_key");
        MxProduct mxProduct = ProductConfig.getMxProductByProductKey(productKey);
        if(TextUtils.isEmpty(iotId)){
            throw new IllegalArgumentException("iotId 不能为空！");
        }
        // The product type from the product config goes into the user agent built by setSetting.
        setSetting(webview,mxProduct.getProduct_type());
        webview.setWebChromeClient(new BelderixPanelActivity.MyWebChromeClient());
        //设置WebViewClient
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading back on after a page finishes. setSetting turns it off below
                // KitKat, so on those versions images appear only once the page has loaded.
                if (!webview.getSettings().getLoadsImagesAutomatically()) {
                    webview.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        String categoryKey = getIntent().getStringExtra("panel_device_category_key");

        String groupId = getIntent().getStringExtra("panel_group_id");

        String groupMaster = getIntent().getStringExtra("panel_group_master");

        PageBridgeJsApi pageBridgeJsApi = new PageBridgeJsApi(this, this);

        // Stores the category key, group id and group master so PageBridgeJsApi.go can pass them
        // to every page it opens.
        pageBridgeJsApi.saveDeviceInfo(categoryKey, groupId, groupMaster);

        webview.addJavascriptObject(pageBridgeJsApi, "page");

        webview.addJavascriptObject(new RequestBridgeJsApi(), "request");


        DeviceStatusForPanelBean deviceStatus = (DeviceStatusForPanelBean) getIntent().getSerializableExtra("panel_status");

        if (deviceStatus == null){
            // Without a status extra, the device starts as Offline for this iotId.
            deviceStatus = new DeviceStatusForPanelBean(iotId, 0, "Offline");
        }

        productKey = getIntent().getStringExtra("panel_product_key");
        // panel_owner defaults to 0 when the extra is missing.
        int identity = getIntent().getIntExtra("panel_owner",0);
        deviceBridgeJsApi = new DeviceBridgeJsApi(AApplication.getInstance(), this, productKey, iotId, identity,deviceStatus);
        deviceBridgeJsApi.setGroupId(groupId);
        webview.addJavascriptObject(deviceBridgeJsApi, "device");

        ALog.e("BelderixPanelActivity===", getIntent().getExtras().getString("panel_url"));
        localFile = getIntent().getExtras().getString("panel_url");
        if(!localFile.startsWith("http")){
            localFile = "file://" + localFile;
        }
        webview.loadUrl(localFile);
    }



    private void setSetting(DWebView webview, int product_type) {
        WebSettings settings = webview.getSettings();
        // For package com.example.app and product type 3 this gives "belderix app/com.example.app
        // productType/3".
        String userAgent = "belderix app/" + AppUtils.getPackageName(this) + " productType/" + product_type;
        settings.setUserAgentString(userAgent);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);

        // API 19 and up render in a hardware layer and older versions in a software layer; from
        // API 21, http content inside https pages is also blocked.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= 19) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < 19) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        settings.setTextZoom(100);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(false);

        settings.setBlockNetworkImage(false);
        // File access stays on for local panel files, while from API 16 scripts loaded from file
        // URLs cannot reach other files or other origins.
        settings.setAllowFileAccess(true);

        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            settings.setLoadsImagesAutomatically(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        settings.setLoadWithOverviewMode(false);
        settings.setUseWideViewPort(false);

        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(12);//设置 WebView 支持的最小字体大小
        settings.setGeolocationEnabled(true);//设置是否开启定位功能
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides. Any lower value shows it again if hidden and moves it, so a
            // load reporting 10, 60, 100 shows, advances and then hides the bar.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    //开始加载网页时显示进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                //更新进度
                mProgressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Title requests from the page are ignored.
     */
    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onBackPressed() {
        // The reload error page is treated as a dead end: when it is showing, or when there is no
        // history, back closes the activity.
        if (webview.canGoBack() && !webview.getUrl().equals("file:///android_asset/request_failed/reLoad.html")) {
            WebBackForwardList mWebBackForwardList = webview.copyBackForwardList();
            if (mWebBackForwardList.getCurrentIndex() > 0) {
                String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
                // Going back onto the error page would show it again, so the activity finishes
                // instead.
                if (historyUrl.equals("file:///android_asset/request_failed/reLoad.html")) {
                    finish();
                } else {
                    webview.goBack();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and destroyed before super.onDestroy, and the device bridge then
        // gets its own onDestroy.
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.clearFormData();
            webview.destroy();
        }
        if (deviceBridgeJsApi != null){
            deviceBridgeJsApi.onDestroy();
        }
        super.onDestroy();
    }
}
