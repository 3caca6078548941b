package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.page.mine.R

/** Confirms deleting the account. No delete-account API is in the checkout: a screen with its title. */
class DeleteAccountConfirmActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_delete_account
}
