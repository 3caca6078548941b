/*
 * A confirm action for a dialog that cancels the dialog and then asks the activity to delete the
 * scene.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.appcompat.app.AlertDialog

internal class ConfirmDeleteAction(
    private val activity: SceneManagerActivity,
) : (AlertDialog, String?) -> Unit {
    override fun invoke(alertDialog: AlertDialog, text: String?) {
        alertDialog.cancel()
        activity.deleteScene()
    }
}
