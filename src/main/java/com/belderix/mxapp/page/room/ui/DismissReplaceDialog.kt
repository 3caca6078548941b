/*
 * A dialog callback that only dismisses the dialog and ignores the name argument.
 */
package com.belderix.mxapp.page.room.ui

import androidx.appcompat.app.AlertDialog

internal object DismissReplaceDialog : (AlertDialog, String?) -> Unit {
    override fun invoke(dialog: AlertDialog, name: String?) {
        dialog.dismiss()
    }
}
