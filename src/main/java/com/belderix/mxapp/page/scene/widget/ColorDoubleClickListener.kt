/*
 * Opens a hex colour entry dialog when the target is clicked twice within time milliseconds. The
 * click count and last click time are read and written through the target view, so each call sees
 * the one before it.
 */
package com.belderix.mxapp.page.scene.widget

import android.view.View
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.business.utils.getClickCount
import com.belderix.mxapp.business.utils.getLastClickTime
import com.belderix.mxapp.business.utils.setClickCount
import com.belderix.mxapp.business.utils.setLastClickTime
import com.belderix.mxapp.page.scene.R

class ColorDoubleClickListener(val target: View, val time: Long, val action: ActionColorAndColorTemperature) : View.OnClickListener {
	override fun onClick(v: View) {
		val date = System.currentTimeMillis()
		// A first click only arms the pair and records its time.
		if (target.getClickCount() == 0) {
			target.setClickCount(target.getClickCount() + 1)
			target.setLastClickTime(date)
			return
		}
		// A late click restarts the window, and the count stays 1.
		if (date - target.getLastClickTime() > time) {
			target.setLastClickTime(date)
			return
		}
		target.setLastClickTime(date)
		target.setClickCount(0)
		// The prefill masks off alpha, so 0xFF12AB34 shows as 12AB34.
		MXDialog.Builder(action.context)
			.title(action.context.getString(R.string.mx_color))
			.edittextText(
				String.format("%06X", (0xFFFFFF and action.binding.color.color))
			)
			.edittextKeyListener(
				ColorInputKeyListener()
			)
			.leftButton(action.context.getString(R.string.mx_cancel), ColorCancel)
			.rightButton(action.context.getString(R.string.mx_confirm), ColorInputConfirm(action))
			.create()
			.show()
	}

}
