package com.belderix.mxapp.page.smarthome.ui

import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.PermissionUtil
import kotlinx.coroutines.flow.FlowCollector
import qk.sdk.mesh.meshsdk.MeshHelper

internal class InjectFlowCollector(
    private val fragment: SmartHomeFragment,
) : FlowCollector<Long?> {

    // On each non-null home change, switch the mesh network key to the current home and recheck BLE permissions.
    override suspend fun emit(value: Long?) {
        // A null home id is skipped, so the previous network key stays in place.
        value?.let {
            MeshHelper.setCurrentNetworkKey(HomeManager.CURRENT_HOME_NK)
            // requireContext throws if the fragment is detached, and the permission result is
            // ignored.
            PermissionUtil.checkFindBlePermission(
                fragment.requireContext().applicationContext,
            ) { _, _, _, _ -> }
        }
    }
}
