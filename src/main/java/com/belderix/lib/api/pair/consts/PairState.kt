package com.belderix.lib.api.pair.consts

/** The state of one device's pairing, in the order the steps run. */
enum class PairState {
    IDLE, PAIR_STATE_START, PAIR_STEP_GET_QUADRUPLES, PAIR_STEP_SET_WIFI, BINDING, SYNCING, PAIR_STATE_SUCCESS, PAIR_STATE_FAIL
}
