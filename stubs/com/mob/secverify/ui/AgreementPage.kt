// Stand-in for Mob SecVerify's agreement page: opens the page the intent names.
package com.mob.secverify.ui

import android.content.Context
import android.content.Intent

class AgreementPage {
    fun show(context: Context, intent: Intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
