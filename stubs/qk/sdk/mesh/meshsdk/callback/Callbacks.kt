// Stand-in for the older mesh SDK's callbacks (qk.sdk.mesh.meshsdk.callback).
package qk.sdk.mesh.meshsdk.callback

interface ArrayMapCallback {
    fun onResult(result: ArrayList<HashMap<String, Any>>)
}

interface IntCallback {
    fun onResultMsg(code: Int)
}
