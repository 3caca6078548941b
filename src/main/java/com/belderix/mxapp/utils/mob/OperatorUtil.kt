package com.belderix.mxapp.utils.mob

import android.content.Context
import android.telephony.TelephonyManager
import com.mob.MobSDK

/** The SIM card's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or another. */
object OperatorUtil {
    fun getCellularOperatorType(): Int {
        val manager = MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return when (manager.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> 1
            "46001", "46006", "46009" -> 2
            "46003", "46005", "46011" -> 3
            else -> 0
        }
    }
}
