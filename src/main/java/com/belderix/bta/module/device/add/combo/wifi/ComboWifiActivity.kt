package com.belderix.bta.module.device.add.combo.wifi

import com.belderix.bta.BaseActivity

/** Screen of the older version that nothing here fills in yet: it is started with extras only. */
class ComboWifiActivity : BaseActivity()
