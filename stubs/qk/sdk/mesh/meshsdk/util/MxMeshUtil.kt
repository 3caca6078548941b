// Stand-in for the older mesh SDK's MxMeshUtil (qk.sdk.mesh.meshsdk.util). A device uuid (32 hex digits)
// carries the company id in digits 0-3 and the product id in digits 4-11.
package qk.sdk.mesh.meshsdk.util

object MxMeshUtil {
    @JvmStatic fun getProductIdByUUID(uuid: String): Int = uuid.replace("-", "").substring(4, 12).toLong(16).toInt()
}
