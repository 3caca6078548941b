/*
 * Extension helpers that read string fields from a found-device map, returning "" for a missing
 * key, and hand blocks to the main thread or to a shared cached thread pool.
 */
package belderix.sdk.ilop.belderix_component.exts

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/** Fields of a found-device map (see AddDeviceVM.mAutoScanResult); "" when absent. */
fun HashMap<String, Any>.getPk() = this["pk"]?.toString() ?: ""
fun HashMap<String, Any>.getPid() = this["pid"]?.toString() ?: ""
fun HashMap<String, Any>.getUUid() = this["uuid"]?.toString() ?: ""
fun HashMap<String, Any>.getProductName() = this["productName"]?.toString() ?: ""

private val mainHandler = Handler(Looper.getMainLooper())
private val defPool = Executors.newCachedThreadPool()

fun runMain(block: () -> Unit) {
    // Already on the main looper, the block runs inline before runMain returns; from any other
    // thread it is queued.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun runDefThreadPool(block: () -> Unit) {
    defPool.execute(block)
}
