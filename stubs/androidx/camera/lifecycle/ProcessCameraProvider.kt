// Stand-in for CameraX's camera provider (androidx.camera:camera-lifecycle; not served here): one
// simulated back camera that sees [scene].
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.core.UseCaseGroup
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, group: UseCaseGroup) { bound += group.useCases }
    fun unbindAll() = bound.clear()

    companion object {
        private val instance = ProcessCameraProvider()
        private val bound = ArrayList<UseCase>()

        /** What the simulated camera sees (a grey picture until a test or a caller sets one). */
        @JvmStatic var scene: Bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }

        @JvmStatic fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> = Futures.immediateFuture(instance)
        internal fun isBound(useCase: UseCase) = useCase in bound
    }
}
