/*
 * Returns the current home id held by MXPreference.
 */
package com.belderix.bta.utils

import belderix.sdk.ilop.belderix_component.utils.MXPreference

object UserHomeCachHelper {
    @JvmStatic
    fun userSelectHomeId(): String = MXPreference.getCurrentHomeId()
}
