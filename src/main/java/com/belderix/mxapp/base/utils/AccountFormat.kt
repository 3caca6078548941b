package com.belderix.mxapp.base.utils

fun String.isEmail(): Boolean = RegexUtil.isEmail(this)

/** An e-mail address shown with its name hidden but the first letter: a***@mail.com. */
fun formatEmail(email: String): String = email.take(1) + "***@" + email.substringAfter('@')

/** A phone number shown with its middle hidden: 138****0001. */
fun formatPhone(phone: String): String = if (phone.length < 7) phone else phone.take(3) + "****" + phone.takeLast(4)
