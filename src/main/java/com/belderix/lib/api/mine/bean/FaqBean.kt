package com.belderix.lib.api.mine.bean

/** A help or agreement document: its title and page address. */
data class FaqBean(val title: String?, val url: String?)
