package com.belderix.lib.api.group.bean

/** A product category that can form a group (/app/v3/device/group/category/list). */
data class GroupProductBean(val category_id: Int, val name: String?, val image: String?)
