/*
 * Opens a colour temperature entry dialog when the target is clicked twice within time
 * milliseconds. The dialog is prefilled with the shown temperature and limited to numeric input,
 * and TemperatureInputConfirm handles its confirm button.
 */
package com.belderix.mxapp.page.scene.widget

import android.text.InputType
import android.view.View
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.business.utils.getClickCount
import com.belderix.mxapp.business.utils.getLastClickTime
import com.belderix.mxapp.business.utils.setClickCount
import com.belderix.mxapp.business.utils.setLastClickTime
import com.belderix.mxapp.page.scene.R

class ColorTemperatureDoubleClickListener(val target: View, val time: Long, val action: ActionColorAndColorTemperature) : View.OnClickListener {
	override fun onClick(v: View) {
		val date = System.currentTimeMillis()
		if (target.getClickCount() == 0) {
			target.setClickCount(target.getClickCount() + 1)
			target.setLastClickTime(date)
			return
		}
		// A click more than time ms after the last one becomes the new first click.
		if (date - target.getLastClickTime() > time) {
			target.setLastClickTime(date)
			return
		}
		target.setLastClickTime(date)
		// The count goes back to 0, so a quick third click does not reopen the dialog.
		target.setClickCount(0)

		MXDialog.Builder(action.context)
			.title(action.context.getString(R.string.mx_temperature))
			.edittextText(
				action.binding.tvColorTemperature.text.toString()
			)
			.edittextInputType(
				InputType.TYPE_CLASS_NUMBER
			)
			.leftButton(action.context.getString(R.string.mx_cancel), ColorTemperatureCancel)
			.rightButton(action.context.getString(R.string.mx_confirm), TemperatureInputConfirm(action))
			.create()
			.show()
	}
}
