/*
 * The activity lets the user aim the back camera or pick a gallery image, shows that image in a
 * zoomable view and sends colours taken from it, as HSV, to the mesh device named by the "uuid"
 * extra. Camera setup fetches the provider on an IO coroutine, then binds preview and capture
 * together on the main thread. A captured file and a picked URI both go through showPhoto, which
 * decodes, displays, opens the colour pop-up and starts palette generation. After a zoom or scroll
 * gesture settles, a window screenshot is taken and its centre pixel is sent; palette swatches
 * fill the pop-up, whose choice is sent the same way.
 */
package com.belderix.mxapp.page.device.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import com.belderix.lib_log.MXLog
import com.belderix.lib_mesh_rule.utils.MeshTranscodeUtil
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.page.device.databinding.ActivityPhotoPickColorBinding
import com.belderix.mxapp.page.device.ui.dialog.SelectorPhotoColorPopWindow
import com.belderix.mxapp.page.device.widget.MultiTouchImageView
import com.belderix.mxapp.page.device.widget.imageview.Float2
import eu.bolt.screenshotty.Screenshot
import eu.bolt.screenshotty.ScreenshotActionOrder
import eu.bolt.screenshotty.ScreenshotBitmap
import eu.bolt.screenshotty.ScreenshotManager
import eu.bolt.screenshotty.ScreenshotManagerBuilder
import eu.bolt.screenshotty.ScreenshotResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.await
import org.json.JSONObject

class PhotoPickColorActivity : MXBusinessActivity<ActivityPhotoPickColorBinding>() {

    /**
     * Read from the launching intent; while it is null or empty, sendHSV builds its message but
     * never sends it.
     */
    private var uuid: String? = null

