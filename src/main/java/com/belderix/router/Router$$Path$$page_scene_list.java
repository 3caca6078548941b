/*
 * Maps three scene-creation paths to the two scene info editors. The path names do not match the
 * class names: the execution-scene path opens the manual editor, and both the local-rule and
 * auto-scene paths open the auto editor.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.scene.ui.activity.SceneAutoInfoActivity;
import com.belderix.mxapp.page.scene.ui.activity.SceneManualInfoActivity;

import java.util.Map;

/**
 * Paths the scenes tab and the scene pickers open that Router$$Path$$page_scene does not name: the editors of
 * those jobs.
 */
public class Router$$Path$$page_scene_list implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // The path says CreateExecutionScene, but the class it opens is SceneManualInfoActivity.
        path.put("/page/scene/CreateExecutionSceneActivity", RouterMeta.Companion.create("/page/scene/CreateExecutionSceneActivity", "type.Activity", SceneManualInfoActivity.class, null));
        // This path and the next one both open SceneAutoInfoActivity; only the path a caller uses
        // tells them apart.
        path.put("/page/scene/CreateLocalRuleActivity", RouterMeta.Companion.create("/page/scene/CreateLocalRuleActivity", "type.Activity", SceneAutoInfoActivity.class, null));
        path.put("/page/scene/CreateAutoSceneActivity", RouterMeta.Companion.create("/page/scene/CreateAutoSceneActivity", "type.Activity", SceneAutoInfoActivity.class, null));
    }
}
