package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.ota.ui.OTAFogActivity;
import com.belderix.mxapp.page.ota.ui.OTAListActivity;
import com.belderix.mxapp.page.ota.ui.OtaMeshActivity;

import java.util.Map;

/**
 * The firmware upgrade pages, all under /page/ota: over BLE mesh (OTAMeshActivity), over the cloud
 * (OTAFogActivity) and the list of devices with an update (OTAListActivity).
 */
public class Router$$Path$$page_ota implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/ota/OTAMeshActivity", RouterMeta.Companion.create("/page/ota/OTAMeshActivity", "type.Activity", OtaMeshActivity.class, null));
        path.put("/page/ota/OTAFogActivity", RouterMeta.Companion.create("/page/ota/OTAFogActivity", "type.Activity", OTAFogActivity.class, null));
        path.put("/page/ota/OTAListActivity", RouterMeta.Companion.create("/page/ota/OTAListActivity", "type.Activity", OTAListActivity.class, null));

    }
}
