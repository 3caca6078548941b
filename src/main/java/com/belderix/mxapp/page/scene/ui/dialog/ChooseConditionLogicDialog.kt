/*
 * Each of two rows closes the dialog and hands its logic URI to the listener set through
 * setLogicChangedListener.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogChooseConditionLogicBinding

/** "All conditions" (mx/logic/and) or "any condition" (mx/logic/or). */
class ChooseConditionLogicDialog : DialogFragment() {
    private var listener: ((String) -> Unit)? = null
    fun setLogicChangedListener(listener: (String) -> Unit) { this.listener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogChooseConditionLogicBinding.inflate(inflater, container, false)
        listOf(binding.logicAnd to "mx/logic/and", binding.logicOr to "mx/logic/or").forEach { (row, uri) ->
            row.setOnClickListener { dismiss(); listener?.invoke(uri) }
        }
        return binding.root
    }
}
