package com.belderix.mxapp.base.mesh

/**
 * Why a mesh message failed: code -1 when the mesh is not connected, -2 when the node gave no
 * reply.
 */
data class CallbackMsg(val code: Int, val msg: String)
