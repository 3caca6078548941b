/*
 * Pairs an integer type with an optional bindScene list, which is null when not passed.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteExtendBean(
    val type: Int,
    val bindScene: List<WriteBindSceneBean>? = null
)
