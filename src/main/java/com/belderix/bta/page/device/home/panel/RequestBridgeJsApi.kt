package com.belderix.bta.page.device.home.panel

/** The panel's "request" object. */
class RequestBridgeJsApi
