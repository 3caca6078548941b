/*
 * Bridge object registered as "page" in the panel WebView; each @JavascriptInterface method
 * answers the page through its CompletionHandler. It holds the device details given by
 * saveDeviceInfo and attaches them to every page opened by go. It reaches the hosting activity
 * through IBelderixPanelView or by casting its Context.
 */
package com.belderix.bta.page.device.home.panel;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.aliyun.iot.push.utils.ALog;
import com.blankj.utilcode.util.AppUtils;
import com.belderix.bta.utils.PluginUnitUtils;
import com.belderix.bta.utils.StatusBarUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class PageBridgeJsApi {

    public static final String TAG = "PageBridgeJsApi";
    Context context;
    IBelderixPanelView view;


    private String deviceCategoryKey;
    private String groupId;
    private String masterDeviceNikeName;

    public PageBridgeJsApi(Context context, IBelderixPanelView view) {
        this.context = context;
        this.view = view;

    }


    /**
     * Must be called before the page uses go; otherwise the three panel extras go out as null.
     */
    public void saveDeviceInfo(String deviceCategoryKey, String groupId,String masterDeviceNikeName){
        this.deviceCategoryKey = deviceCategoryKey;
        this.groupId = groupId;
        this.masterDeviceNikeName = masterDeviceNikeName;
    }

    @JavascriptInterface
    public void has(Object obj, CompletionHandler<Object> handler) {
        // Reports "1" for the two routes listed and null for any other route.
        String url = obj.toString();
        ALog.e(TAG, url);
        if ("page/device/detail".equals(url) || "page/device/group_info".equals(url)) {
            handler.complete("1");
        } else {
            handler.complete(null);
        }
    }

    @JavascriptInterface
    public void go(Object obj, CompletionHandler<Object> handler) {
        ALog.e(TAG, obj.toString());
        try {

            Bundle options = new Bundle();

            JSONObject optObj = new JSONObject(obj.toString());
            String packageId = AppUtils.getAppPackageName();

            String url = "https://" + packageId + "/" + optObj.getString("path");
            if (optObj.has("protocol")){
                if ("belderix".equalsIgnoreCase(optObj.getString("protocol"))){
                    url = "belderix://" + packageId + "/" + optObj.getString("path");
                }
            }


            if (optObj.has("query")){
                JSONObject query = optObj.getJSONObject("query");
                Iterator iterator = query.keys();
                // Each query value is read back as a string, so a number 5 arrives as "5" in the
                // Bundle.
                while (iterator.hasNext()){
                    String key = iterator.next().toString();
                    String value  = query.getString(key);
                    options.putString(key, value);
                }
            }

            // These are written after the query, so they replace any query keys with the same
            // name.
            options.putString("panel_device_category_key", deviceCategoryKey);

            options.putString("panel_group_id", groupId);

            options.putString("panel_group_master", masterDeviceNikeName);


            // context must be the BelderixPanelActivity; any other Context makes this cast throw.
            PluginUnitUtils.OpenPluginUnit((BelderixPanelActivity)context, url, options);
            handler.complete();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete();
        }
    }

    @JavascriptInterface
    public void closeWebView(Object obj, CompletionHandler<Object> handler) {
        view.finishActivity();
        handler.complete();
    }

    @JavascriptInterface
    public void getPlatformInfo(Object obj, CompletionHandler<Object> handler) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "android");
            jsonObject.put("version", AppUtils.getAppVersionName());
            handler.complete(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void getBarHeight(Object obj, CompletionHandler<Object> handler) {

        JSONObject jsonObject = new JSONObject();
        try {
            ALog.e("===StatusBarHeight====", StatusBarUtil.getStatusBarHeight(context) + "");
            // The top value is a third of the status bar height: 72 becomes 24. Integer division
            // drops the remainder, so 73 also gives 24.
            jsonObject.put("top", StatusBarUtil.getStatusBarHeight(context)/3);
            jsonObject.put("bottom", 0);
            handler.complete(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setTitle(Object obj){
    }

}
