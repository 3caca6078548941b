package com.belderix.bta

import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.login.oa.ui.R
import com.belderix.bta.aep.oa.page.OALoginActivity
import com.belderix.bta.module.device.add.AddDeviceVM
import com.belderix.stub.cloud.CloudServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import qk.sdk.mesh.meshsdk.MeshHelper

/** Job L1: the older sign-in screen, and device discovery against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BtaTest {

    @Test
    fun loginScreenAndMeshDiscovery() {
        val login = Robolectric.buildActivity(OALoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.tv_login_type).performClick() // phone -> mail
        login.findViewById<EditText>(R.id.login_id).setText("me@example.com")
        login.findViewById<EditText>(R.id.password).setText("secret1")
        assertTrue(login.findViewById<Button>(R.id.next).isEnabled)

        CloudServer().start().use { cloud ->
            IoTAPIClientFactory.baseUrl = cloud.baseUrl
            // company 0922, product id 3808466 (0x003A1CD2: the stand-in's "Mesh light")
            MeshHelper.unprovisioned += "0922003A1CD200000000000000000001" to "AA:BB:CC:DD:EE:01"
            val vm = AddDeviceVM(ApplicationProvider.getApplicationContext())
            vm.getSupportDeviceList_2()
            val until = System.currentTimeMillis() + 10_000
            while (vm.mAutoScanResult.isEmpty() && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
                if (vm.supportDeviceList.isNotEmpty()) vm.startMeshScanDevice()
            }
            shadowOf(Looper.getMainLooper()).idle()
            val found = vm.mAutoScanResult.single()
            assertEquals("a1MeshLight", found["pk"])
            assertEquals("Mesh light", found["productName"])
            assertEquals(AddDeviceVM.SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED, vm.mAutoScanStatus.value)
        }
    }
}
