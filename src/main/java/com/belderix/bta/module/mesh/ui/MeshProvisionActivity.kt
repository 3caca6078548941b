package com.belderix.bta.module.mesh.ui

import com.belderix.bta.BaseActivity

/** Screen of the older version that nothing here fills in yet: it is started with extras only. */
class MeshProvisionActivity : BaseActivity()
