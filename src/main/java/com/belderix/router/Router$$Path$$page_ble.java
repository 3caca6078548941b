package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.ota.ui.UpgradeLoadingActivity;

import java.util.Map;

/** The BLE upgrade page a device list opens for an upgrade it must do before its panel opens. */
public class Router$$Path$$page_ble implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/ble/upgradeLoadingActivity", RouterMeta.Companion.create("/page/ble/upgradeLoadingActivity", "type.Activity", UpgradeLoadingActivity.class, null));

    }
}
