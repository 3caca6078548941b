/*
 * Adds fifteen route entries to a caller-supplied map, each a /page/mine/ path mapped to a
 * RouterMeta carrying that path, the tag "type.Activity", the Activity class and null. The method
 * keeps no state of its own and only writes to the map. Calling it twice leaves the same keys,
 * each rebound to whatever create returns on that call.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.mine.ui.AboutActivity;
import com.belderix.mxapp.page.mine.ui.ClipActivity;
import com.belderix.mxapp.page.mine.ui.DeleteAccountConfirmActivity;
import com.belderix.mxapp.page.mine.ui.MessageCenterActivity;
import com.belderix.mxapp.page.mine.ui.MessageSettingActivity;
import com.belderix.mxapp.page.mine.ui.MoreServiceActivity;
import com.belderix.mxapp.page.mine.ui.NightModeActivity;
import com.belderix.mxapp.page.mine.ui.PersonalSettingActivity;
import com.belderix.mxapp.page.mine.ui.ProduceExperienceActivity;
import com.belderix.mxapp.page.mine.ui.ProductExperiencePanelActivity;
import com.belderix.mxapp.page.mine.ui.SelectReplaceDeviceActivity;
import com.belderix.mxapp.page.mine.ui.SystemSettingActivity;
import com.belderix.mxapp.page.mine.ui.ThirdVoiceServiceActivity;
import com.belderix.mxapp.page.mine.ui.UseHelpActivity;
import com.belderix.mxapp.page.mine.ui.UseHelpItemsActivity;

import java.util.Map;

public class Router$$Path$$page_mine implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // Two similar routes are easy to confuse. ProductExperiencePanelActivity here opens a
        // class of the same name, while ProductExperienceActivity below opens
        // ProduceExperienceActivity, whose name differs from its key.
        path.put("/page/mine/ProductExperiencePanelActivity", RouterMeta.Companion.create("/page/mine/ProductExperiencePanelActivity", "type.Activity", ProductExperiencePanelActivity.class, null));
        path.put("/page/mine/ThirdVoiceServiceActivity", RouterMeta.Companion.create("/page/mine/ThirdVoiceServiceActivity", "type.Activity", ThirdVoiceServiceActivity.class, null));
        path.put("/page/mine/NightModeActivity", RouterMeta.Companion.create("/page/mine/NightModeActivity", "type.Activity", NightModeActivity.class, null));
        path.put("/page/mine/ProductExperienceActivity", RouterMeta.Companion.create("/page/mine/ProductExperienceActivity", "type.Activity", ProduceExperienceActivity.class, null));
        // ClipImageActivity is the key for the class ClipActivity, so navigation code must use the
        // key string, not the class name.
        path.put("/page/mine/ClipImageActivity", RouterMeta.Companion.create("/page/mine/ClipImageActivity", "type.Activity", ClipActivity.class, null));
        // UseHelpItemsActivity and UseHelpActivity, further down, are separate routes that open
        // separate classes.
        path.put("/page/mine/UseHelpItemsActivity", RouterMeta.Companion.create("/page/mine/UseHelpItemsActivity", "type.Activity", UseHelpItemsActivity.class, null));
        path.put("/page/mine/AboutActivity", RouterMeta.Companion.create("/page/mine/AboutActivity", "type.Activity", AboutActivity.class, null));
        path.put("/page/mine/SelectReplaceDeviceActivity", RouterMeta.Companion.create("/page/mine/SelectReplaceDeviceActivity", "type.Activity", SelectReplaceDeviceActivity.class, null));
        path.put("/page/mine/PersonalSettingActivity", RouterMeta.Companion.create("/page/mine/PersonalSettingActivity", "type.Activity", PersonalSettingActivity.class, null));
        path.put("/page/mine/MessageSettingActivity", RouterMeta.Companion.create("/page/mine/MessageSettingActivity", "type.Activity", MessageSettingActivity.class, null));
        path.put("/page/mine/MoreServiceActivity", RouterMeta.Companion.create("/page/mine/MoreServiceActivity", "type.Activity", MoreServiceActivity.class, null));
        path.put("/page/mine/UseHelpActivity", RouterMeta.Companion.create("/page/mine/UseHelpActivity", "type.Activity", UseHelpActivity.class, null));
        // Like every entry in this loader, the delete-account confirmation passes null as its last
        // argument. The provider entry in the scene loader instead passes an instance.
        path.put("/page/mine/DeleteAccountConfirmActivity", RouterMeta.Companion.create("/page/mine/DeleteAccountConfirmActivity", "type.Activity", DeleteAccountConfirmActivity.class, null));
        path.put("/page/mine/MessageCenterActivity", RouterMeta.Companion.create("/page/mine/MessageCenterActivity", "type.Activity", MessageCenterActivity.class, null));
        path.put("/page/mine/SystemSettingActivity", RouterMeta.Companion.create("/page/mine/SystemSettingActivity", "type.Activity", SystemSettingActivity.class, null));

    }
}
