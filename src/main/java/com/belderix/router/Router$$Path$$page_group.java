/*
 * Adds five route entries for group screens to a caller-supplied map, each a path string mapped to
 * a RouterMeta holding that path, the tag "type.Activity", the class to open and null. Every key
 * here starts with /page/device/, the same prefix some page_device entries use. A new key must be
 * checked against both loaders so that one does not overwrite the other when they fill the same
 * map.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.group.ui.CreateGroupActivity;
import com.belderix.mxapp.page.group.ui.CreateWifiGroupActivity;
import com.belderix.mxapp.page.group.ui.GroupDetailActivity;
import com.belderix.mxapp.page.group.ui.GroupEditActivity;
import com.belderix.mxapp.page.group.ui.GroupProductActivity;

import java.util.Map;

public class Router$$Path$$page_group implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/device/GroupEditActivity", RouterMeta.Companion.create("/page/device/GroupEditActivity", "type.Activity", GroupEditActivity.class, null));
        path.put("/page/device/GroupProductActivity", RouterMeta.Companion.create("/page/device/GroupProductActivity", "type.Activity", GroupProductActivity.class, null));
        path.put("/page/device/CreateWifiGroupActivity", RouterMeta.Companion.create("/page/device/CreateWifiGroupActivity", "type.Activity", CreateWifiGroupActivity.class, null));
        path.put("/page/device/CreateGroupActivity", RouterMeta.Companion.create("/page/device/CreateGroupActivity", "type.Activity", CreateGroupActivity.class, null));
        path.put("/page/device/group_info", RouterMeta.Companion.create("/page/device/group_info", "type.Activity", GroupDetailActivity.class, null));

    }
}
