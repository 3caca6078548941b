/*
 * Shared keys for token, mode, account and code values, plus the integer ids used as modes.
 */
package com.belderix.mxapp.consts

/*token*/
const val KEY_TOKEN = "token"
const val KEY_MODE = "mode"
const val KEY_ACCOUNT = "account"
const val KEY_ACCOUNT_EXIST = "account.exist"
const val KEY_CODE = "code"
const val MODE_PWD_LOGIN = 0
const val MODE_REGISTER = 1
const val MODE_MODIFY_PWD = 2
const val MODE_FAST_LOGIN_SET_PWD = 3
const val MODE_FORGET_PWD= 4
