/*
 * Runs a flow's collection inside the owner's lifecycleScope, using repeatOnLifecycle so
 * collection starts when the owner reaches state, is cancelled when it drops below it, and
 * restarts on each return.
 */
package com.belderix.mxapp.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

@Suppress("NOTHING_TO_INLINE")
inline fun <T> Flow<T>.launchAndCollectIn(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.CREATED,
    crossinline action: (T) -> Unit,
) {
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(state) {
            this@launchAndCollectIn.collect {
                action(it)
            }
        }
    }
}
