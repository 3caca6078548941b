package com.belderix.mxapp.base.device.bridge

/** The panels' "request" JS object; the pages call none of its methods yet. */
class RequestBridgeJsApi
