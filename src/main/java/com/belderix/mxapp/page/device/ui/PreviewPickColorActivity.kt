/*
 * Shows the back camera preview and, after finding and authenticating with a device over
 * SocketUtil, streams colors sampled from the frame border to it. Discovery broadcasts a query
 * every 100 ms until a JSON reply named MXLED arrives, then an auth packet is resent to the
 * reply's port until a binary answer arrives. The shared flags stop these resend loops and switch
 * how incoming data is parsed. Only after login does the shutter toggle frame analysis; each
 * analyzed frame goes through trackRgb, then pickRgbV2, then sendColorData.
 */
package com.belderix.mxapp.page.device.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import android.view.Surface
import android.view.View
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import coil.load
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.belderix.lib_log.MXLog
import com.belderix.lib_utils.ByteUtil
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.databinding.ActivityPreviewPickColorBinding
import com.belderix.mxapp.page.device.utils.AESUtil
import com.belderix.mxapp.page.device.utils.SocketUtil
import com.belderix.mxapp.page.device.utils.YuvToRgbConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.guava.await
import org.json.JSONObject

class PreviewPickColorActivity : MXBusinessActivity<ActivityPreviewPickColorBinding>(){
    /**
     * Null until initializeCamera's await completes; the ?. calls in startPreview and onDestroy do
     * nothing while it is null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var yuvToRgbConverter: YuvToRgbConverter

    private val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9).build()

    /**
     * Rotation is enabled, so buffers arrive rotated to ROTATION_0. KEEP_ONLY_LATEST drops frames
     * that arrive while trackRgb is still running.
     */
    private val imageAnalysis = ImageAnalysis.Builder()
        .setTargetResolution(Size(720,1280))
        .setOutputImageRotationEnabled(true)
        .setTargetRotation(Surface.ROTATION_0)
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()

    private var pointCount : Int = 50

    private lateinit var pickColorArea : View

    override fun getLayoutBinding(): ActivityPreviewPickColorBinding {
        return ActivityPreviewPickColorBinding.inflate(layoutInflater)
    }


