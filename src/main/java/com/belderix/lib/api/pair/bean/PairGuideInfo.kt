package com.belderix.lib.api.pair.bean

/** A product's pairing guide (/app/v1/product/bindGuide): picture, text and the help picture. */
data class PairGuideInfo(val image: String?, val content: String?, val help_image: String?)
