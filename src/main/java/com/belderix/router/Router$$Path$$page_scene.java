/*
 * Adds twenty-two route entries to a caller-supplied map. Twenty-one of them map a path to a
 * RouterMeta tagged "type.Activity" with an Activity class and null. The last maps a path to one
 * tagged "type.IProvider" that also carries a SceneManagerProvider object built during the call.
 * Keys mix the /page/scene/, /page/event/, /page/local/ and /page/device/ prefixes, so related
 * routes can sit under paths that look unrelated.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.scene.SceneManagerProvider;
import com.belderix.mxapp.page.scene.ui.activity.LightEffectWebActivity;
import com.belderix.mxapp.page.scene.ui.activity.LightTemplateManagerActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceListActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceMultiOnOffActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneActionManualSceneListActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceActionActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceListActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneCreateActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventBoundActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventLinkActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneH5ChooseActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneLightActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManageSearchActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManagerActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneRecommendCreateActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneSettingActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneStatusActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneTimerActivity;
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity;

import java.util.Map;

public class Router$$Path$$page_scene implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // Three different routes end in selectScene: /page/event/bind/, /page/local/scene/ and
        // /page/device/linkage/. Each opens a different class (SceneEventBoundActivity,
        // SceneH5ChooseActivity and SceneEventLinkActivity), so the full path is needed to pick
        // the screen.
        path.put("/page/event/bind/selectScene", RouterMeta.Companion.create("/page/event/bind/selectScene", "type.Activity", SceneEventBoundActivity.class, null));
        path.put("/page/scene/LightEffectWebActivity", RouterMeta.Companion.create("/page/scene/LightEffectWebActivity", "type.Activity", LightEffectWebActivity.class, null));
        path.put("/page/scene/SelectActionActivity", RouterMeta.Companion.create("/page/scene/SelectActionActivity", "type.Activity", SelectActionActivity.class, null));
        path.put("/page/scene/TemplateManagerActivity", RouterMeta.Companion.create("/page/scene/TemplateManagerActivity", "type.Activity", LightTemplateManagerActivity.class, null));
        // Key names here often differ from class names. AutoSceneActivity opens
        // SceneAutoInfoActivity, and DeviceListActivity on the next line opens
        // SceneConditionDeviceListActivity.
        path.put("/page/scene/AutoSceneActivity", RouterMeta.Companion.create("/page/scene/AutoSceneActivity", "type.Activity", SceneAutoInfoActivity.class, null));
        path.put("/page/scene/DeviceListActivity", RouterMeta.Companion.create("/page/scene/DeviceListActivity", "type.Activity", SceneConditionDeviceListActivity.class, null));
        path.put("/page/scene/ChooseManualSceneActivity", RouterMeta.Companion.create("/page/scene/ChooseManualSceneActivity", "type.Activity", SceneActionManualSceneListActivity.class, null));
        path.put("/page/scene/TimerActivity", RouterMeta.Companion.create("/page/scene/TimerActivity", "type.Activity", SceneTimerActivity.class, null));
        path.put("/page/local/scene/selectScene", RouterMeta.Companion.create("/page/local/scene/selectScene", "type.Activity", SceneH5ChooseActivity.class, null));
        path.put("/page/scene/SceneSettingActivity", RouterMeta.Companion.create("/page/scene/SceneSettingActivity", "type.Activity", SceneSettingActivity.class, null));
        path.put("/page/scene/LightSceneActivity", RouterMeta.Companion.create("/page/scene/LightSceneActivity", "type.Activity", SceneLightActivity.class, null));
        path.put("/page/scene/SceneManagerActivity", RouterMeta.Companion.create("/page/scene/SceneManagerActivity", "type.Activity", SceneManagerActivity.class, null));
        path.put("/page/scene/CreateSceneActivity", RouterMeta.Companion.create("/page/scene/CreateSceneActivity", "type.Activity", SceneCreateActivity.class, null));
        path.put("/page/scene/CreateRecommendSceneActivity", RouterMeta.Companion.create("/page/scene/CreateRecommendSceneActivity", "type.Activity", SceneRecommendCreateActivity.class, null));
        path.put("/page/scene/SceneStatusActivity", RouterMeta.Companion.create("/page/scene/SceneStatusActivity", "type.Activity", SceneStatusActivity.class, null));
        // DeviceListMultiActivity opens SceneActionDeviceListActivity, while DeviceListActivity
        // above opens SceneConditionDeviceListActivity. The two keys differ only by the word
        // Multi.
        path.put("/page/scene/DeviceListMultiActivity", RouterMeta.Companion.create("/page/scene/DeviceListMultiActivity", "type.Activity", SceneActionDeviceListActivity.class, null));
        path.put("/page/device/linkage/selectScene", RouterMeta.Companion.create("/page/device/linkage/selectScene", "type.Activity", SceneEventLinkActivity.class, null));
        path.put("/page/scene/settingProperty", RouterMeta.Companion.create("/page/scene/settingProperty", "type.Activity", SceneConditionDeviceActionActivity.class, null));
        path.put("/page/scene/ManualSceneActivity", RouterMeta.Companion.create("/page/scene/ManualSceneActivity", "type.Activity", SceneManualInfoActivity.class, null));
        path.put("/page/scene/SceneManageSearchActivity", RouterMeta.Companion.create("/page/scene/SceneManageSearchActivity", "type.Activity", SceneManageSearchActivity.class, null));
        path.put("/page/scene/MultiControlDeviceActivity", RouterMeta.Companion.create("/page/scene/MultiControlDeviceActivity", "type.Activity", SceneActionDeviceMultiOnOffActivity.class, null));
        // This is the only non-Activity entry. It is tagged "type.IProvider", and its last
        // argument is a SceneManagerProvider created right here. Every run of loadInfo therefore
        // constructs one more instance, and put replaces the entry left by an earlier run in the
        // same map. The constructor runs whenever this loader runs, even if no code ever asks for
        // this route, so anything it needs must already be available at that point.
        path.put("/page/scene/SceneManagerProvider", RouterMeta.Companion.create("/page/scene/SceneManagerProvider", "type.IProvider", SceneManagerProvider.class, new SceneManagerProvider()));

    }
}
