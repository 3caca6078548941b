/*
 * Registers the single feedback route, mapping /page/feedback/FeedbackEditActivity to its activity
 * when the router loads this group's path table.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.feedback.ui.FeedbackEditActivity;

import java.util.Map;

/** The feedback pages under /page/feedback: writing and sending one. */
public class Router$$Path$$page_feedback implements IRouterLoadPath {
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // The map key and the path stored in the meta are the same string. Activity entries pass
        // null as the last argument.
        path.put("/page/feedback/FeedbackEditActivity", RouterMeta.Companion.create("/page/feedback/FeedbackEditActivity", "type.Activity", FeedbackEditActivity.class, null));

    }
}
