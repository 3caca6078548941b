package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.scene.SceneManagerProvider;
import com.belderix.mxapp.page.scene.ui.activity.LightEffectWebActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventBoundActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneEventLinkActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneRecommendCreateActivity;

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
        path.put("/page/event/bind/selectScene", RouterMeta.Companion.create("/page/event/bind/selectScene", "type.Activity", SceneEventBoundActivity.class, null));
        path.put("/page/device/linkage/selectScene", RouterMeta.Companion.create("/page/device/linkage/selectScene", "type.Activity", SceneEventLinkActivity.class, null));
        path.put("/page/scene/LightEffectWebActivity", RouterMeta.Companion.create("/page/scene/LightEffectWebActivity", "type.Activity", LightEffectWebActivity.class, null));
        path.put("/page/scene/CreateRecommendSceneActivity", RouterMeta.Companion.create("/page/scene/CreateRecommendSceneActivity", "type.Activity", SceneRecommendCreateActivity.class, null));
    }
}
