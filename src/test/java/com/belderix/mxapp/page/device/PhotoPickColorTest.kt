/*
 * Drives PhotoPickColorActivity under Robolectric with native graphics, so bitmaps hold real
 * pixels. The first test gives ProcessCameraProvider a solid red scene and opens the page for mesh
 * node "C1". It presses the shutter and reads the bytes the page wrote into that node's "0123"
 * attribute. It then clears those bytes and checks that a palette swatch writes the colour again.
 * The second test sends raw MotionEvents to the photo view to check that one-finger dragging still
 * works after a two-finger gesture is cancelled.
 */
package com.belderix.mxapp.page.device

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.camera.lifecycle.ProcessCameraProvider
import com.belderix.mxapp.page.device.ui.PhotoPickColorActivity
import com.belderix.mxapp.waitUntil
import com.belderix.sdk.mesh.MXMesh
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A photo of a red scene: its centre colour and a picked palette swatch reach the light as HSV. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoPickColorTest {
    @Test
    fun sendsThePhotosColourToTheLight() {
        // The node map and the connected flag on MXMesh are shared, so they are reset here to keep
        // nodes from other tests out and to let the page's writes reach the node.
        MXMesh.nodes.clear()
        MXMesh.connected = true
        // The page writes its colour into the attribute keyed "0123", so the node is registered
        // with that key present and the reads by index below find an array.
        val light = MXMesh.addNode("C1", 2, mapOf("0123" to "78003232"))
        // Every pixel of the 320x180 frame is opaque red, so whatever point the page samples is
        // red.
        ProcessCameraProvider.scene = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // The "uuid" extra names node "C1", which the page addresses.
        val page = Robolectric.buildActivity(PhotoPickColorActivity::class.java, Intent().putExtra("uuid", "C1")).setup().get()
        waitUntil { true }
        page.binding.ivCameraShutter.performClick()
        // Byte 0 is read as the hue, and red has hue 0.
        waitUntil { light.attrs["0123"]!![0].toInt() == 0 }
        // The centre of the screen (the photo) is red: hue 0, saturation 100.
        assertEquals(100, light.attrs["0123"]!![2].toInt())

        // Setting byte 0 to 0x78 and the other bytes to 0 means the asserts below pass only if the
        // swatch click writes a new colour.
        light.attrs["0123"] = byteArrayOf(0x78, 0, 0, 0)
        // The palette is taken from the latest popup window recorded by the application shadow, so
        // the shutter press must already have shown it.
        val swatches = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as LinearLayout
        waitUntil { swatches.childCount > 0 }
        swatches.getChildAt(0).performClick()
        // No wait follows the click, so the swatch's write has to land before performClick
        // returns.
        assertEquals(0, light.attrs["0123"]!![0].toInt())
        assertEquals(100, light.attrs["0123"]!![2].toInt())
    }

    @Test
    fun aOneFingerDragAfterACancelledPinchMovesThePhoto() {
        // No "uuid" extra is passed, because only the photo view's touch handling is under test.
        val photo = Robolectric.buildActivity(PhotoPickColorActivity::class.java).setup().get().binding.ivPhoto
        // touch builds an event with one pointer per value in xs, with ids 0 to n-1, and puts each
        // pointer at (x, x).
        fun touch(action: Int, vararg xs: Float) = photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.size, xs.indices.toList().toIntArray(),
            xs.map { MotionEvent.PointerCoords().apply { x = it; y = it } }.toTypedArray(), 0, 1f, 1f, 0, 0, 0, 0))
        touch(MotionEvent.ACTION_DOWN, 100f)
        // Shifting index 1 into the pointer-index bits of ACTION_POINTER_DOWN adds the second
        // finger at 200.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f, 200f)
        touch(MotionEvent.ACTION_CANCEL, 100f, 200f) // the pinch is taken away, no finger lifted
        touch(MotionEvent.ACTION_DOWN, 100f)
        // Worked: the new gesture goes down at x=100 and moves to x=300, so the photo has to shift
        // by 300-100=200.
        touch(MotionEvent.ACTION_MOVE, 300f)
        assertEquals(200f, photo.translationX)
    }
}
