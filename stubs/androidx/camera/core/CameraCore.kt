// Stand-in for CameraX core (androidx.camera:camera-core; no version is served here): use cases
// bound to a simulated back camera whose picture is ProcessCameraProvider.scene. Only the members
// the colour pages call.
package androidx.camera.core

import android.graphics.Bitmap
import android.net.Uri
import androidx.camera.lifecycle.ProcessCameraProvider
import java.io.File
import java.util.concurrent.Executor

object AspectRatio { const val RATIO_4_3 = 0; const val RATIO_16_9 = 1 }

class CameraSelector private constructor() { companion object { @JvmField val DEFAULT_BACK_CAMERA = CameraSelector() } }

open class UseCase

class ViewPort

class UseCaseGroup private constructor(val useCases: List<UseCase>) {
    class Builder {
        private val useCases = ArrayList<UseCase>()
        /**
         * The view port is dropped, so no crop is applied, unlike CameraX.
         */
        fun setViewPort(viewPort: ViewPort) = this
        fun addUseCase(useCase: UseCase) = apply { useCases += useCase }
        fun build() = UseCaseGroup(useCases)
    }
}

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider { fun onSurfaceRequested(preview: Preview) }
    var surfaceProvider: SurfaceProvider? = null
        private set

    /**
     * In CameraX the provider gets a SurfaceRequest once a bound camera needs a surface; this stub
     * calls it at once with the Preview itself, bound or not.
     */
    fun setSurfaceProvider(provider: SurfaceProvider?) { surfaceProvider = provider; provider?.onSurfaceRequested(this) }

    class Builder {
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = Preview()
    }
}

class ImageCaptureException(message: String) : Exception(message)

/** Takes the simulated camera's picture as a JPEG file while bound. */
class ImageCapture private constructor() : UseCase() {
    class Metadata
    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun setMetadata(metadata: Metadata) = this
            fun build() = OutputFileOptions(file)
        }
    }
    class OutputFileResults(val savedUri: Uri?)
    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) = executor.execute {
        if (!ProcessCameraProvider.isBound(this)) return@execute callback.onError(ImageCaptureException("not bound"))
        options.file.outputStream().use { ProcessCameraProvider.scene.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
    }

    class Builder {
        fun setTargetAspectRatio(ratio: Int) = this
        fun build() = ImageCapture()
    }
}

/** A camera frame handed to an analyzer. */
class ImageProxy(val image: android.media.Image?, val width: Int, val height: Int) { fun close() {} }

/** Frame analysis: the simulated camera delivers no frames, so an analyzer set here is only kept. */
class ImageAnalysis private constructor() : UseCase() {
    fun interface Analyzer { fun analyze(image: ImageProxy) }
    var analyzer: Analyzer? = null
        private set

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) { this.analyzer = analyzer }
    fun clearAnalyzer() { analyzer = null }

    companion object { const val STRATEGY_KEEP_ONLY_LATEST = 0 }

    class Builder {
        fun setTargetResolution(size: android.util.Size) = this
        fun setOutputImageRotationEnabled(enabled: Boolean) = this
        fun setTargetRotation(rotation: Int) = this
        fun setBackpressureStrategy(strategy: Int) = this
        fun build() = ImageAnalysis()
    }
}
