/*
 * Adapts a plain function into a LiveData observer that passes on every value.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.lifecycle.Observer

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }
}
