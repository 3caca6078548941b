/*
 * Holds a rule id and vid, plus a property actions list that can be reassigned.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteOneClickBean(
    val ruleid: Int,
    val vid: Int,
    var actions: List<WritePropertyBean>
)
