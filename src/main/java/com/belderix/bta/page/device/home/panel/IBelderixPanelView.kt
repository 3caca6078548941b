/*
 * Screen actions a device panel can request: close, or set the title.
 */
package com.belderix.bta.page.device.home.panel

interface IBelderixPanelView {
    fun finishActivity()
    fun setTitle(title: String)
}
