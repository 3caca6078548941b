/*
 * Tracks pushed activities by weak reference and finishes them all, newest first, on request.
 */
package com.belderix.mxapp.page.account.utils

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * 堆栈管理
 */
object ActivityStackManager {

    private val stack = Stack<WeakReference<Activity>>()

    fun push(activity: Activity) {
        stack.push(WeakReference(activity))
    }

    fun finishAll() {
        while (stack.isNotEmpty()) {
            // Activities already garbage-collected give null and are skipped.
            stack.pop().get()?.finish()
        }
    }

}
