/*
 * Fills a caller-supplied map with thirteen route entries, each pairing a path string with a
 * RouterMeta that records the same path, the tag "type.Activity", the Activity class to open and
 * null. The class holds no state. Whatever calls loadInfo owns the map and decides when to call
 * it, and the entries stay in the map after the call returns.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.ui.AccountRegionSearchActivity;
import com.belderix.mxapp.ui.AppStateActivity;
import com.belderix.mxapp.ui.DeviceAlarmListActivity;
import com.belderix.mxapp.ui.DeviceSceneActivity;
import com.belderix.mxapp.ui.LoginGuideActivity;
import com.belderix.mxapp.ui.MainActivity;
import com.belderix.mxapp.ui.MasterGatewayManageActivity;
import com.belderix.mxapp.ui.PasswordActivity;
import com.belderix.mxapp.ui.ProtocolActivity;
import com.belderix.mxapp.ui.SelectCodeActivity;
import com.belderix.mxapp.ui.SmartHomeSensorSettingActivity;
import com.belderix.mxapp.ui.UserNameActivity;
import com.belderix.mxapp.ui.VerificationCodeActivity;

import java.util.Map;

/**
 * Implements IRouterLoadPath so its one method can be called through that interface instead of by
 * this class's name.
 */
public class Router$$Path$$app implements IRouterLoadPath {
    /**
     * Each put uses the route string as the key and repeats it as the first argument to create.
     * The two literals must be edited together, or the key would no longer match the path the
     * RouterMeta records. Map.put replaces an existing value, so a key put into the same map
     * earlier is overwritten here.
     */
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // The key and the class differ in name: this route opens DeviceAlarmListActivity. Its
        // /page_device/ prefix matches keys in the page_device loader, although the entry is
        // registered here.
        path.put("/page_device/DeviceWarnListActivity", RouterMeta.Companion.create("/page_device/DeviceWarnListActivity", "type.Activity", DeviceAlarmListActivity.class, null));
        path.put("/page_account/VerificationActivity", RouterMeta.Companion.create("/page_account/VerificationActivity", "type.Activity", VerificationCodeActivity.class, null));
        path.put("/page/scene/DeviceSceneActivity", RouterMeta.Companion.create("/page/scene/DeviceSceneActivity", "type.Activity", DeviceSceneActivity.class, null));
        path.put("/page_count/SelectRegionCodeActivity", RouterMeta.Companion.create("/page_count/SelectRegionCodeActivity", "type.Activity", SelectCodeActivity.class, null));
        path.put("/page_start/LoginGuideActivity", RouterMeta.Companion.create("/page_start/LoginGuideActivity", "type.Activity", LoginGuideActivity.class, null));
        path.put("/page_start/MainActivity", RouterMeta.Companion.create("/page_start/MainActivity", "type.Activity", MainActivity.class, null));
        path.put("/page_start/MasterGatewayManageActivity", RouterMeta.Companion.create("/page_start/MasterGatewayManageActivity", "type.Activity", MasterGatewayManageActivity.class, null));
        path.put("/page_start/SmartHomeSensorSettingActivity", RouterMeta.Companion.create("/page_start/SmartHomeSensorSettingActivity", "type.Activity", SmartHomeSensorSettingActivity.class, null));
        path.put("/page_start/ProtocolActivity", RouterMeta.Companion.create("/page_start/ProtocolActivity", "type.Activity", ProtocolActivity.class, null));
        path.put("/page_count/AccountRegionSearchActivity", RouterMeta.Companion.create("/page_count/AccountRegionSearchActivity", "type.Activity", AccountRegionSearchActivity.class, null));
        path.put("/page_start/AppStateActivity", RouterMeta.Companion.create("/page_start/AppStateActivity", "type.Activity", AppStateActivity.class, null));
        path.put("/page_account/PasswordActivity", RouterMeta.Companion.create("/page_account/PasswordActivity", "type.Activity", PasswordActivity.class, null));
        // The route ending in LoginActivity opens UserNameActivity, so navigation code must use
        // the key string and not one built from the class name.
        path.put("/page_account/LoginActivity", RouterMeta.Companion.create("/page_account/LoginActivity", "type.Activity", UserNameActivity.class, null));

    }
}
