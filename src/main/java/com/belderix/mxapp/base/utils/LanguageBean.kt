package com.belderix.mxapp.base.utils

/**
 * 描述: 当前语言
 */
data class LanguageBean(
    val language: String,
    val name: String
)
