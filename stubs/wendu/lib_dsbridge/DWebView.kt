// Stand-in for DSBridge's DWebView (a WebView with a JavaScript bridge; not served from a registry
// here): the page's calls "namespace.method(args)" reach the @JavascriptInterface methods of the
// object added under that namespace through [call].
package wendu.lib_dsbridge

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

open class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private val objects = HashMap<String, Any>()

    fun addJavascriptObject(obj: Any?, namespace: String?) {
        if (obj != null) objects[namespace ?: ""] = obj
    }

    fun removeJavascriptObject(namespace: String?) {
        objects.remove(namespace ?: "")
    }

    /**
     * What the page's bridge does for "namespace.method": calls the method with its argument and,
     * for an asynchronous method, the handler that receives its answer. Returns a synchronous answer.
     */
    fun call(name: String, arg: Any?, handler: CompletionHandler<Any?>? = null): Any? {
        val namespace = name.substringBeforeLast('.', "")
        val method = name.substringAfterLast('.')
        val target = objects[namespace] ?: throw IllegalArgumentException("no object for $namespace")
        val candidates = target.javaClass.methods.filter {
            it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        candidates.firstOrNull { it.parameterTypes.size == 2 }?.let { return it.invoke(target, arg, handler) }
        candidates.firstOrNull { it.parameterTypes.size == 1 }?.let { return it.invoke(target, arg) }
        throw IllegalArgumentException("no method $name")
    }
}
