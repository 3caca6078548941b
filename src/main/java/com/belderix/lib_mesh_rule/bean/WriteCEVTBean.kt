/*
 * Combines a rule id, a list of property conditions and one attachment with an actions list; only
 * actions is var, so it can be replaced after construction.
 */
package com.belderix.lib_mesh_rule.bean

data class WriteCEVTBean(
    val ruleid: Int,
    val conditions: List<WritePropertyBean>,
    val attachments: WriteCEVTAttachBean,
    var actions: List<WriteCEVTActionBean>
)
