/*
 * Supplies the attribute config as a JSONObject, using an empty object when no config is stored.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.mxapp.base.utils.AppConfigManager
import org.json.JSONObject

internal object PairViewModelAttrConfigJson : () -> JSONObject {
    override fun invoke() = JSONObject(AppConfigManager.attrConfig ?: "{}")
}
