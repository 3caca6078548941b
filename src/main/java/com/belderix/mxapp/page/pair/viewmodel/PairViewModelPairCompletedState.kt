/*
 * Publishes the pair state for a finished pairing: true becomes the success state and false
 * becomes the fail state.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.consts.PairState

internal class PairViewModelPairCompletedState(private val viewModel: PairViewModel) :
    (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        viewModel._pairState.value =
            if (result) PairState.PAIR_STATE_SUCCESS else PairState.PAIR_STATE_FAIL
    }
}
