/*
 * Pairs an identifier with a value of any type; only value can be reassigned, and equality
 * compares that value with its own equals.
 */
package com.belderix.lib_mesh_rule.bean

data class WritePropertyBean(
    val identifier: String,
    var value: Any
)
