// Stand-in for CameraX's preview view (androidx.camera:camera-view; not served here): a plain
// view that gives its view port and takes the preview's frames.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview
import androidx.camera.core.ViewPort

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val viewPort: ViewPort? = ViewPort()
    val surfaceProvider = Preview.SurfaceProvider { }
}
