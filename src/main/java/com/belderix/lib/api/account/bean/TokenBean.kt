package com.belderix.lib.api.account.bean

/** A login's answer: the access token. */
data class TokenBean(val token: String)

/**
 * A third-party login's answer: status 1 with the access token for a bound account, status 0 with
 * the register token that binds a phone first.
 */
data class AutoLoginBean(val status: Int, val access_token: String?, val register_token: String?)
