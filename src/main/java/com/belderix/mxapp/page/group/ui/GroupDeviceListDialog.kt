/*
 * Shows a bottom sheet that lists the devices of a category or group, lets the user tick devices,
 * and then either opens group creation or passes the choice to the editing screen. onViewCreated
 * styles the window, wires the list and buttons, registers observers, and only then asks the view
 * model for the list. Each list update refills the adapter, seeds the selection from items already
 * marked selected, and resizes the window. Adapter taps replace the selection, and mesh-state
 * events on the bus redraw the rows. save reads only selectList.
 */
package com.belderix.mxapp.page.group.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.group.bean.GroupItemBean
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.adapter.GroupDeviceDialogAdapter
import com.belderix.mxapp.page.group.databinding.DialogGroupDeviceListBinding

class GroupDeviceListDialog(private val categoryId: Int, private val groupId: Int, private val categoryName:String?) :
    DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this(0, 0, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: DialogGroupDeviceListBinding
    private val viewModel: GroupViewModel by viewModels()
    /**
     * Both the list observer and the adapter callback replace this list's whole contents, so
     * whichever ran last decides what save sends.
     */
    private val selectList = arrayListOf<GroupItemBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogGroupDeviceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initView()
        initEvent()
        // This is called last, so the adapter, the empty view and the observers exist before any
        // result arrives.
        viewModel.findDevicesDialogStyle(categoryId, groupId)
    }

    private fun initDialog() {
        // Clearing the window background lets the rootView shape, rounded only on its top corners,
        // show through at the edges.
        dialog?.window?.setBackgroundDrawable(null)
        binding.rootView.background = generateShape(
            requireContext().getColor(R.color.global_background_color),
            ShapeRadius(20, 20, 0, 0)
        )
        // The attributes are changed in place and then assigned back, because assigning them is
        // what makes the window apply them.
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }?.let {
            dialog?.window?.attributes = it
        }
    }

    // Sizes the dialog height by the number of listed devices
    private fun trimSize(list:List<GroupItemBean>){
        // For example: 0 devices gives wrap content, leaving room for the empty view; 1 device
        // gives 200 dp; 2 to 4 devices give wrap content; 5 or more are capped at 600 dp.
        var height = WindowManager.LayoutParams.WRAP_CONTENT
        if (list.isNotEmpty()){
            if (list.size == 1){
                height = 200.dp2px()
            }else if(list.size >= 5){
                height = 600.dp2px()
            }
        }
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            this.height = height
            gravity = Gravity.BOTTOM
        }?.let {
            dialog?.window?.attributes = it
        }
    }

    private val adapter: GroupDeviceDialogAdapter by lazy {
        // The adapter hands over every selected item after each tap.
        GroupDeviceDialogAdapter { selected: List<GroupItemBean> ->
            selectList.clear()
            selectList.addAll(selected)
        }
    }

    private fun initView() {
        binding.deviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceList.adapter = adapter
        val iconColor = ContextCompat.getColor(requireContext(), AppConfigManager.appColorRes)
        binding.emptyView.setIconColor(iconColor)

    }

    private fun initEvent() {
        binding.cancel.setOnClickListener {
            dismiss()
        }
        binding.nextStep.setOnClickListener {
            save()
        }

        with(viewModel) {
            // Null values are ignored. Items that arrive already selected become the selection, so
            // pressing next without tapping still sends them.
            deviceListDialogStyle.observe(this@GroupDeviceListDialog) {
                if (it != null) {
                    if (it.isEmpty()) {
                        binding.emptyView.visibility = View.VISIBLE
                    } else {
                        binding.emptyView.visibility = View.GONE
                    }
                    adapter.setData(it)
                    val list = it.filter {
                        it.isSelected
                    }
                    selectList.clear()
                    selectList.addAll(list)
                    trimSize(it)
                }
            }
        }
        // Only maps that contain the "device.mesh.state" key trigger a full redraw; bus events
        // with other keys change nothing.
        LiveDataBus.with<Map<String, Any?>>("device.mesh.data")
            .observe(this@GroupDeviceListDialog) {
                if (it.containsKey("device.mesh.state")) {
                    adapter.notifyDataSetChanged()
                }
            }
    }

    private fun save() {
        // With nothing selected, a hint is shown and the dialog stays open.
        if (selectList.isEmpty()) {
            ToastUtil.showLongToast(
                requireContext(),
                getString(R.string.mx_select_device_hint)
            )
        } else {
            // A groupId of 0 opens the create-group page with the devices, the category name (an
            // empty string when null) and the categoryId. Any other id hands the selection to the
            // host, which must be a GroupEditActivity, or the cast throws.
            if (groupId == 0) {
                dismiss()
                MxRouter.build("/page/device/CreateGroupActivity")
                    .withParcelableArrayList("devices", selectList)
                    .withString("categoryName", categoryName?:"")
                    .withInt("categoryId", categoryId)
                    .navigation(requireContext())
            } else {
                dismiss()
                (requireContext() as GroupEditActivity).next(selectList)
            }
        }
    }
}
