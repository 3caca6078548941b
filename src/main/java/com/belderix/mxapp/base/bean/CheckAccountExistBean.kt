package com.belderix.mxapp.base.bean

/** Whether an account is registered. */
data class CheckAccountExistBean(val exist: Boolean)