    override fun onInit() {
        yuvToRgbConverter = YuvToRgbConverter(this)
        pickColorArea = binding.pickColorArea
        // The request is asynchronous, so auth() and initEvent() run whatever the outcome. The
        // camera starts only when every permission is granted; a permanent denial opens the
        // permission settings page instead.
        XXPermissions.with(this)
            .permission(
                Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if(all){
                        initializeCamera()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                   if(never){
                       XXPermissions.startPermissionActivity(this@PreviewPickColorActivity,permissions)
                   }
                }
            })
        auth()
        initEvent()
    }

    /**
     * queryState and sendAuthCodeState keep the two 100 ms send loops alive.
     * queryDataSuccessfulState selects JSON or binary parsing of replies. loginState gates the
     * shutter button.
     */
    private var queryState : Boolean = false
    private var sendAuthCodeState : Boolean = false
    private var queryDataSuccessfulState : Boolean = false
    private var loginState : Boolean = false
    private var random : String? = null
    private var authcode : ByteArray? = null
    /**
     * Taken from the discovery reply's Port; sendColorData skips sending while it is still null.
     */
    private var controlPort : Int? = null

    private fun auth() {
        SocketUtil.initSocket()
        SocketUtil.setReceiveDataListener { data ->
            if (data.isEmpty()) return@setReceiveDataListener
            // Once discovery has succeeded, every reply is read as a binary auth answer.
            queryDataSuccessfulState.let {
                if (it) {
                    // A reply with byte 0 == 1 and at least 7 bytes stops the auth resend. Login
                    // counts only if byte 6 is 0; a reply of 1 with byte 6 == 3 stops resending
                    // but leaves loginState false, so the shutter keeps showing the disconnect
                    // dialog.
                    if (data[0].toInt() == 1 && data.size > 6) {
                        sendAuthCodeState = false
                        if (data[6].toInt() == 0) {
                            loginState = true
                        }
                    }
                } else {
                    // Before discovery, replies are read as JSON text; replies without a matching
                    // Name are ignored and the query keeps repeating.
                    val payload = String(data)
                    MXLog.d("Main", "data->$payload")
                    if (payload.isEmpty()) {
                        return@setReceiveDataListener
                    } else {
                        try {
                            val payloadObj = JSONObject(payload)
                            if (payloadObj.has("Name") && "MXLED" == payloadObj.getString("Name")) {
                                queryDataSuccessfulState = true
                                random = AESUtil.generateRandomData(8)
                                val mac = payloadObj.getString("MAC")
                                // The key is derived from the device MAC and the data is the
                                // digest of the new random value, so the device can rebuild it
                                // from the random bytes sent alongside.
                                authcode = AESUtil.encryptFog(AESUtil.md5(mac),
                                    ByteUtil.hexStringToBytes(AESUtil.md5Hex(random!!))
                                )
                                controlPort = payloadObj.getInt("Port")
                                queryState = false
                                sendAuthCodeData()
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A malformed reply leaves the flag false, so the query loop keeps
                            // running.
                            queryDataSuccessfulState = false
                        }
                    }
                }
            }
        }
        sendQuery()
    }

    /**
     * Sends the query to port 10100 every 100 ms until a matching reply clears queryState;
     * lifecycleScope also cancels the loop when the activity is destroyed.
     */
    private fun sendQuery(){
        queryState = true
        lifecycleScope.launch(Dispatchers.IO) {
            while (queryState){
                val data = "{\"Query\":\"MXLED\"}".toByteArray()
                SocketUtil.sendData(data,10100)
                delay(100)
            }
        }
    }

    /**
     * The outer length 26 equals the two inner fields: (1+2+4) + (1+2+16). The whole packet is 29
     * bytes. It needs random, authcode and controlPort set first, as the discovery branch does.
     */
    private fun sendAuthCodeData(){
        // Each field: type byte, little-endian length, value
        val data = mutableListOf<Byte>()
        data.add(1)
        data.addAll(listOf<Byte>(26, 0))
        data.add(1)
        data.addAll(listOf<Byte>(4, 0))
        data.addAll(ByteUtil.hexStringToBytes(random!!).toList())
        data.add(2)
        data.addAll(listOf<Byte>(16, 0))
        data.addAll(authcode!!.toList())
        sendAuthCodeState = true
        lifecycleScope.launch(Dispatchers.IO) {
            while (sendAuthCodeState){
                SocketUtil.sendData(data.toByteArray(),controlPort!!)
                delay(100)
            }
        }
    }

    /**
     * The provider is awaited off the main thread, but binding is switched back to Main because
     * CameraX binds use cases on the main thread.
     */
    private fun initializeCamera()  {
        lifecycleScope.launch(Dispatchers.IO) {
            cameraProvider = ProcessCameraProvider.getInstance(application).await()
            withContext(Dispatchers.Main){
               startPreview()
            }
        }
    }

     /**
      * Sharing one ViewPort makes the analysis frames cropped to match what the preview shows.
      */
     internal fun startPreview() {
        // Until the preview view is laid out it has no view port; the binding is retried on a
        // later frame.
        val viewPort = binding.previewView.viewPort ?: run {
            binding.previewView.post { startPreview() }
            return
        }
        val useCaseGroup = UseCaseGroup.Builder().setViewPort(viewPort)
            .addUseCase(preview).addUseCase(imageAnalysis).build()
        // Unbinding first lets a retried or repeated call rebind without use cases already being
        // bound.
        cameraProvider?.unbindAll()
        cameraProvider?.bindToLifecycle(this,CameraSelector.DEFAULT_BACK_CAMERA,useCaseGroup)
        preview.setSurfaceProvider(binding.previewView.surfaceProvider)
    }

    private var isTracingColor = false

    /**
     * Runs on SocketUtil.service, off the main thread. Closing the ImageProxy is what lets the
     * next frame be delivered; a null image is still closed.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startTraceColor(){
        imageAnalysis.setAnalyzer(SocketUtil.service) { image ->
            val mediaImage = image.image
            if (mediaImage != null){
                // A fresh ARGB bitmap is created for every frame, sized to the rotated buffer.
                val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
                yuvToRgbConverter.yuvToRgb(mediaImage, bitmap)
                trackRgb(bitmap)
                mediaImage.close()
            }
            image.close()
        }
    }

    /**
     * Only removes the analyzer; the camera stays bound and the preview keeps running.
     */
    private fun stopTraceColor(){
        imageAnalysis.clearAnalyzer()
    }

    private fun initEvent(){
        binding.ivCameraShutter.setOnClickListener {
            // Until an auth reply sets loginState, tapping only shows the disconnect dialog and
            // tracing cannot start.
            if(!loginState){
                MXDialog.Builder(this).title(getString(R.string.mx_tips)).content(getString(R.string.mx_light_udp_disconnect)).leftButton(null).rightButton(getString(
                    R.string.mx_confirm)) { dialog, _ -> dialog.dismiss() }.create().show()
                return@setOnClickListener
            }
            isTracingColor = !isTracingColor
            if (isTracingColor){
                startTraceColor()
                binding.ivCameraShutter.load(R.drawable.ic_stop_trace_color)
                binding.tvTraceColorDesc.text = getString(R.string.mx_light_follow_stop)
            }else{
                stopTraceColor()
                binding.ivCameraShutter.load(R.drawable.ic_start_trace_color)
                binding.tvTraceColorDesc.text = getString(R.string.mx_light_follow_des)
            }
        }
        binding.toolbar.left {
            finish()
        }
    }

    // Samples blocks along the border of a 16:9 area centred in the frame
    private fun trackRgb(bitmap : Bitmap){
        // Worked example for a 720x1280 frame: pickAreaHeight 405, blocks 180x101, centre row 640,
        // column 360, so top 438, bottom 842, left 0, right 720.
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        val pickAreaHeight = bitmapWidth * 9 / 16
        val blockWidth = bitmapWidth/4
        val blockHeight = pickAreaHeight/4

        // centerX is half the height and serves as the vertical centre; centerY is the horizontal
        // centre.
        val centerX: Int = bitmapHeight / 2
        val centerY: Int = bitmapWidth / 2

        val top = centerX - blockHeight * 2
        val right = centerY + blockWidth * 2
        val bottom = centerX + blockHeight * 2
        val left = centerY - blockWidth * 2

        val colorList = mutableListOf<Byte>()

        // Walks the border clockwise as 12 blocks. The left column goes upward from the bottom,
        // and its lower two blocks add 5 entries each. Then come the top row rightward, the right
        // column downward, and the bottom middle two leftward: 5+5+4+4 + 3*4 + 3*4 + 2*4 = 50
        // entries, 150 bytes.
        for (i in 3 downTo 0){
            val isMoreBlock = i >= 2
            val colorBitmap = Bitmap.createBitmap(bitmap, left, top + i * blockHeight,blockWidth,blockHeight)
            pickRgbV2(colorBitmap,colorList,isMoreBlock)
        }

        for (i in 1..3){
            val colorBitmap = Bitmap.createBitmap(bitmap, left + i * blockWidth, top,blockWidth,blockHeight)
            pickRgbV2(colorBitmap,colorList)
        }

        for (i in 1..3){
            val colorBitmap = Bitmap.createBitmap(bitmap,right - blockWidth,top + i * blockHeight,blockWidth,blockHeight)
            pickRgbV2(colorBitmap,colorList)
        }

        for (i in 2 downTo 1){
            val colorBitmap = Bitmap.createBitmap(bitmap,left + i * blockWidth,bottom - blockHeight,blockWidth,blockHeight)
            pickRgbV2(colorBitmap,colorList)
        }

        val finalColorList = mutableListOf<Byte>()
        // Type 0x04, then the length in reversed ByteUtil.shortToByte order, then the colors; 150
        // color bytes give 153 bytes.
        finalColorList.add(0x04)
        finalColorList.addAll(ByteUtil.shortToByte((colorList.size).toShort()).reversed())
        finalColorList.addAll(colorList)

        sendColorData(finalColorList)

    }

    /**
     * Appends one color per block, repeated 4 or 5 times, as blue, red, green bytes.
     */
    private fun pickRgbV2(targetRgbBitmap : Bitmap,rgbList : MutableList<Byte>,isMoreBlock : Boolean = false){

        val palette = Palette.from(targetRgbBitmap).generate()

        // Takes the first swatch present in this order; a block with no swatch falls back to its
        // centre pixel.
        val colorShades = (palette.vibrantSwatch ?: palette.mutedSwatch ?: palette.lightVibrantSwatch
        ?: palette.darkVibrantSwatch ?: palette.lightMutedSwatch ?: palette.darkMutedSwatch ?: palette.dominantSwatch
        )
        val targetRgb = (colorShades?.rgb ?: targetRgbBitmap.getPixel(targetRgbBitmap.width / 2, targetRgbBitmap.height / 2))

        val count = if (isMoreBlock) 5 else 4

        for(i in 0 until count){
            // Channels 0..255 are truncated to signed bytes, so 255 becomes -1 and 128 becomes
            // -128.
            rgbList.add(Color.blue(targetRgb).toByte())
            rgbList.add(Color.red(targetRgb).toByte())
            rgbList.add(Color.green(targetRgb).toByte())
        }
    }

    /**
     * Wraps the payload as type 0x02 plus a reversed-order length; the 153-byte payload from
     * trackRgb becomes 156 bytes.
     */
    private fun sendColorData(dataBytes : List<Byte>){
        MXLog.i("cxk","startSendColorData")
        val data = mutableListOf<Byte>()
        data.add(0x02)
        data.addAll(ByteUtil.shortToByte((dataBytes.size).toShort()).reversed())
        data.addAll(dataBytes)
        if (controlPort != null) {
            SocketUtil.sendData(data.toByteArray(),controlPort!!)
        }
    }

    /**
     * The surface is detached and the use cases unbound before the socket is released and the base
     * class is destroyed.
     */
    override fun onDestroy() {
        preview.setSurfaceProvider(null)
        cameraProvider?.unbindAll()
        SocketUtil.releaseSocket()
        super.onDestroy()
    }

    /**
     * Builds 50 entries grouped like trackRgb's 12 blocks (5, 5, then ten groups of 4). Read in
     * pickRgbV2's blue, red, green order, the groups cycle full red, full green and full blue.
     */
    private fun testData() : List<Byte>{
        val testData = mutableListOf<Byte>()
        for(i in 0 until 5){
            testData.add(0)
            testData.add(-1)
            testData.add(0)
        }
        for(i in 5 until 10){
            testData.add(0)
            testData.add(0)
            testData.add(-1)
        }
        for(i in 10 until 14){
            testData.add(-1)
            testData.add(0)
            testData.add(0)
        }
        for(i in 14 until 18){
            testData.add(0)
            testData.add(-1)
            testData.add(0)
        }
        for(i in 18 until 22){
            testData.add(0)
            testData.add(0)
            testData.add(-1)
        }
        for(i in 22 until 26){
            testData.add(-1)
            testData.add(0)
            testData.add(0)
        }
        for(i in 26 until 30){
            testData.add(0)
            testData.add(-1)
            testData.add(0)
        }
        for(i in 30 until 34){
            testData.add(0)
            testData.add(0)
            testData.add(-1)
        }
        for(i in 34 until 38){
            testData.add(-1)
            testData.add(0)
            testData.add(0)
        }
        for(i in 38 until 42){
            testData.add(0)
            testData.add(-1)
            testData.add(0)
        }
        for(i in 42 until 46){
            testData.add(0)
            testData.add(0)
            testData.add(-1)
        }
        for(i in 46 until 50){
            testData.add(-1)
            testData.add(0)
            testData.add(0)
        }
        return testData
    }

    /**
     * Cycles red, green and blue per entry rather than per block. Step 0 sets the second (red)
     * byte, step 1 the third (green) and step 2 the first (blue), for 150 bytes.
     */
    private fun testData2() : List<Byte>{
        val testData = mutableListOf<Byte>()
        var step = 0
        for(i in 0 until 50){
            testData.add(if (step == 2) -1 else 0)
            testData.add(if (step == 0) -1 else 0)
            testData.add(if (step == 1) -1 else 0)
            if (step == 2){
                step = 0
            }else{
                step++
            }
        }
        return testData
    }

}
