/*
 * Keeps one shared map from route path to RouterMeta, which init fills and every Postcard reads. A
 * caller builds a Postcard for a path and adds extras and flags through its chained setters. It
 * then starts the destination activity, launches it through an ActivityResultLauncher, or fetches
 * the provider instance. init has to run before any lookup, or no path is found.
 */
package com.belderix.lib_router_api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import com.belderix.lib_router_annotation.RouterMeta
import com.belderix.lib_router_api.core.IRouterLoadPath
import com.google.gson.Gson
import java.io.Serializable

/**
 * Opens screens and providers by route path. The route tables are the generated
 * com.belderix.router.Router$$Path$$<group> classes; [init] loads each group that is in the app.
 */
object MxRouter {
    private const val TAG = "MxRouter"
    /**
     * Each group name is appended to this prefix; the escaped dollar signs keep Kotlin from
     * reading them as string templates.
     */
    private const val TABLE_PREFIX = "com.belderix.router.Router\$\$Path\$\$"

    /**
     * Internal so Postcard can read the entries; init fills it through each table's loadInfo.
     */
    internal val routes = HashMap<String, RouterMeta>()

    fun init(groups: List<String>) {
        for (group in groups) {
            // When a group has no table class, it is logged and skipped, so the group list may
            // name groups this build lacks.
            val table = try {
                Class.forName(TABLE_PREFIX + group).getDeclaredConstructor().newInstance() as IRouterLoadPath
            } catch (e: ClassNotFoundException) {
                Log.w(TAG, "no route table for group $group")
                continue
            }
            table.loadInfo(routes)
        }
    }

    fun build(path: String): Postcard = Postcard(path)

    fun checkRouteExist(path: String): Boolean = routes.containsKey(path)

    fun destination(path: String): Class<*>? = routes[path]?.destination
}

class Postcard(val path: String) {
    val extras = Bundle()
    private var flags = 0

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }
    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }
    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }
    fun withParcelable(key: String, value: Parcelable?) = apply { extras.putParcelable(key, value) }
    fun withParcelableArrayList(key: String, value: ArrayList<out Parcelable>?) =
        apply { extras.putParcelableArrayList(key, value) }
    fun withStringArrayList(key: String, value: ArrayList<String>?) = apply { extras.putStringArrayList(key, value) }
    fun withIntegerArrayList(key: String, value: ArrayList<Int>?) = apply { extras.putIntegerArrayList(key, value) }
    fun withStringArray(key: String, value: Array<String>?) = apply { extras.putStringArray(key, value) }
    fun withIntArray(key: String, value: IntArray?) = apply { extras.putIntArray(key, value) }
    fun withSerializable(key: String, value: Serializable?) = apply { extras.putSerializable(key, value) }
    fun withBundle(key: String, value: Bundle?) = apply { extras.putBundle(key, value) }
    fun withBundle(bundle: Bundle?) = apply { bundle?.let { extras.putAll(it) } }
    /**
     * Stored as JSON text, so the receiving screen reads it with getString and parses it back with
     * Gson.
     */
    fun withObject(key: String, value: Any?) = apply { extras.putString(key, Gson().toJson(value)) }
    /**
     * Flags are OR-ed together, so repeated calls add to earlier flags instead of replacing them.
     */
    fun addFlags(flag: Int) = apply { flags = flags or flag }

    /**
     * Returns null for an unknown path, so after the warning both activity navigation overloads do
     * nothing.
     */
    private fun intent(context: Context): Intent? {
        val meta = MxRouter.routes[path]
        if (meta == null) {
            Log.w("MxRouter", "no route for $path")
            return null
        }
        val intent = Intent(context, meta.destination).putExtras(extras).addFlags(flags)
        // Starting an activity from a non-Activity context, such as the Application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun navigation(context: Context) {
        intent(context)?.let { context.startActivity(it) }
    }

    fun navigation(context: Context, launcher: ActivityResultLauncher<Intent>) {
        intent(context)?.let { launcher.launch(it) }
    }

    /** The provider instance registered under this path ("type.IProvider"). */
    @Suppress("UNCHECKED_CAST")
    fun <T> navigation(): T? = MxRouter.routes[path]?.provider as T?
}
