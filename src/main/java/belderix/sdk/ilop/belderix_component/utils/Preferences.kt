package belderix.sdk.ilop.belderix_component.utils

import android.content.Context
import com.aliyun.iot.aep.sdk.framework.AApplication

private fun prefs(name: String) = AApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)

/** The signed-in user's choices: current home, each home's mesh net key, the name for the next device. */
object MXPreference {
    @JvmStatic fun getCurrentHomeId(): String = prefs("mx_preference").getString("current_home_id", "") ?: ""
    @JvmStatic fun setCurrentHomeId(homeId: String) = prefs("mx_preference").edit().putString("current_home_id", homeId).apply()
    @JvmStatic fun getNetKeyByHome(homeId: String): String = prefs("mx_preference").getString("net_key_$homeId", "") ?: ""
    @JvmStatic fun setNetKeyByHome(homeId: String, netKey: String) = prefs("mx_preference").edit().putString("net_key_$homeId", netKey).apply()
    @JvmStatic fun setCurrentDeviceNickName(name: String?) = prefs("mx_preference").edit().putString("device_nick_name", name).apply()
}

/** Fetched product network information (DistributionData JSON) by product id; "" when not fetched. */
object MxConfigPreference {
    @JvmStatic fun getProductInfoByProductId(productId: String): String = prefs("mx_config").getString(productId, "") ?: ""
    @JvmStatic fun saveProductInfo(productId: String, json: String) = prefs("mx_config").edit().putString(productId, json).apply()
}
