/*
 * Turns a tapped position into a call to the fragment's detailClick.
 */
package com.belderix.mxapp.page.smarthome.ui

internal class DetailClickHandler(private val fragment: SmartHomeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.detailClick(position)
    }
}
