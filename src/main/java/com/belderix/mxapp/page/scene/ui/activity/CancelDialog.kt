/*
 * A dialog button action that only cancels the dialog and ignores the text argument.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.appcompat.app.AlertDialog

internal object CancelDialog : (AlertDialog, String?) -> Unit {
    override fun invoke(alertDialog: AlertDialog, text: String?) = alertDialog.cancel()
}
