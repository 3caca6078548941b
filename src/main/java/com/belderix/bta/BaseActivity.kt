/*
 * Ties each screen to shared app state: onCreate adds it to the activity list and registers with
 * EventBus, and onDestroy undoes both and dismisses the progress dialog. Registration is skipped
 * without any public @Subscribe method, because EventBus rejects such subscribers.
 */
package com.belderix.bta

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.belderix.bta.base.BaseApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the older screens: keeps itself in [BaseApplication]'s activity list, registers with EventBus
 * when it has @Subscribe methods, and shows a modal progress dialog.
 */
open class BaseActivity : AppCompatActivity() {
    @JvmField
    protected val TAG: String = javaClass.simpleName
    private var progress: Dialog? = null
    /**
     * Recomputed by reflection over public methods, inherited ones included, on each access;
     * onCreate and onDestroy get the same answer, so register and unregister stay paired.
     */
    private val subscribes get() = javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseApplication.activities += this
        if (subscribes) EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (subscribes) EventBus.getDefault().unregister(this)
        BaseApplication.activities -= this
        disProgress()
        super.onDestroy()
    }

    protected fun initAppBar() {
        supportActionBar?.hide()
    }

    fun showProgress() {
        // Built once and reused; not cancelable, so it stays until disProgress.
        if (progress == null) progress = Dialog(this).apply { setContentView(ProgressBar(context)); setCancelable(false) }
        progress?.show()
    }

    fun disProgress() {
        progress?.dismiss()
    }
}
