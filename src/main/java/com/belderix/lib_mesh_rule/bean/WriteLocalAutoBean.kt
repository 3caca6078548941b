/*
 * Holds a mesh address, a rule id, one identifier with an untyped value, and a replaceable list of
 * property actions.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteLocalAutoBean(
    val meshAddress: Int,
    val ruleid: Int,
    val identifier: String,
    val value: Any,
    var actions: List<WritePropertyBean>
)
