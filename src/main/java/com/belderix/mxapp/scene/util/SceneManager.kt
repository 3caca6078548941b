/*
 * Holds one process-wide flag, true by default, read and set through two accessors.
 */
package com.belderix.mxapp.scene.util

object SceneManager {

    private var _setCommonly: Boolean = true

    /**
     * Returns the object itself, so calls can be chained.
     */
    fun setSupportSetCommonly(show: Boolean) = apply{
        this._setCommonly = show
    }

    fun isSupportSetCommonly() = this._setCommonly

}
