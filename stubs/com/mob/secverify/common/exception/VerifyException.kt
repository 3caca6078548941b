// Stand-in for Mob SecVerify's error: a code and a message.
package com.mob.secverify.common.exception

class VerifyException(val code: Int, message: String?) : Exception(message)
