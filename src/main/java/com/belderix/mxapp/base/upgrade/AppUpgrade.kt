/*
 * Decides whether the app needs an upgrade, then downloads and installs the new APK. checkVersion
 * compares either local and remote version codes or dotted version names, then combines the result
 * with the force flag to give an AppUpgradeState. download passes the given callbacks to a
 * DownloadManager request and starts it in the caller's scope. installApk installs the file at
 * once when the app may request package installs. Otherwise it shows a dialog that opens the
 * unknown-sources settings screen through a headless AppInstallHelpFragment, and installs on
 * return if permission was granted.
 */
package com.belderix.mxapp.base.upgrade

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.belderix.lib_http.download.DownloadManager

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppUpgrade {


    /**
     * Only writable through storePath(path) because the setter is private; the value may be null.
     */
    var storePath : String? = null
        private set

    fun storePath(path: String?) {
        storePath = path
    }

    /**
     * 比较版本
     *
     * @param localVersion: Long
     * @param remoteVersion: Long
     * @param isForce: Boolean 是否强制升级
     * @return AppUpgradeState
     */
    fun checkVersion(localVersion: Long, remoteVersion: Long,isForce:Boolean): AppUpgradeState {
        // An equal or older remote code means no upgrade; for example local 5 and remote 6 with
        // isForce false give NORMAL_UPGRADE.
        if (remoteVersion <= localVersion) {
            return AppUpgradeState.NO_UPGRADE
        }
        // 显示升级
        return if(isForce){
            AppUpgradeState.FORCE_UPGRADE
        } else {
            AppUpgradeState.NORMAL_UPGRADE
        }
    }

    /**
     * 比较版本
     *
     * @param localVersionName: String
     * @param remoteVersionName: String
     * @param isForce: Boolean 是否强制升级
     * @return AppUpgradeState
     */
    fun checkVersion(localVersionName: String, remoteVersionName: String,isForce:Boolean): AppUpgradeState {

        // Identical strings return early; strings that differ only in form, such as "1.2" and
        // "1.2.0", go on to the segment comparison, get a zero diff and also return NO_UPGRADE.
        if (localVersionName == remoteVersionName) {
            return AppUpgradeState.NO_UPGRADE
        }
        // 按段比较（1.9 < 1.10，1.2 < 1.2.1），名称长度不同也能升级
        val local = localVersionName.split(".").map { it.takeWhile { c -> c.isDigit() }.toLongOrNull() ?: 0L }
        val remote = remoteVersionName.split(".").map { it.takeWhile { c -> c.isDigit() }.toLongOrNull() ?: 0L }
        // Missing segments count as 0 and the first non-zero difference decides; for example local
        // "1.9" becomes [1,9] and remote "1.10" becomes [1,10], the diff at index 1 is 1, so an
        // upgrade is reported.
        val diff = (0 until maxOf(local.size, remote.size))
            .map { remote.getOrElse(it) { 0L } - local.getOrElse(it) { 0L } }.firstOrNull { it != 0L } ?: 0L
        if (diff <= 0) {
            return AppUpgradeState.NO_UPGRADE
        }
        return if(isForce){
            AppUpgradeState.FORCE_UPGRADE
        } else {
            AppUpgradeState.NORMAL_UPGRADE
        }
    }

    /**
     * 下载 Apk
     *
     * @param scope: CoroutineScope
     * @param url: String
     * @param dir: String
     * @param name: String
     * @param onStart: (() -> Unit)?
     * @param onProgress: ((Long, Long, Float, Boolean) -> Unit)?
     * @param onSuccess: ((String) -> Unit)?
     * @param onError: ((Int, String) -> Unit)?
     */
    fun download(
        scope: CoroutineScope,
        url: String,
        dir: String,
        name: String,
        onStart: (() -> Unit)? = null,
        onProgress: ((currentSize:Long, summarySize:Long, progress:Float,done:Boolean) -> Unit)?=null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((Int, String) -> Unit)? = null
    ) {
        // Callbacks left null are never registered; also returns the requester, so download(scope)
        // runs on the fully configured request.
        DownloadManager.url(url).file(dir, name).also {requester->
            onStart?.let {
                requester.onStart(it)
            }
            onProgress?.let {
                requester.onProgress(it)
            }
            onSuccess?.let {
                requester.onSuccess(it)
            }
            onError?.let {
                requester.onError(it)
            }
        }.download(scope)
    }


    /**
     * 安装某 App
     *
     * @param apkFile: String
     */
    fun installApk(activity: FragmentActivity, apkFile: String) {
        if(activity.packageManager.canRequestPackageInstalls()){
            installNow(activity,apkFile)
        } else {
            // Showing the dialog from a Main-dispatcher coroutine keeps the UI work on the main
            // thread, whatever thread installApk was called from.
            CoroutineScope(Dispatchers.Main).launch {
                showNoPermissionDialog(activity,apkFile)
            }
        }
    }

    private fun installNow(activity: FragmentActivity, apkFile: String){
        val apkF = File(apkFile)
        val i = Intent(Intent.ACTION_VIEW)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for this app that covers the APK's directory; getUriForFile throws
        // IllegalArgumentException otherwise.
        val uri = FileProvider.getUriForFile(activity,"${activity.applicationContext.packageName}.provider",apkF)
        // The installer reads the APK through the content URI, so it needs this temporary read
        // grant.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.setDataAndType(uri, "application/vnd.android.package-archive")
        activity.startActivity(i)
    }

    private fun showNoPermissionDialog(activity: FragmentActivity, apkFile: String){
        AlertDialog.Builder(activity)
            .setTitle("权限不足")
            .setMessage("安装应用需要打开未知来源权限，请去设置中打开权限")
            .setPositiveButton("设置") { dialog, which ->
                gotoSettings(activity,apkFile)
                dialog.cancel()
            }
            .show()
    }

    private const val APP_INSTALL_HELP_FRAGMENT_TAG = "com.belderix.mxapp.app.install.help.fragment.tag"
    private const val APP_INSTALL_HELP_FRAGMENT_REQUEST_CODE = 256


    private fun gotoSettings(activity: FragmentActivity, apkFile: String){
        // Reuses a fragment already attached under this tag instead of adding a second one.
        val fragment = activity.supportFragmentManager.findFragmentByTag(APP_INSTALL_HELP_FRAGMENT_TAG) as AppInstallHelpFragment?
            ?: AppInstallHelpFragment().also {
                // 从设置页返回后，已获得权限则直接安装
                it.setOnActivityResult { requestCode, _, _ ->
                    if (requestCode == APP_INSTALL_HELP_FRAGMENT_REQUEST_CODE
                        && activity.packageManager.canRequestPackageInstalls()) {
                        installNow(activity, apkFile)
                    }
                }
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.add(it, APP_INSTALL_HELP_FRAGMENT_TAG)
                // commitNow attaches the fragment synchronously, so the startActivityForResult
                // call below runs on an attached fragment.
                transaction.commitNow()
            }

        val packageURI: Uri = Uri.parse("package:${activity.packageName}")
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
        fragment.startActivityForResult(intent, APP_INSTALL_HELP_FRAGMENT_REQUEST_CODE)
    }



}
