package com.belderix.mxapp.business.mesh.bean

/**
 * Both fields are nullable, so either one may be left null.
 */
data class WriteCEVTAttachBean(
    val delayTime: Int?,
    val triggerMethod: Int?
)
