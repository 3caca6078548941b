package com.belderix.mxapp.business.mesh.bean

/**
 * Carries only vid, so actions with equal vid compare equal.
 */
data class WriteCEVTActionBean(
    val vid: Int
)
