package com.belderix.mxapp.page.scene.bridge

import android.app.Activity
import com.belderix.mxapp.base.bean.ParamsBean

/**
 * The light-effect page's "light" JS object: the editing page, the scene type, the light's category,
 * the scene action being edited and the page's sub path. The checkout names none of its methods.
 */
class LightBridgeJsApi(val activity: Activity, val sceneType: String, val categoryId: Int, val paramsBean: ParamsBean, val subPath: String)
