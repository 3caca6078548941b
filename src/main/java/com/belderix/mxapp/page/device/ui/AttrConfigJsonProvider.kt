/*
 * Parses the stored attribute config into a fresh JSONObject on each call.
 */
package com.belderix.mxapp.page.device.ui

import com.belderix.mxapp.base.utils.AppConfigManager
import org.json.JSONObject

// 属性配置 JSON Provider，未配置时为空对象
internal object AttrConfigJsonProvider : () -> JSONObject {
    /**
     * Malformed config text makes the constructor throw JSONException.
     */
    override fun invoke(): JSONObject = JSONObject(AppConfigManager.attrConfig ?: "{}")
}
