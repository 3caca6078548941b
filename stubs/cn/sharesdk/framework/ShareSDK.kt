// Stand-in for Mob ShareSDK's third-party sign-in (cn.sharesdk.framework): a platform answers showUser
// with the user id set in its [Platform.getDb] (a signed-in QQ/WeChat user), or as cancelled without one.
package cn.sharesdk.framework

class PlatformDb {
    var userId: String? = null
}

interface PlatformActionListener {
    fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>)
    fun onError(platform: Platform, action: Int, t: Throwable)
    fun onCancel(platform: Platform, action: Int)
}

class Platform(val name: String) {
    val db = PlatformDb()
    private var listener: PlatformActionListener? = null
    private var authorized = false

    fun isAuthValid() = authorized
    fun setPlatformActionListener(l: PlatformActionListener?) { listener = l }
    fun removeAccount(clear: Boolean) { authorized = false }
    fun showUser(account: String?) {
        if (db.userId.isNullOrEmpty()) return listener?.onCancel(this, ACTION_USER_INFOR) ?: Unit
        authorized = true
        listener?.onComplete(this, ACTION_USER_INFOR, hashMapOf("id" to db.userId!!))
    }

    companion object {
        const val ACTION_USER_INFOR = 8
    }
}

object ShareSDK {
    private val platforms = HashMap<String, Platform>()
    @JvmStatic fun getPlatform(name: String): Platform = platforms.getOrPut(name) { Platform(name) }
}
