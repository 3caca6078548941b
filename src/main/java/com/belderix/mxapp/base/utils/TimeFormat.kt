package com.belderix.mxapp.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** [millis] written with [pattern] in the device's time zone, e.g. "yyyyMMddHHmmss". */
fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
