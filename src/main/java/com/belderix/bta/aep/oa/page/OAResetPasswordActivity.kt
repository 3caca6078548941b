package com.belderix.bta.aep.oa.page

import com.belderix.bta.BaseActivity

/** Screen of the older version that nothing here fills in yet: it is started with extras only. */
class OAResetPasswordActivity : BaseActivity()
