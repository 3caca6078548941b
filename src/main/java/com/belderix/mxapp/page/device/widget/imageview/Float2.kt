package com.belderix.mxapp.page.device.widget.imageview

/**
 * A point on screen, in pixels.
 */
data class Float2(val x: Float, val y: Float)
