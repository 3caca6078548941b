/*
 * Adds sixteen route entries to a caller-supplied map, each mapping a path string to a RouterMeta
 * built from that path, the tag "type.Activity", the Activity class to launch and null. Keys in
 * this loader use several prefixes: /page_device/, /page/device/, /build/page/ and /page/switch/.
 * The path text alone therefore does not tell which loader registers a route. A path can be found
 * in the map only after loadInfo has run on it.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.ccsmat.CenterControlSmartListActivity;
import com.belderix.mxapp.page.device.ui.DeviceCameraPanel;
import com.belderix.mxapp.page.device.ui.DeviceDetailActivity;
import com.belderix.mxapp.page.device.ui.DeviceDetailGatewaySettingActivity;
import com.belderix.mxapp.page.device.ui.DeviceDevicePanelActivity;
import com.belderix.mxapp.page.device.ui.DeviceRecoveryListActivity;
import com.belderix.mxapp.page.device.ui.DeviceSyncDataFailedActivity;
import com.belderix.mxapp.page.device.ui.DeviceSyncMatterListActivity;
import com.belderix.mxapp.page.device.ui.GroupDevicePanelActivity;
import com.belderix.mxapp.page.room.ui.RoomDeviceEditActivity;
import com.belderix.mxapp.page.room.ui.RoomDeviceManageSearchActivity;
import com.belderix.mxapp.page.device.ui.PhotoPickColorActivity;
import com.belderix.mxapp.page.device.ui.PreviewPickColorActivity;
import com.belderix.mxapp.page.device.ui.SharedDeviceDetailActivity;
import com.belderix.mxapp.page.device.ui.SyncMatterHelpActivity;
import com.belderix.mxapp.page.device.ui.WifiGroupDevicePanelActivity;

import java.util.Map;

public class Router$$Path$$page_device implements IRouterLoadPath {
    /**
     * The two entries that open the Room* classes are reached by /page_device/ keys. Code that
     * navigates to them must use those strings, not ones built from the class names.
     */
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // The device editor: its callers pass room_id/room_name (one room) or nothing (all devices).
        path.put("/page_device/DeviceEditActivity", RouterMeta.Companion.create("/page_device/DeviceEditActivity", "type.Activity", RoomDeviceEditActivity.class, null));
        // The search of the whole home's devices (device_type 0) or groups (1).
        path.put("/page_device/DeviceManageSearchActivity", RouterMeta.Companion.create("/page_device/DeviceManageSearchActivity", "type.Activity", RoomDeviceManageSearchActivity.class, null));
        // Shared and owned device details are separate routes with separate classes. The shared
        // one sits under /page/device/, while the panel on the next line uses /page_device/. Keys
        // must be typed exactly, since a key with the wrong separator matches no entry in the map.
        path.put("/page/device/SharedDeviceDetailActivity", RouterMeta.Companion.create("/page/device/SharedDeviceDetailActivity", "type.Activity", SharedDeviceDetailActivity.class, null));
        path.put("/page_device/DevicePanelActivity", RouterMeta.Companion.create("/page_device/DevicePanelActivity", "type.Activity", DeviceDevicePanelActivity.class, null));
        path.put("/page/device/DeviceCameraPanel", RouterMeta.Companion.create("/page/device/DeviceCameraPanel", "type.Activity", DeviceCameraPanel.class, null));
        path.put("/page_device/DeviceSyncMatterListActivity", RouterMeta.Companion.create("/page_device/DeviceSyncMatterListActivity", "type.Activity", DeviceSyncMatterListActivity.class, null));
        // Two camera routes open different classes: cameraColoring here opens
        // PhotoPickColorActivity, and cameraTracing below opens PreviewPickColorActivity. The
        // route names and class names share no words, so each pairing has to be read from this
        // table.
        path.put("/page/device/cameraColoring", RouterMeta.Companion.create("/page/device/cameraColoring", "type.Activity", PhotoPickColorActivity.class, null));
        path.put("/page_device/WifiGroupPanelActivity", RouterMeta.Companion.create("/page_device/WifiGroupPanelActivity", "type.Activity", WifiGroupDevicePanelActivity.class, null));
        path.put("/page_device/GroupPanelActivity", RouterMeta.Companion.create("/page_device/GroupPanelActivity", "type.Activity", GroupDevicePanelActivity.class, null));
        path.put("/page/device/detail", RouterMeta.Companion.create("/page/device/detail", "type.Activity", DeviceDetailActivity.class, null));
        path.put("/build/page/DeviceSyncDataFailedActivity", RouterMeta.Companion.create("/build/page/DeviceSyncDataFailedActivity", "type.Activity", DeviceSyncDataFailedActivity.class, null));
        path.put("/page_device/SyncMatterHelpActivity", RouterMeta.Companion.create("/page_device/SyncMatterHelpActivity", "type.Activity", SyncMatterHelpActivity.class, null));
        path.put("/page_device/DeviceRecoveryListActivity", RouterMeta.Companion.create("/page_device/DeviceRecoveryListActivity", "type.Activity", DeviceRecoveryListActivity.class, null));
        path.put("/page/device/DeviceDetailGatewaySettingActivity", RouterMeta.Companion.create("/page/device/DeviceDetailGatewaySettingActivity", "type.Activity", DeviceDetailGatewaySettingActivity.class, null));
        path.put("/page/device/cameraTracing", RouterMeta.Companion.create("/page/device/cameraTracing", "type.Activity", PreviewPickColorActivity.class, null));
        // The last entry opens a class from the ccsmat package under a /page/switch/ path. Where a
        // class lives has no bearing on the key it is stored under.
        path.put("/page/switch/CenterControlSmartListActivity", RouterMeta.Companion.create("/page/switch/CenterControlSmartListActivity", "type.Activity", CenterControlSmartListActivity.class, null));

    }
}
