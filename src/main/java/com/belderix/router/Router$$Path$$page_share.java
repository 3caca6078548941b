/*
 * Maps five /page/share paths to their activities. Three of them are sharing screens from the
 * share package. The other two, the member invitation and the member detail screens, come from the
 * home package.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.home.ui.HomeMemberDetailActivity;
import com.belderix.mxapp.page.home.ui.InviteMemberActivity;
import com.belderix.mxapp.page.share.ui.DeviceShareAccountActivity;
import com.belderix.mxapp.page.share.ui.DeviceShareListActivity;
import com.belderix.mxapp.page.share.ui.MineDeviceDetailActivity;

import java.util.Map;

/**
 * Sharing: devices shared out and in, sharing with an account, and the home's members (invite, one
 * member's page, which HomeMemberDetailActivity is).
 */
public class Router$$Path$$page_share implements IRouterLoadPath {
    /**
     * Adds five distinct keys to the map it is given, replacing any entry another table already
     * put under the same key.
     */
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/share/DeviceShareListActivity", RouterMeta.Companion.create("/page/share/DeviceShareListActivity", "type.Activity", DeviceShareListActivity.class, null));
        path.put("/page/share/DeviceShareAccountActivity", RouterMeta.Companion.create("/page/share/DeviceShareAccountActivity", "type.Activity", DeviceShareAccountActivity.class, null));
        // Opens the detail page for one of the user's own devices from the share list.
        path.put("/page/share/MineDeviceDetailActivity", RouterMeta.Companion.create("/page/share/MineDeviceDetailActivity", "type.Activity", MineDeviceDetailActivity.class, null));
        // The path is under /page/share, but the class lives in the home package.
        path.put("/page/share/InviteMemberActivity", RouterMeta.Companion.create("/page/share/InviteMemberActivity", "type.Activity", InviteMemberActivity.class, null));
        // The key's last segment, MemberDetailActivity, is not the class name; callers must use
        // this exact path to reach HomeMemberDetailActivity.
        path.put("/page/share/MemberDetailActivity", RouterMeta.Companion.create("/page/share/MemberDetailActivity", "type.Activity", HomeMemberDetailActivity.class, null));
    }
}
