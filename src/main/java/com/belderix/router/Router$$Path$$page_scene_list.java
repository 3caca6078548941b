package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.scene.SceneManagerProvider;
import com.belderix.mxapp.page.scene.ui.activity.LightEffectWebActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneActionDeviceListActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceActionActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneConditionDeviceListActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneCreateActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventBoundActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventLinkActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneH5ChooseActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManageSearchActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManagerActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneRecommendCreateActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneSettingActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneStatusActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneTimerActivity;
import com.belderix.mxapp.page.scene.ui.activity.SelectActionActivity;

import java.util.Map;

/**
 * The entries of Router$$Path$$page_scene whose classes build while that table waits for the scene
 * editors (issue 8); the same paths and classes, so the two tables agree once both load.
 */
public class Router$$Path$$page_scene_list implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        path.put("/page/scene/SceneManagerProvider", RouterMeta.Companion.create("/page/scene/SceneManagerProvider", "type.IProvider", SceneManagerProvider.class, new SceneManagerProvider()));
        path.put("/page/scene/ManualSceneActivity", RouterMeta.Companion.create("/page/scene/ManualSceneActivity", "type.Activity", SceneManualInfoActivity.class, null));
        path.put("/page/scene/AutoSceneActivity", RouterMeta.Companion.create("/page/scene/AutoSceneActivity", "type.Activity", SceneAutoInfoActivity.class, null));
        path.put("/page/scene/SelectActionActivity", RouterMeta.Companion.create("/page/scene/SelectActionActivity", "type.Activity", SelectActionActivity.class, null));
        path.put("/page/scene/DeviceListMultiActivity", RouterMeta.Companion.create("/page/scene/DeviceListMultiActivity", "type.Activity", SceneActionDeviceListActivity.class, null));
        path.put("/page/scene/DeviceListActivity", RouterMeta.Companion.create("/page/scene/DeviceListActivity", "type.Activity", SceneConditionDeviceListActivity.class, null));
        path.put("/page/scene/SceneManagerActivity", RouterMeta.Companion.create("/page/scene/SceneManagerActivity", "type.Activity", SceneManagerActivity.class, null));
        path.put("/page/scene/SceneManageSearchActivity", RouterMeta.Companion.create("/page/scene/SceneManageSearchActivity", "type.Activity", SceneManageSearchActivity.class, null));
        path.put("/page/scene/SceneSettingActivity", RouterMeta.Companion.create("/page/scene/SceneSettingActivity", "type.Activity", SceneSettingActivity.class, null));
        path.put("/page/scene/SceneStatusActivity", RouterMeta.Companion.create("/page/scene/SceneStatusActivity", "type.Activity", SceneStatusActivity.class, null));
        path.put("/page/scene/CreateSceneActivity", RouterMeta.Companion.create("/page/scene/CreateSceneActivity", "type.Activity", SceneCreateActivity.class, null));
        path.put("/page/scene/TimerActivity", RouterMeta.Companion.create("/page/scene/TimerActivity", "type.Activity", SceneTimerActivity.class, null));
        // Paths the scenes tab opens (no table of the checkout names them): the editors of those jobs.
        path.put("/page/scene/CreateExecutionSceneActivity", RouterMeta.Companion.create("/page/scene/CreateExecutionSceneActivity", "type.Activity", SceneManualInfoActivity.class, null));
        path.put("/page/scene/CreateLocalRuleActivity", RouterMeta.Companion.create("/page/scene/CreateLocalRuleActivity", "type.Activity", SceneAutoInfoActivity.class, null));
        path.put("/page/scene/CreateAutoSceneActivity", RouterMeta.Companion.create("/page/scene/CreateAutoSceneActivity", "type.Activity", SceneAutoInfoActivity.class, null));
        path.put("/page/event/bind/selectScene", RouterMeta.Companion.create("/page/event/bind/selectScene", "type.Activity", SceneEventBoundActivity.class, null));
        path.put("/page/local/scene/selectScene", RouterMeta.Companion.create("/page/local/scene/selectScene", "type.Activity", SceneH5ChooseActivity.class, null));
        path.put("/page/device/linkage/selectScene", RouterMeta.Companion.create("/page/device/linkage/selectScene", "type.Activity", SceneEventLinkActivity.class, null));
        path.put("/page/scene/LightEffectWebActivity", RouterMeta.Companion.create("/page/scene/LightEffectWebActivity", "type.Activity", LightEffectWebActivity.class, null));
        path.put("/page/scene/settingProperty", RouterMeta.Companion.create("/page/scene/settingProperty", "type.Activity", SceneConditionDeviceActionActivity.class, null));
        path.put("/page/scene/CreateRecommendSceneActivity", RouterMeta.Companion.create("/page/scene/CreateRecommendSceneActivity", "type.Activity", SceneRecommendCreateActivity.class, null));
    }
}
