/*
 * Wraps one integer vid, used as a single entry in the actions list of WriteCEVTBean.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteCEVTActionBean(
    val vid: Int
)
