package com.belderix.mxapp

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds (the cloud and mesh stand-ins answer on other threads); fails after 60 s (a loaded machine is slow). */
fun waitUntil(what: String = "a condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out: $what")
}
