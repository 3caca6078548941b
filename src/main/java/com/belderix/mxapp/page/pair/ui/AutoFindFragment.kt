/*
 * Scans for unprovisioned mesh devices, lists each one the view model reports, and lets the user
 * pick several before pairing. Picks live in PairDataCenter.pairDeviceList, not in the adapter: a
 * tap flips the bean's isSelected and adds or removes it there, and the add button reads that
 * list. Every onStart resets the list, the rows and the found-device filter, then checks
 * permissions. The scan starts only when location and Bluetooth are both granted and switched on,
 * and onStop ends the scan and discovery.
 */
package com.belderix.mxapp.page.pair.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.utils.PermissionUtil
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.AutoFindAdapter
import com.belderix.mxapp.page.pair.databinding.FragmentAutoFindBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.utils.PairUtils
import com.belderix.mxapp.page.pair.viewmodel.PairViewModel
import com.belderix.sdk.mesh.MXMesh
import java.util.UUID

/**
 * The product picker's "automatic" tab: every unprovisioned device in range, of any product; the
 * picked ones go to the Wi-Fi page when one of them needs Wi-Fi, else straight to pairing.
 */
class AutoFindFragment : MXBusinessFragment<FragmentAutoFindBinding>() {
    private val vm: PairViewModel by viewModels()
    private val adapter by lazy { AutoFindAdapter(requireContext()) }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentAutoFindBinding.inflate(inflater, container, false)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        binding.rvDevice.layoutManager = LinearLayoutManager(requireContext())
        binding.rvDevice.adapter = adapter
        // A null emission adds nothing; the bottom select bar appears once at least one row
        // exists.
        launchAndCollectIn(vm.autoFindDevices, Lifecycle.State.CREATED) { bean ->
            bean?.let { adapter.add(it) }
            binding.layoutSelect.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
        }
        adapter.itemClick = { position ->
            adapter.data?.get(position)?.let { item ->
                item.isSelected = !item.isSelected
                // Adding on select and removing on deselect keeps the shared list in step with the
                // ticks.
                if (item.isSelected) PairDataCenter.pairDeviceList.add(item) else PairDataCenter.pairDeviceList.remove(item)
                adapter.notifyItemChanged(position)
            }
        }
        binding.tvAdd.setOnClickListener {
            val picked = PairDataCenter.pairDeviceList
            if (picked.isEmpty()) return@setOnClickListener
            // The whole pick goes to the Wi-Fi page if any device's link type passes includeWIFI;
            // wifi_required is true only when at least one also passes includeWIFIRequired.
            if (picked.any { PairUtils.includeWIFI(it.linkTypeId) }) {
                MxRouter.build("/page_pair/PairWIFIActivity")
                    .withBoolean("wifi_required", picked.any { PairUtils.includeWIFIRequired(it.linkTypeId) })
                    .navigation(requireContext())
            } else {
                MxRouter.build("/page_pair/PairingActivity").navigation(requireContext())
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Because of this clearing, coming back from a later page starts the pick afresh, with no
        // stale ticks or rows.
        PairDataCenter.pairDeviceList.clear()
        adapter.clearData()
        vm.clearFoundDeviceFilterData()
        PermissionUtil.checkFindBlePermission(requireContext()) { location, locationOn, ble, bleOn ->
            binding.layoutOpenBle.visibility = if (ble && bleOn) View.GONE else View.VISIBLE
            binding.layoutOpenLocation.visibility = if (location && locationOn) View.GONE else View.VISIBLE
            // All four checks must pass. With any one missing, the matching open-Bluetooth or
            // open-location bar stays visible, the tip reads as preparing, and no scan starts.
            val ready = location && locationOn && ble && bleOn
            binding.tvSearchTip.text = getString(if (ready) R.string.mx_provision_searching else R.string.mx_provision_search_prepare)
            if (ready) {
                vm.registerScanProvisioningData()
                // The scan is limited to the two service UUIDs listed.
                MXMesh.startScanUnprovisioned(listOf(UUID.fromString("00000922-0000-1000-8000-00805F9B34FB"),
                    UUID.fromString("000001A8-0000-1000-8000-00805F9B34FB")))
            }
        }
    }

    override fun onStop() {
        MXMesh.stopScan()
        vm.stopDiscoveryDevice()
        super.onStop()
    }
}
