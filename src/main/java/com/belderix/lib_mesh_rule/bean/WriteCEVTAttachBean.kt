/*
 * Holds two nullable integers, so delayTime and triggerMethod can each be absent; WriteCEVTBean
 * holds one of these as its attachments.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteCEVTAttachBean(
    val delayTime: Int?,
    val triggerMethod: Int?
)
