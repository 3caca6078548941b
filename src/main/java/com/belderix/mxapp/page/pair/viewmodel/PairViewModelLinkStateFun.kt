package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_link.consts.LinkState
import com.belderix.lib_log.MXLog

/**
 * Maps link progress callbacks onto pair states. The identifier argument is not used.
 */
internal class PairViewModelLinkStateFun(private val viewModel: PairViewModel) :
    (String, LinkState) -> Unit {
    override fun invoke(identifier: String, linkState: LinkState) {
        when (linkState) {
            LinkState.START -> {
                viewModel._pairState.value = PairState.PAIR_STATE_START
            }

            LinkState.GET_QUADRUPLES -> {
                viewModel._pairState.value = PairState.PAIR_STEP_GET_QUADRUPLES
            }

            LinkState.SET_WIFI -> {
                viewModel._pairState.value = PairState.PAIR_STEP_SET_WIFI
            }

            // The run is stopped before FAIL is published, as the pairing page starts the next
            // device on FAIL. Any state not listed below is only logged.
            LinkState.FAIL -> {
                MXLog.w("PairViewModel", "linkState: failed")
                viewModel.stopPair()
                viewModel._pairState.value = PairState.PAIR_STATE_FAIL
            }

            else -> {
                MXLog.d("PairViewModel", "linkState: ${linkState.name}")
            }
        }
    }
}
