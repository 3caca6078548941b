/*
 * Holds an integer address, a master flag and an integer service value.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteGroupBean(
    val address: Int,
    val isMaster: Boolean,
    val service: Int
)
