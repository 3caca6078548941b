/*
 * Holds an identifier with an integer value and a vid, compared field by field.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteBindSceneBean(
    val identifier: String,
    val value: Int,
    val vid: Int
)