    /**
     * Assigned inside the initializeCamera coroutine, so it may still be unset when onDestroy
     * runs, which is why that method checks isInitialized.
     */
    private lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Both use cases ask for the same 16:9 target, and startPreview binds them with one shared
     * view port.
     */
    private val imageCapture = ImageCapture.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).build()
    private val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).build()

    override fun getLayoutBinding() = ActivityPhotoPickColorBinding.inflate(layoutInflater)

    /**
     * initializeCamera returns at once; binding happens later on the main thread, after inject has
     * wired the listeners.
     */
    override fun onInit() {
        uuid = intent.getStringExtra("uuid")
        initView()
        initializeCamera()
        inject()
    }

    private fun initView() {
        binding.ivPhoto.apply {
            setZoomMaxTimes(2)
            setZoomDampingFactor(1)
            setScrollDampingFactor(1)
            setClickEventDelay(250L)
        }
    }

    private fun inject() {
        binding.toolbar.left { onBackPressed() }
        //拍照
        binding.ivCameraShutter.setOnClickListener {
            capturePhoto()
        }
        //相册
        binding.ivChoosePhoto.setOnClickListener {
            gotoAlbum()
        }
        //放大缩小功能监听
        binding.ivPhoto.apply {
            setOnZoomEventListener(object : MultiTouchImageView.OnZoomEventListener {
                // A screenshot is only taken when the flag is false, so the centre colour is
                // sampled once per change rather than while zooming.
                override fun onZoomStatusChange(event: MotionEvent, isDoubleZoom: Boolean) {
                    MXLog.i("cxk", "onZoomStatusChange: $isDoubleZoom")
                    if(!isDoubleZoom){
                        makeScreenshot()
                    }
                }

                override fun onZooming(event: MotionEvent, oldSpace: Float, newSpace: Float) {

                }
            })
            setOnScrollEventListener(object : MultiTouchImageView.OnScrollEventListener {
                // Same pattern for scrolling: sampling waits until the reported scrolling state
                // turns false.
                override fun onScrollStatusChange(event: MotionEvent, isScrolling: Boolean) {
                    MXLog.i("cxk", "onScrollStatusChange: $isScrolling")
                    if(!isScrolling){
                        makeScreenshot()
                    }
                }

                override fun onScrolling(event: MotionEvent, oldPos: Float2, newPos: Float2) {

                }
            })
        }
    }

    /**
     * getInstance yields a ListenableFuture that is awaited through the coroutines guava bridge;
     * binding and the surface provider must be handled on the main thread, hence withContext.
     */
    private fun initializeCamera() = lifecycleScope.launch(Dispatchers.IO) {
        cameraProvider = ProcessCameraProvider.getInstance(application).await()
        withContext(Dispatchers.Main) {
            startPreview()
        }
    }

    private fun startPreview() {
        // The view port comes from the preview view; until it is laid out the binding is retried
        // on a later frame. Sharing it crops capture and preview to the same visible area.
        val viewPort = binding.previewView.viewPort ?: run {
            binding.previewView.post { startPreview() }
            return
        }
        val viewGroup = UseCaseGroup.Builder()
            .setViewPort(viewPort)
            .addUseCase(imageCapture)
            .addUseCase(preview)
            .build()
        // The provider is process-wide, so anything bound earlier is released before this group is
        // bound.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            this,
            CameraSelector.DEFAULT_BACK_CAMERA,
            viewGroup
        )
        // Set after binding; showPhoto and onDestroy set it back to null, which stops preview
        // frames reaching previewView.
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)
    }

    //拍照功能
    private fun capturePhoto() {
        val photoFile = File(
            cacheDir,
            System.currentTimeMillis().toString() + ".jpg"
        )
        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(ImageCapture.Metadata())
            .build()
        // The saved callback runs on a Default dispatcher thread; showPhoto moves its own work to
        // Main.
        imageCapture.takePicture(outputFileOptions, Dispatchers.Default.asExecutor(), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                showPhoto(Uri.fromFile(photoFile))
            }

            override fun onError(exception: ImageCaptureException) {
                ToastUtil.showToast(this@PhotoPickColorActivity, "拍照失败...")
            }
        })
    }

    private fun gotoAlbum() {
        val intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        )
        // The chooser wraps the pick intent; the chosen image comes back through albumLaunch.
        albumLaunch.launch(
            Intent.createChooser(
                intent,
                "choose_picture"
            )
        )
    }

    // 画面展示入口
    private val albumLaunch = registerForActivityResult( //使用Registry API实现启动另一个Activity并接收结果
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent = result.data!!
            // Results other than RESULT_OK are ignored, and an OK result without a URI returns
            // without showing anything.
            val imgUri: Uri = data.data ?: return@registerForActivityResult
            showPhoto(imgUri)
        }
    }

    private fun showPhoto(imgUri: Uri) {
        // Launched on Main because callers include the capture callback on a background thread,
        // and the view updates below need the UI thread.
        lifecycleScope.launch(Dispatchers.Main) {
            // The bitmap is decoded once: it checks that the image is readable, is shown and feeds
            // the palette.
            val bitmap = contentResolver.openInputStream(imgUri)?.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                ToastUtil.showToast(
                    this@PhotoPickColorActivity,
                    "所选图片格式错误..."
                )
                return@launch
            }
            // The camera stays bound; only its output to the preview view stops while the still
            // image is shown.
            preview.setSurfaceProvider(null)
            binding.ivPhoto.setImageBitmap(bitmap)
            binding.ivPhoto.visibility = View.VISIBLE
            showSelectPhotoColor()
            getPalette(bitmap)
        }
    }

    /**
     * Created on the first shown photo; the colour the user picks in it is sent through sendHSV.
     */
    private val selectorPhotoColorPopWindow by lazy {
        SelectorPhotoColorPopWindow(this) { sendHSV(it) }
    }

    private var subscription: ScreenshotResult.Subscription? = null
    private val REQUEST_SCREENSHOT_PERMISSION = 0x00001
    /**
     * Screenshots are attempted with pixel copy first; the request code ties permission results,
     * forwarded in onActivityResult, to this manager.
     */
    private val screenshotManager: ScreenshotManager by lazy {
        val screenshotBuilder = ScreenshotManagerBuilder(this)
            .withPermissionRequestCode(REQUEST_SCREENSHOT_PERMISSION)
            .withCustomActionOrder(ScreenshotActionOrder.pixelCopyFirst())
        screenshotBuilder.build()
    }
    private fun makeScreenshot(){
        // Any pending request is dropped first, so only the latest gesture's screenshot reaches
        // processScreenshot.
        subscription?.dispose()
        subscription = screenshotManager.makeScreenshot()
            .observe(
                { processScreenshot(it) },
                { onMakeScreenshotFailed(it) }
            )
    }
    private fun processScreenshot(screenShot: Screenshot) {
        // Only bitmap screenshots are used; any other result type is silently ignored.
        val bitmap = if (screenShot is ScreenshotBitmap) screenShot.bitmap else null
        if(bitmap != null){
            updateCenterColor(bitmap)
        }
    }
    private fun updateCenterColor(bitmap: Bitmap){
        // Integer halves pick the middle pixel, e.g. a 1080x2340 capture samples (540, 1170).
        val cx = (bitmap.width/2)
        val cy = (bitmap.height/2)
        val bitmapColor = bitmap.getPixel(cx, cy)
        MXLog.i("cxk", "bitmapW: ${bitmap.width}, bitmapH: ${bitmap.height}, cx: ${cx}, cy: ${cy}, ivx: ${binding.ivCollimation.x + binding.ivCollimation.width/2}, ivy: ${binding.ivCollimation.y + binding.ivCollimation.height/2}")
        val hsv = FloatArray(3)
        // Fills hue in degrees 0 to 360 and saturation and value in the range 0 to 1.
        Color.colorToHSV(bitmapColor, hsv)
        sendHSV(hsv)
    }
    /**
     * Failures are only logged; no colour is sent.
     */
    private fun onMakeScreenshotFailed(e: Throwable) {
        MXLog.e("cxk", "onMakeScreenshotFailed")
        e.printStackTrace()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the screenshot manager receive the result of its permission request.
        screenshotManager.onActivityResult(requestCode, resultCode, data)
    }

    // 展示颜色选择器
    private fun showSelectPhotoColor() {
        selectorPhotoColorPopWindow.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    // 获取色系
    private fun getPalette(bitmap: Bitmap){
        val lightColorList = ArrayList<FloatArray>()
        // Samples the centre colour once right away, separately from the palette result below.
        makeScreenshot()  // 颜色取样
        // The palette is generated asynchronously. Each swatch's colour is handed on as an HSV
        // triple, the form sendHSV sends; a null palette leaves the list empty.
        Palette.from(bitmap).generate { palette ->
            MXLog.i("cxk", "Palette.from(bitmap).generate")
            palette?.swatches?.forEach { swatch ->
                lightColorList.add(FloatArray(3).also { Color.colorToHSV(swatch.rgb, it) })
            }
            selectorPhotoColorPopWindow.setDatas(lightColorList)
        }
    }

    private fun sendHSV(hsv: FloatArray) {
        // Without an attribute config nothing is built or sent.
        val propertyModel = AppConfigManager.getAttrConfig() ?: return
        val json = JSONObject(propertyModel)
        // Hue is truncated and the other two are scaled to 0 to 100, e.g. (210.7, 0.5, 0.8)
        // becomes Hue 210, Saturation 50.0, Value 80.0.
        val map = mapOf("HSVColor" to mapOf(
            "Hue" to hsv[0].toInt(),
            "Saturation" to hsv[1] * 100,
            "Value" to hsv[2] * 100
        ))
        // The config JSON drives the conversion; an empty result means nothing is sent.
        val messageMap = MeshTranscodeUtil.propertiesToAttrType(json, map)
        if(messageMap.isNotEmpty() && !uuid.isNullOrEmpty()) {
            // Sent as an unacknowledged mesh message, so no reply is awaited here.
            MeshSDKManage.setUnAckMsg(uuid!!, messageMap)
        }
    }

    override fun onDestroy() {
        // Cleanup mirrors setup: detach the preview surface, release the camera if the provider
        // arrived, and drop any pending screenshot.
        preview.setSurfaceProvider(null)
        // the provider is set asynchronously and may not exist yet
        if (::cameraProvider.isInitialized) {
            cameraProvider.unbindAll()
        }
        subscription?.dispose()
        super.onDestroy()
    }

}
