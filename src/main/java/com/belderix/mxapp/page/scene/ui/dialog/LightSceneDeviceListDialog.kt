/*
 * A bottom sheet listing the devices and groups that support all of selectPropertyBean's
 * identifiers. The selected list is shared by three paths: setSelectedDevice seeds it, fetchList
 * trims it to the listed devices it marks checked, and the adapter's callback replaces it with
 * each new choice. Next passes a snapshot of it to the listener. setSelectedDevice and
 * setNextListener must be called before the view is created, since fetchList reads the seed once.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.launchAndCollectIn
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.LightSceneDeviceListDialogAdapter
import com.belderix.mxapp.page.scene.databinding.DialogLightSceneDeviceListBinding

/**
 * The home's devices and groups that hold every property of the light effect, by room; the chosen
 * ones go to the next listener.
 */
class LightSceneDeviceListDialog(
    private val sceneType: String?,
    private val selectPropertyBean: List<PropertyBean>
) : DialogFragment() {
    /** The system re-creates a shown dialog through this; onCreate then closes it. */
    constructor() : this(null, emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    private lateinit var binding: DialogLightSceneDeviceListBinding
    private val viewModel: SceneViewModel by viewModels()
    private val selected = mutableListOf<SceneDeviceBean>()
    private var nextListener: ((List<SceneDeviceBean>) -> Unit)? = null
    private val adapter by lazy {
        // Each callback replaces the whole selection with the list the adapter reports.
        LightSceneDeviceListDialogAdapter(0) {
            selected.clear()
            selected.addAll(it)
        }
    }

    /** The devices chosen before; they start checked. */
    fun setSelectedDevice(devices: List<SceneDeviceBean>) {
        // This replaces, not appends to, any earlier selection.
        selected.clear()
        selected.addAll(devices)
    }

    fun setNextListener(listener: (List<SceneDeviceBean>) -> Unit) {
        nextListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogLightSceneDeviceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window's own background is removed so the root's shape, with only its top corners
        // rounded, is what shows.
        dialog?.window?.setBackgroundDrawable(null)
        binding.root.background = generateShape(requireContext().getColor(R.color.global_background_color), ShapeRadius(20, 20, 0, 0))
        // Full width, as tall as its content and anchored to the bottom.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        binding.deviceList.layoutManager = LinearLayoutManager(requireContext())
        binding.deviceList.adapter = adapter
        binding.cancel.setOnClickListener { dismiss() }
        binding.nextStep.setOnClickListener {
            dismiss()
            // toList hands over a snapshot, so later changes to selected don't reach the listener.
            nextListener?.invoke(selected.toList())
        }
        fetchList()
    }

    private fun fetchList() {
        // A null sceneType falls back to "one_click".
        viewModel.findDeviceListNoPaging(sceneType ?: "one_click", 1).launchAndCollectIn(viewLifecycleOwner) {
            if (it.state.status != NetState.Status.SUCCESS) return@launchAndCollectIn
            // An empty selectPropertyBean keeps every device, as containsAll of nothing is true;
            // with [a, b], a device with [a, b, c] stays and one with [a] is dropped.
            val identifiers = selectPropertyBean.map { p -> p.identifier }
            // A room's devices stay together, as the adapter draws one header per run of a room.
            val devices = JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java).orEmpty()
                .filter { d -> d.propertys.orEmpty().map { p -> p.identifier }.containsAll(identifiers) }
                .groupBy { d -> d.room_id }.values.flatten()
            // Rows with a null or empty iotid are groups and match a selected entry by group_id;
            // all others match by iotid.
            devices.forEach { d ->
                d.isChecked = selected.any { s -> if (d.iotid.isNullOrEmpty()) s.group_id == d.group_id else s.iotid == d.iotid }
            }
            // The selection now holds this list's own objects and drops any earlier pick that is
            // no longer listed, e.g. a device that lost a needed property.
            selected.clear()
            selected.addAll(devices.filter { d -> d.isChecked })
            adapter.setData(devices)
            // Shown only when no device qualifies, including a home with no devices.
            binding.emptyView.visibility = if (devices.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
