/*
 * Turns mesh provisioning state callbacks for one device into pair state changes, cancels the view
 * model's provisioning timeout and retries provisioning. Each instance keeps the start time and
 * the result callback, plus the device and UUID it needs to restart provisioning itself through
 * retryMeshProvisioning.
 */
package com.belderix.mxapp.page.pair.viewmodel

import android.bluetooth.BluetoothDevice
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.sdk.mesh.bean.MeshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PairViewModelMeshState(
    private val startTime: Long,
    private val viewModel: PairViewModel,
    private val meshResult: (result: Boolean) -> Unit,
    private val bluetoothDevice: BluetoothDevice,
    private val uuid:String,
) : (MeshState) -> Unit {
    override fun invoke(meshState: MeshState) {
        when (meshState) {

            MeshState.SUCCESS -> {
                val distance = System.currentTimeMillis() - startTime
                // Success counts only within 30000 ms of startTime. Starting at 1000 and
                // succeeding at 25000 gives 24000, which reports true. Succeeding at 31000 reports
                // nothing, and the timeout runnable stays posted.
                if (distance < 30000) {
                    viewModel.handler.removeCallbacks(viewModel.provisioningTimeoutRunnable)
                    meshResult.invoke(true)
                }
            }

            // Failure publishes the fail state directly, without calling meshResult.
            MeshState.FAIL -> {
                viewModel.handler.removeCallbacks(viewModel.provisioningTimeoutRunnable)
                viewModel._pairState.value = PairState.PAIR_STATE_FAIL
            }
            MeshState.DISCONNECTED -> {
                viewModel.handler.removeCallbacks(viewModel.provisioningTimeoutRunnable)
                // Each disconnect uses up one retry. With a count of 2, the first two disconnects
                // restart provisioning with this same callback, and the third publishes failure.
                if (viewModel.provisioningRetryCount > 0){
                    viewModel.provisioningRetryCount--
                    CoroutineScope(Dispatchers.Main).launch {
                        viewModel.retryMeshProvisioning(bluetoothDevice,uuid ,meshResult)
                    }
                }else{
                    viewModel._pairState.value = PairState.PAIR_STATE_FAIL
                }
            }
            else -> {}
        }
    }
}
