/*
 * Turns a tapped position into a call to the fragment's itemClick.
 */
package com.belderix.mxapp.page.smarthome.ui

internal class ItemClickHandler(private val fragment: SmartHomeFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        fragment.itemClick(position)
    }
}
