/*
 * Vibrates once for millis at the default amplitude, and does nothing when no vibrator service is
 * returned.
 */
package com.belderix.mxapp.base.utils

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

fun vibrateShot(context: Context, millis: Long) {
    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?)
        ?.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
}
