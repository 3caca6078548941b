// Stand-in for DSBridge's CompletionHandler: how an asynchronous bridge method answers the page.
package wendu.lib_dsbridge

interface CompletionHandler<T> {
    fun complete(retValue: T)
    fun complete()
    fun setProgressData(value: T)
}
