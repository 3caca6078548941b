package com.belderix.mxapp.page.scene.callback

/** A page of the scenes tab that reloads its data on a pull to refresh. */
interface IRefresh {
    fun onRefresh()
}
