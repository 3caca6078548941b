package belderix.sdk.ilop.belderix_component.utils

import android.widget.Toast
import belderix.sdk.ilop.belderix_component.exts.runMain
import com.aliyun.iot.aep.sdk.framework.AApplication

/** Toasts on the main thread, whichever thread (an API callback) asks. */
object ToastUtils {
    private var last: Toast? = null

    /** Replaces the toast on screen instead of queueing behind it. */
    fun showSingleToast(msg: String?) = runMain {
        last?.cancel()
        last = Toast.makeText(AApplication.getInstance(), msg ?: "", Toast.LENGTH_SHORT).also { it.show() }
    }

    fun showToast(msg: String) = runMain { Toast.makeText(AApplication.getInstance(), msg, Toast.LENGTH_SHORT).show() }
    fun showToast(resId: Int) = runMain { Toast.makeText(AApplication.getInstance(), resId, Toast.LENGTH_SHORT).show() }
}
