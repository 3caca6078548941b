/*
 * Shows a paged list of devices of one fixed type, drawn from ShareViewModel for the current home.
 * A load-state listener switches between the list and an empty view. Tapping a row opens its
 * detail page. The other click mode asks for confirmation, unbinds that device, and reloads the
 * list. The host calls refresh() and edit() to reload or toggle the adapter's edit display.
 */
package com.belderix.mxapp.page.share.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.share.bean.ShareDeviceListBean
import com.belderix.lib.api.share.viewmodel.ShareViewModel
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.share.R
import com.belderix.mxapp.page.share.adapter.ShareDeviceAdapter
import com.belderix.page.share.databinding.FragmentShareDeviceBinding

class ShareDeviceFragment : MXBusinessFragment<FragmentShareDeviceBinding>() {
    /**
     * The same value goes to both the adapter and the list request, so the rows and the fetched
     * data agree.
     */
    private val type = 1
    private val viewModel by viewModels<ShareViewModel>()
    private val adapter: ShareDeviceAdapter by lazy {
        val adapter = ShareDeviceAdapter(requireContext(), type)
        // Mode 0 (a tap) opens the detail page; any other mode asks to delete the share.
        adapter.setItemClickListener { mode, _, bean, _ ->
            if (mode != 0) {
                unbindShareDevice(bean)
            } else {
                toMineDeviceDetail(bean)
            }
        }
        adapter
    }
    var selectList: ArrayList<ShareDeviceListBean>? = null
        private set

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentShareDeviceBinding = FragmentShareDeviceBinding.inflate(inflater)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        binding.mineDeviceList.setBackground(
            generateShape(
                requireContext().getColor(
                    R.color.global_background_third
                ), 16
            )
        )
        binding.mineDeviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.mineDeviceList.adapter = adapter
        val selectColor = ContextCompat.getColor(requireContext(), AppConfigManager.getAppColorRes())
        binding.emptyView.content(getString(R.string.mx_no_device))
        binding.emptyView.setIconColor(selectColor)
        // The listener is attached before the first fetch, so the result of the initial load
        // already reaches the empty view.
        initEvent()
        fetchList()
    }

    private fun fetchList() {
        // Accounts with the user role never request the list and only see the empty view.
        if (RoleManager.isUser()) {
            binding.mineDeviceList.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            // Each PagingData the flow emits replaces the adapter's current data, and collection
            // continues for as long as the launched coroutine runs.
            viewModel.launchMain {
                viewModel.fetchShareDeviceList(type, AppConfigManager.useHomeId)
                    .collect {
                        adapter.submitData(it)
                    }
            }
        }
    }

    private fun initEvent() {
        adapter.addLoadStateListener {
            // Only the refresh state drives visibility. An error shows its message in a toast and
            // switches to the empty view. A finished load shows the empty view only when zero rows
            // arrived. Loading leaves the current views as they are.
            when (it.refresh) {
                is LoadState.Error -> {
                    ToastUtil.showToast(
                        requireContext(),
                        (it.refresh as LoadState.Error).error.message.toString()
                    )
                    binding.mineDeviceList.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                }

                is LoadState.NotLoading -> {
                    if (adapter.itemCount == 0) {
                        binding.mineDeviceList.visibility = View.GONE
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        binding.mineDeviceList.visibility = View.VISIBLE
                        binding.emptyView.visibility = View.GONE
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Reloads the paged data from the start, and the listener above then picks the list or the
     * empty view again.
     */
    fun refresh() {
        adapter.refresh()
    }

    /**
     * Passes the host's selection-mode flag on to the adapter, which decides how rows display it.
     */
    fun edit(editStatus: Boolean) {
        adapter.notifyEdit(editStatus)
    }

    private fun toMineDeviceDetail(bean: ShareDeviceListBean) {
        MxRouter.build("/page/share/MineDeviceDetailActivity")
            .withString("iotId", bean.iotid)
            .withString("deviceName", bean.name)
            .navigation(requireContext())
    }

    /**
     * Deletes only after confirmation, and cancel adds nothing of its own. Confirm closes the
     * dialog and unbinds a one-element list holding this row's iotid. The callback passed to
     * loadFlow reloads the list.
     */
    private fun unbindShareDevice(bean: ShareDeviceListBean) {
        MXDialog.Builder(requireContext())
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_del_share_device_des))
            .leftButton(getString(R.string.mx_cancel)) { _, _ ->
            }.rightButton(
                getString(R.string.mx_confirm)
            ) { dialog, _ ->
                dialog.cancel()
                viewModel.unbindShareDevice(arrayListOf(bean.iotid))
                    .loadFlow(this) { adapter.refresh() }
            }
            .create().show()

    }
}
