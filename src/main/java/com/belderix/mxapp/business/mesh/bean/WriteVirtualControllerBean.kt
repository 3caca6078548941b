package com.belderix.mxapp.business.mesh.bean

/**
 * Immutable; all three Int fields take part in equality.
 */
data class WriteVirtualControllerBean(
    val index: Int,
    val brandType: Int,
    val packId: Int
)
