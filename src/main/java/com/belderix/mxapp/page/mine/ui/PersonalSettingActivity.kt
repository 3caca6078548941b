package com.belderix.mxapp.page.mine.ui

import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.page.mine.R

/** Personal settings: the account logged in and the way to delete it. */
class PersonalSettingActivity : MineMenuActivity() {
    override val titleRes = R.string.mx_mine_personal_setting

    override fun initRows() {
        row(getString(R.string.mx_mine_account) + "  " + LoginManager.account)
        routeRow(R.string.mx_mine_delete_account, "/page/mine/DeleteAccountConfirmActivity")
    }
}
