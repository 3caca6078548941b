package com.belderix.mxapp.base.bean

/**
 *国家或地区信息相关 data class
 */
data class CountryBean(
    val zh_name: String,
    val en_name: String,
    val server_station: String,
    val iso2: String,
    val iso3: String,
    val code: Int,
    val pinyin: String,
)
