/*
 * Parses AppConfigManager's attribute config into a new JSONObject on each call, and parses a null
 * config as an empty object.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.utils.AppConfigManager
import org.json.JSONObject

internal object AttrConfigJsonProvider : () -> JSONObject {
    override fun invoke(): JSONObject = JSONObject(AppConfigManager.getAttrConfig() ?: "{}")
}
