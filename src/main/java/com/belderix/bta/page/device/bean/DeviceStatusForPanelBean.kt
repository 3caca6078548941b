package com.belderix.bta.page.device.bean

import java.io.Serializable

/** A device's state handed to its panel: iotId, status code (0 offline) and status name. */
class DeviceStatusForPanelBean(val iotId: String, val status: Int, val statusName: String) : Serializable
