/*
 * Shows a bottom-anchored sheet with rounded top corners that offers two ways to add a scene
 * action. The light-effect option routes to a web page with the params bean and scene type. The
 * custom option opens an ActionDialog with both property lists, the product key if one was set,
 * and the completion listener. Either choice, like cancel, dismisses this sheet, so results reach
 * the caller only through that listener or the routed page. setCompleteListener must be called
 * before the custom option is tapped.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.ShapeRadius
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.DialogSelectActionBinding

class SelectExecuteActionDialog(
    private var paramsBean: ParamsBean? = null,
    private var selectedParamsBean: ParamsBean? = null,
    private val sceneType: String? = null
) :
    DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system (rotation, restored process) without what it was shown with.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Optional; it is forwarded to ActionDialog only when set.
     */
    private var mProductKey: String? = null
    private var completeListener: ((List<PropertyBean>) -> Unit)? = null
    fun setProductKey(productKey: String) {
        mProductKey = productKey
    }

    /**
     * Valid only from onCreateView on; initDialog and initEvent depend on it already being
     * inflated.
     */
    private lateinit var binding: DialogSelectActionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogSelectActionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDialog()
        initEvent()
    }

    /**
     * 设置dialog圆角背景
     */
    private fun initDialog() {
        // Clears the window's own background so only the rounded shape set on rootView shows.
        dialog?.window?.setBackgroundDrawable(null)
        binding.rootView.background =
            generateShape(requireContext().getColor(R.color.global_background_forth), ShapeRadius(20, 20, 0, 0))
        // A fixed height of 320 dp, converted to pixels for the window layout.
        val dialogHeight = 320.dp2px()
        dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = dialogHeight
            gravity = Gravity.BOTTOM
        }?.let {
            dialog?.window?.setAttributes(it)
        }
    }

    private fun initEvent() {
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.lightEffect.setOnClickListener {
            // paramsBean and sceneType must be non-null when this option is tapped.
            MxRouter.build("/page/scene/LightEffectWebActivity")
                .withParcelable("scene.params.bean", paramsBean!!)
                .withString("sceneType", sceneType!!)
                .navigation(requireContext())
            dismiss()
        }
        binding.customAction.setOnClickListener {
            val customerDialog = ActionDialog(paramsBean?.propertys!!, selectedParamsBean?.propertys, true)
            mProductKey?.let { customerDialog.setProductKey(it) }
            customerDialog.setCompleteListener(completeListener!!)
            // Shown on the activity's fragment manager rather than this dialog's, so it stays up
            // after the dismiss below.
            customerDialog.show(requireActivity().supportFragmentManager, "dialog")
            dismiss()
        }
    }

    fun setCompleteListener(listener: (List<PropertyBean>) -> Unit) { // ActionDialog's form, which answers it
        completeListener = listener
    }
}
