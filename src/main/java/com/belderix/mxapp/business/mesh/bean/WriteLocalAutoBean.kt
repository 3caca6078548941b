package com.belderix.mxapp.business.mesh.bean

/**
 * value is typed Any, so any payload type is accepted here.
 */
data class WriteLocalAutoBean(
    val meshAddress: Int,
    val ruleid: Int,
    val identifier: String,
    val value: Any,
    var actions: List<WritePropertyBean>
)
