/*
 * Holds three integers: an index, a brandType and a packId.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteVirtualControllerBean(
    val index: Int,
    val brandType: Int,
    val packId: Int
)
