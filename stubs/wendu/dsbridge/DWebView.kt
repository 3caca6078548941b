// Stand-in for the older DSBridge package (wendu.dsbridge: DWebView, CompletionHandler), the same bridge
// as wendu.lib_dsbridge: the page's "namespace.method" calls reach the objects added here.
package wendu.dsbridge

import android.content.Context
import android.util.AttributeSet

interface CompletionHandler<T> {
    fun complete(retValue: T)
    fun complete()
    fun setProgressData(value: T)
}

class DWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : wendu.lib_dsbridge.DWebView(context, attrs)
