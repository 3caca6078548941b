package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.scene.SceneManagerProvider;
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditActivity;
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditFavoriteDeviceActivity;
import com.belderix.mxapp.page.smarthome.ui.SmartHomeEditSceneActivity;

import java.util.Map;

/** Route table for the page_smarthome group: the edit pages the home tab opens. */
public class Router$$Path$$page_smarthome implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // The scene tap of the home tab. Router$$Path$$page_scene registers the same provider under
        // the same key; it stays out of the build until the scene screens it names are in.
        path.put("/page/scene/SceneManagerProvider", RouterMeta.Companion.create("/page/scene/SceneManagerProvider", "type.IProvider", SceneManagerProvider.class, new SceneManagerProvider()));
        path.put("/page/smarthome/SmartHomeEditActivity", RouterMeta.Companion.create("/page/smarthome/SmartHomeEditActivity", "type.Activity", SmartHomeEditActivity.class, null));
        path.put("/page/smarthome/SmartHomeEditFavoriteDeviceActivity", RouterMeta.Companion.create("/page/smarthome/SmartHomeEditFavoriteDeviceActivity", "type.Activity", SmartHomeEditFavoriteDeviceActivity.class, null));
        path.put("/page/smarthome/SmartHomeEditFavoriteSceneActivity", RouterMeta.Companion.create("/page/smarthome/SmartHomeEditFavoriteSceneActivity", "type.Activity", SmartHomeEditSceneActivity.class, null));
    }
}
