package com.belderix.lib_utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** One LiveData per key, shared by everyone who posts or observes that key. */
object LiveDataBus {
    private val bus = HashMap<String, BusLiveData<Any?>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> with(key: String): BusLiveData<T> = bus.getOrPut(key) { BusLiveData() } as BusLiveData<T>

    @JvmName("withAny")
    fun with(key: String): BusLiveData<Any?> = with<Any?>(key)

    class BusLiveData<T> : MutableLiveData<T>() {
        /** Delivers the last posted value as well, like observe. */
        fun observerSticky(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)
    }
}
