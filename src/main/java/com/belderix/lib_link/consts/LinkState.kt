/*
 * Names the link stages, from START through SET_WIFI, plus a FAIL state.
 */
package com.belderix.lib_link.consts

enum class LinkState {
    START,
    MESH_CONNECTED,
    GET_QUADRUPLES,
    SET_WIFI,
    FAIL,
}
