package com.belderix.mxapp.business.mesh.bean

/**
 * Only actions can be reassigned; ruleid and vid stay fixed once built.
 */
data class WriteOneClickBean(
    val ruleid: Int,
    val vid: Int,
    var actions: List<WritePropertyBean>
)
