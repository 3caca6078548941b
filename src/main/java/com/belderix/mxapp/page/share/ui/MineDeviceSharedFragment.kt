/*
 * Shows a paged list of shared devices for the current home id, with an empty view, and lets the
 * user open a device's detail page or remove a share. onInit styles the list, registers the
 * load-state listener through initEvent and then calls fetchList, which streams paging data from
 * ShareViewModel into the adapter. The adapter's click callback routes by mode: mode 0 either
 * records the selection while editing or navigates, and any other mode goes to the unbind
 * confirmation. After a successful unbind the fragment posts a refresh event on the LiveDataBus
 * and reloads the adapter. A host can call refresh and edit to reload the list or toggle edit
 * mode.
 */
package com.belderix.mxapp.page.share.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager

import com.belderix.lib.api.share.bean.ShareDeviceListBean
import com.belderix.lib.api.share.viewmodel.ShareViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.RoleManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.share.R
import com.belderix.mxapp.page.share.adapter.ShareDeviceAdapter
import com.belderix.page.share.databinding.FragmentShareDeviceBinding

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MineDeviceSharedFragment : MXBusinessFragment<FragmentShareDeviceBinding>() {

    private val viewModel: ShareViewModel by viewModels()

    /**
     * Latest selection handed back by the adapter in edit mode; it stays null until the first
     * edit-mode click, and only code in this module can assign it.
     */
    var selectList: ArrayList<ShareDeviceListBean>? = null
        internal set

    /**
     * Built lazily because requireContext() only works once the fragment is attached, and the
     * first access is in onInit.
     */
    internal val adapter by lazy {
        ShareDeviceAdapter(requireContext(), 0).apply {
            setItemClickListener { mode, isEdit, bean, selectList ->
                when (mode) {
                    // With mode 0 and edit on, a tap only stores the adapter's selection list and
                    // opens nothing; with edit off it opens the detail page.
                    0 -> {
                        if (isEdit) {
                            this@MineDeviceSharedFragment.selectList = selectList
                        } else {
                            toMineDeviceDetail(bean)
                        }
                    }

                    else -> unbindShareDevice(bean)
                }
            }
        }
    }

    override fun getLayoutBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentShareDeviceBinding.inflate(inflater)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        binding.mineDeviceList.background = generateShape(
            requireContext().getColor(R.color.global_background_third), 16
        )
        binding.mineDeviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.mineDeviceList.adapter = adapter
        val primaryColor = ContextCompat.getColor(
            requireContext(), AppConfigManager.appColorRes
        )
        // The empty view's icon is tinted with the app's configured primary color rather than a
        // fixed resource.
        binding.emptyView.content(getString(R.string.mx_no_shared_device))
        binding.emptyView.setIconColor(primaryColor)
        // The listener is registered before any data is requested, so the first load's states
        // reach it.
        initEvent()
        fetchList()
    }

    private fun fetchList() {
        // When RoleManager.isUser() is true, no request is made at all and the empty view is
        // always shown.
        if (RoleManager.isUser()) {
            binding.mineDeviceList.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
            return
        }
        // Each PagingData emitted for AppConfigManager.useHomeId replaces the adapter content
        // through submitData.
        viewModel.launchMain {
            viewModel.fetchShareDeviceList(0, AppConfigManager.useHomeId).collect {
                adapter.submitData(it)
            }
        }
    }

    private fun initEvent() {
        // Only the refresh state drives visibility; append and prepend states are ignored, and
        // Loading keeps whatever is currently visible.
        adapter.addLoadStateListener {
            when (val refresh = it.refresh) {
                is LoadState.Error -> {
                    // The error message is shown via toString, so a throwable without a message is
                    // shown as the text "null".
                    ToastUtil.showToast(requireContext(), refresh.error.message.toString())
                    binding.mineDeviceList.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                }

                is LoadState.NotLoading -> {
                    // A finished load with no items, for example a home with no shares, hides the
                    // list and shows the empty view.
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
     * Reloads from the first page; the load-state listener then updates the list and empty view
     * visibility.
     */
    fun refresh() {
        adapter.refresh()
    }

    /**
     * Only toggles the adapter's edit mode; selectList is left as it was.
     */
    fun edit(isEdit: Boolean) {
        adapter.notifyEdit(isEdit)
    }

    /**
     * Navigates by route path, passing the device's iotid as "iotId" and its name as "deviceName".
     */
    internal fun toMineDeviceDetail(bean: ShareDeviceListBean) {
        MxRouter.build("/page/share/MineDeviceDetailActivity")
            .withString("iotId", bean.iotid)
            .withString("deviceName", bean.name)
            .navigation(requireContext())
    }

    internal fun unbindShareDevice(bean: ShareDeviceListBean) {
        MXDialog.Builder(requireContext())
            .title(getString(R.string.mx_tips))
            .content(getString(R.string.mx_del_share_device_des))
            .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                dialog.cancel()
            }
            .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                dialog.cancel()
                // The unbind call takes a list of ids; here it holds just this device's iotid.
                val flow = viewModel.unbindShareDevice(arrayListOf(bean.iotid))
                lifecycleScope.launch {
                    // Collection is tied to the fragment's lifecycle and is cancelled once it
                    // drops below CREATED.
                    repeatOnLifecycle(Lifecycle.State.CREATED) {
                        flow.collect { result ->
                            when (result.state.status) {
                                // LOADING shows the progress indicator; every other handled status
                                // turns it off first.
                                NetState.Status.LOADING -> loading(true)
                                NetState.Status.SUCCESS -> {
                                    loading(false)
                                    val data = result.data
                                    if (!data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(data, Any::class.java)
                                    }
                                    // Posts SHARED_DEVICE on the "home.data.refresh" channel so
                                    // observers of that channel can reload, then confirms and
                                    // reloads this list.
                                    LiveDataBus.with("home.data.refresh")
                                        .postValue(HomeDataRefresh.SHARED_DEVICE)
                                    ToastUtil.showToast(requireContext(), getString(R.string.mx_del_success))
                                    adapter.refresh()
                                }

                                NetState.Status.FILTER -> {
                                    loading(false)
                                    val data = result.data
                                    if (!data.isNullOrEmpty()) {
                                        JsonUtil.fromJson(data, Any::class.java)
                                    }
                                    result.state.code
                                    result.state.message
                                }

                                // On failure, the server's message is shown to the user.
                                NetState.Status.ERROR -> {
                                    loading(false)
                                    result.state.code
                                    result.state.message
                                    result.data
                                    ToastUtil.showToast(requireContext(), result.state.message.toString())
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
            .create().show()

    }
}
