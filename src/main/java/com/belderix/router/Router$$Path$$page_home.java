/*
 * Maps four page paths to their home activities when the router loads this table into the shared
 * path map. Three paths are under /page/home; the room-permission page is under /page/room.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.home.ui.CreateRoomGuideActivity;
import com.belderix.mxapp.page.home.ui.HandOverVerificationActivity;
import com.belderix.mxapp.page.home.ui.LocationActivity;
import com.belderix.mxapp.page.home.ui.RoomPermissionActivity;

import java.util.Map;

/**
 * The home pages: its place, the hand-over code, the first home's rooms. RoomPermissionActivity (a
 * member's role and rooms) sits under /page/room, which no room table registers.
 */
public class Router$$Path$$page_home implements IRouterLoadPath {
    /**
     * Adds to the map it is given. A put on a key that is already present replaces the earlier
     * entry, so a path listed in two tables ends up with whichever table loads last.
     */
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // Each key ends in the simple name of the class it opens, so callers must spell the class
        // name exactly.
        path.put("/page/home/LocationActivity", RouterMeta.Companion.create("/page/home/LocationActivity", "type.Activity", LocationActivity.class, null));
        path.put("/page/home/HandOverVerificationActivity", RouterMeta.Companion.create("/page/home/HandOverVerificationActivity", "type.Activity", HandOverVerificationActivity.class, null));
        path.put("/page/home/CreateRoomGuideActivity", RouterMeta.Companion.create("/page/home/CreateRoomGuideActivity", "type.Activity", CreateRoomGuideActivity.class, null));
        // Its key uses the /page/room prefix, although it is added by the home table.
        path.put("/page/room/RoomPermissionActivity", RouterMeta.Companion.create("/page/room/RoomPermissionActivity", "type.Activity", RoomPermissionActivity.class, null));
    }
}
