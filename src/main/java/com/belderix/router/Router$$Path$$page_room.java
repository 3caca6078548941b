package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.room.ui.RoomManageActivity;
import com.belderix.mxapp.page.room.ui.RoomSelectActivity;
import com.belderix.mxapp.page.room.ui.RoomWrapperListActivity;

import java.util.Map;

/**
 * The room pages the code opens under /page/room. The select path is lowercase at its callers
 * (GroupDetailActivity, DeviceDetailActivity, the scene editors), and keys are matched as-is.
 * /page_device/DeviceEditActivity (the room menu's and the home tab's device editor,
 * RoomDeviceEditActivity) is in Router$$Path$$page_device.
 */
public class Router$$Path$$page_room implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/room/RoomManageActivity", RouterMeta.Companion.create("/page/room/RoomManageActivity", "type.Activity", RoomManageActivity.class, null));
        path.put("/page/room/RoomWrapperListActivity", RouterMeta.Companion.create("/page/room/RoomWrapperListActivity", "type.Activity", RoomWrapperListActivity.class, null));
        path.put("/page/room/roomSelectActivity", RouterMeta.Companion.create("/page/room/roomSelectActivity", "type.Activity", RoomSelectActivity.class, null));
    }
}
