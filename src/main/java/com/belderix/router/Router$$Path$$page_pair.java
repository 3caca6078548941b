/*
 * Builds the page_pair group's route map. loadInfo lists each pairing screen's path together with
 * its activity class. The private put helper turns every pair into an activity-type RouterMeta
 * whose stored path is the same string as its key.
 */
package com.belderix.router;

import com.belderix.lib_router_annotation.RouterMeta;
import com.belderix.lib_router_api.core.IRouterLoadPath;
import com.belderix.mxapp.page.pair.ui.CategorySearchActivity;
import com.belderix.mxapp.page.pair.ui.PairFailedActivity;
import com.belderix.mxapp.page.pair.ui.PairGuideActivity;
import com.belderix.mxapp.page.pair.ui.PairGuideHelpActivity;
import com.belderix.mxapp.page.pair.ui.PairScanActivity;
import com.belderix.mxapp.page.pair.ui.PairSuccessActivity;
import com.belderix.mxapp.page.pair.ui.PairWIFIActivity;
import com.belderix.mxapp.page.pair.ui.PairingActivity;
import com.belderix.mxapp.page.pair.ui.ProductActivity;
import com.belderix.mxapp.page.pair.ui.ReplacePairingActivity;

import java.util.Map;

/** Route table for the page_pair group: the pairing screens (add device, replace device). */
public class Router$$Path$$page_pair implements IRouterLoadPath {
    /**
     * Ten distinct keys, so the order of the calls does not change the resulting map.
     */
    @Override
    public void loadInfo(Map<String, RouterMeta> path) {
        // Unlike the /page/... tables, these keys use the /page_pair/ prefix, and callers must
        // match it exactly.
        put(path, "/page_pair/ProductActivity", ProductActivity.class);
        put(path, "/page_pair/CategorySearchActivity", CategorySearchActivity.class);
        put(path, "/page_pair/PairGuideActivity", PairGuideActivity.class);
        put(path, "/page_pair/PairGuideHelpActivity", PairGuideHelpActivity.class);
        put(path, "/page_pair/PairScanActivity", PairScanActivity.class);
        put(path, "/page_pair/PairWIFIActivity", PairWIFIActivity.class);
        put(path, "/page_pair/PairingActivity", PairingActivity.class);
        put(path, "/page_pair/PairFailedActivity", PairFailedActivity.class);
        put(path, "/page_pair/ReplacePairingActivity", ReplacePairingActivity.class);
        put(path, "/page_pair/PairSuccessActivity", PairSuccessActivity.class);
    }

    /**
     * Builds the key and the meta from one string, so the registered path and the stored path
     * cannot drift apart.
     */
    private static void put(Map<String, RouterMeta> path, String route, Class<?> page) {
        // Registers the class as an activity route with null as the last argument, as the other
        // tables do for activities.
        path.put(route, RouterMeta.Companion.create(route, "type.Activity", page, null));
    }
}
