/*
 * Shows a bottom-anchored, rounded dialog for choosing a condition value for one device property,
 * and reports the choice through the selected callback. The init block sets up the view and
 * window, then calls initView. initView reads the property's specs map and chooses between two
 * modes: numeric properties use a range control with a confirm button, while other properties use
 * a list of discrete values that confirms on tap.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.DeviceConditionDialogAdapter
import com.belderix.mxapp.page.scene.databinding.DialogConditionBinding
import com.belderix.mxapp.scene.util.SceneActionTools

/**
 * selected is always invoked after dismiss and receives the chosen value plus a comparison string.
 */
class ConditionDialog(private val context: Context, private val propertyBean: PropertyBean, private val selected: (value: Any, logic: String) -> Unit) :
    AlertDialog(context) {

    private val binding: DialogConditionBinding =
        DialogConditionBinding.inflate(layoutInflater)

    init {
        setView(binding.root)

        // Both the decor view and the window background are cleared so that only the rounded shape
        // on the root is visible.
        window?.let {
            it.decorView.background = ColorDrawable(Color.TRANSPARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        binding.root.background = generateShape(
            context.getColor(R.color.global_background_forth),
            20
        )

        window?.let {
            val params = it.attributes
            params?.gravity = Gravity.BOTTOM
            // The attributes are assigned back so that the window applies the bottom gravity.
            it.attributes = params
        }
        initView()
    }

    private fun initView() {
        binding.title.text = propertyBean.name ?: context.getString(R.string.mx_scene_condition_select)
        binding.cancel.setOnClickListener {
            this.cancel()
        }
        val specs = propertyBean.dataType?.specs
        // When specs is not a map, only the title and the cancel button are set up.
        if (specs is Map<*, *>) {
            if (SceneActionTools.isDouble(propertyBean) || SceneActionTools.isInt(propertyBean) || SceneActionTools.isBrightness(propertyBean)) {
                if (specs.containsKey("step") && specs.containsKey("max") && specs.containsKey("min")) {
                    binding.layoutConditionProgress.visibility = View.VISIBLE
                    // A missing dataType or a non-String type returns from initView before the
                    // confirm button is wired or shown.
                    val dataType = propertyBean.dataType ?: return
                    val type = dataType.type
                    if (type !is String) return
                    val min = specs["min"].toString()
                    val max = specs["max"].toString()
                    val step = specs["step"].toString()
                    var unit: String? = null
                    if (specs.containsKey("unit")) {
                        unit = specs["unit"].toString()
                    }
                    binding.layoutConditionProgress.setConfig(
                        type,
                        min,
                        max,
                        step,
                        unit,
                        propertyBean.compare_type,
                        propertyBean.value
                    )
                }
                binding.confirm.setOnClickListener {
                    this.dismiss()
                    selected.invoke(
                        binding.layoutConditionProgress.getCurrentState(),
                        binding.layoutConditionProgress.getLogic() ?: "=="
                    )
                }
                binding.middleLine.visibility = View.VISIBLE
                binding.confirm.visibility = View.VISIBLE
            } else {
                binding.rvActions.visibility = View.VISIBLE
                val valueList = arrayListOf<Int>()
                val stringList = arrayListOf<String>()
                // For specs {"0":"Off","1":"On","x":"?"} this builds valueList [0,1] and
                // stringList ["Off","On"]. toInt throws before either add, so the two lists stay
                // index-aligned.
                specs.forEach { (key, value) ->
                    try {
                        valueList.add(key.toString().toInt())
                        stringList.add(value.toString())
                    } catch (e: Exception) {
                        // entries whose key is not an integer are skipped
                    }
                }
                val adapter = DeviceConditionDialogAdapter(stringList)
                adapter.setItemClick {
                    this.dismiss()
                    // The clicked index looks up valueList, which relies on that parallel
                    // alignment.
                    selected.invoke(valueList[it], "==")
                }
                binding.rvActions.layoutManager = LinearLayoutManager(context)
                binding.rvActions.adapter = adapter
            }
        }
    }
}
