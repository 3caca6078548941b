package com.belderix.mxapp.page.scene.widget

import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.scene.R

class ColorInputConfirm(private val action: ActionColorAndColorTemperature) : (AlertDialog, String?) -> Unit {
	override fun invoke(dialog: AlertDialog, text: String?) {
		if (text.isNullOrBlank()) {
			ToastUtil.showToast(
				action.context,
				action.context.getString(R.string.mx_no_input)
			)
			return
		}
		var code = text
		// Left-pads short input, so F0 becomes 0000F0.
		while (code.length < 6) {
			code = "0$code"
		}
		// Longer input is read as ARGB: 7 digits are padded to 8, more are cut to the last 8.
		if (code.length > 6) code = code.takeLast(8).padStart(8, '0')
		val android: Int = Color.parseColor("#" + code)
		val arr = FloatArray(3)
		Color.colorToHSV(android, arr)
		// Hue as two bytes with swapped order, followed by saturation and value of 0x64
		val hsbCode = String.format("%04X", arr[0].toInt()).substring(2, 4)+String.format("%04X", arr[0].toInt()).substring(0, 2)
		// Green, with hue 120 = 0x0078, gives 78006464. The saturation and value of the entered
		// color are discarded.
		val back = hsbCode + "6464"
		action.setCurrentState(back.toLong(16))
		dialog.cancel()
	}
}
