package com.belderix.lib.api.ccsmart.enum_

/** What a central-control list holds; [kind] names it in the cloud's paths and bodies. */
enum class CCSmartEnum(val kind: String) { DEVICE("device"), GROUP("group"), SCENE("scene") }
