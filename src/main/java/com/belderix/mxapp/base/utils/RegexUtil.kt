/*
 * Checks email addresses and phone numbers by full-string regex match; null is never valid.
 */
package com.belderix.mxapp.base.utils

object RegexUtil {
    /**
     * Requires at least one dot after the @.
     */
    private val EMAIL = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")
    private val PHONE = Regex("^1\\d{10}$")

    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text)

    /** A mainland mobile number: 11 digits starting with 1. */
    fun isPhoneNumber(text: String?): Boolean = text != null && PHONE.matches(text)
}
