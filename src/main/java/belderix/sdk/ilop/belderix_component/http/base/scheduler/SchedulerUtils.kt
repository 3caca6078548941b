package belderix.sdk.ilop.belderix_component.http.base.scheduler

import android.os.Handler
import android.os.Looper
import io.reactivex.ObservableTransformer
import io.reactivex.schedulers.Schedulers

object SchedulerUtils {
    private val main = Schedulers.from { r: Runnable -> Handler(Looper.getMainLooper()).post(r) }

    /** Work on the io scheduler, results on the main thread. */
    fun <T> ioToMain() = ObservableTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(main) }
}
