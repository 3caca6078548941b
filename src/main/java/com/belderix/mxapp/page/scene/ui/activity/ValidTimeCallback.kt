/*
 * Wraps a validity flag and cron string with the device's default time zone id.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.bean.ParamsBean

import java.util.TimeZone

class ValidTimeCallback(private val activity: SceneAutoInfoActivity) :
    (Boolean, String) -> Unit {
    override fun invoke(it: Boolean, cron: String) {
        // The zone is read on every call, so a change to the device zone affects later calls.
        val timeZone = TimeZone.getDefault().id
        activity.parseValidTimeParam(
            ParamsBean(
                conditionActivate = it,
                validTime = cron,
                timezoneId = timeZone
            )
        )
    }
}
