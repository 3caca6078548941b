package com.belderix.mxapp.base.device.bridge

/** The device panel's "light" JS object for lights of [categoryId]; the pages call none of its methods yet. */
class LightBridgeJsApi(val categoryId: Int)
