/*
 * Applies a typed colour temperature to the action as a 0..100 state, and cancels the dialog only
 * when the value is accepted.
 */
package com.belderix.mxapp.page.scene.widget

import androidx.appcompat.app.AlertDialog
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.scene.R

class TemperatureInputConfirm(private val action: ActionColorAndColorTemperature) : (AlertDialog, String?) -> Unit {
	override fun invoke(dialog: AlertDialog, text: String?) {
		if (text.isNullOrBlank()) {
			ToastUtil.showToast(
				action.context,
				action.context.getString(R.string.mx_no_input)
			)
			return
		}
		val temperature = text.toLong()
		// Out-of-range input returns without a message, before the dialog is cancelled.
		if (temperature < 2700 || temperature > 6500) {
			return
		}
		// For example, 4600 K gives (4600 - 2700) / 38.0 = 50.0.
		dialog.cancel()
		// Map 2700..6500 K onto 0..100
		action.setCurrentState((temperature - 2700) / 38.0)
	}
}
