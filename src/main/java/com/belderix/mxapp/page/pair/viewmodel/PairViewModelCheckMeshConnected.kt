/*
 * Waits 500 ms, then starts pairing on _meshPair with the link-state callback if _meshPair is set.
 */
package com.belderix.mxapp.page.pair.viewmodel

import kotlinx.coroutines.delay

internal suspend fun PairViewModel.checkMeshConnected() {
    delay(500)
    _meshPair?.startPair(_linkStateFun)
}
