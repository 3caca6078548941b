/*
 * Builds a new scan listener of the OTHER listener type, tied to the given view model, on every
 * call.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.sdk.mesh.callback.scan.ScanListenerType

internal class PairViewModelScanOtherListenerProvider(private val viewModel: PairViewModel) :
    () -> PairViewModelScanOtherListener {
    override fun invoke() =
        PairViewModelScanOtherListener(viewModel, ScanListenerType.OTHER)
}
