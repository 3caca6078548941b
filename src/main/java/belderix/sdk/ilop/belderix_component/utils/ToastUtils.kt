package belderix.sdk.ilop.belderix_component.utils

import android.widget.Toast
import com.aliyun.iot.aep.sdk.framework.AApplication

object ToastUtils {
    private var last: Toast? = null

    /** Replaces the toast on screen instead of queueing behind it. */
    fun showSingleToast(msg: String?) {
        last?.cancel()
        last = Toast.makeText(AApplication.getInstance(), msg ?: "", Toast.LENGTH_SHORT).also { it.show() }
    }

    fun showToast(msg: String) = Toast.makeText(AApplication.getInstance(), msg, Toast.LENGTH_SHORT).show()
    fun showToast(resId: Int) = Toast.makeText(AApplication.getInstance(), resId, Toast.LENGTH_SHORT).show()
}
