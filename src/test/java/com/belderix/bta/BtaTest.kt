package com.belderix.bta

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory
import com.aliyun.iot.aep.sdk.login.oa.ui.R
import com.belderix.bta.aep.oa.page.OALoginActivity
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.aep.oa.page.OARegisterActivity
import com.belderix.bta.page.device.home.guide.view.HomeGuideActivity
import com.belderix.bta.page.device.home.model.HomeManagerModel
import com.belderix.bta.module.device.add.AddDeviceVM
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.waitUntil
import com.belderix.stub.cloud.CloudServer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import qk.sdk.mesh.meshsdk.MeshHelper

/** The older sign-in screen, and device discovery against the cloud and mesh stand-ins. */
@RunWith(RobolectricTestRunner::class)
class BtaTest {

    @Test
    fun loginScreenAndMeshDiscovery() {
        // setup drives the activity through create, start and resume, so its views exist and can
        // be found by id.
        val login = Robolectric.buildActivity(OALoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.tv_login_type).performClick() // phone -> mail
        login.findViewById<EditText>(R.id.login_id).setText("me@example.com")
        login.findViewById<EditText>(R.id.password).setText("secret1")
        // The next button is enabled only once the account and password fields are filled.
        assertTrue(login.findViewById<Button>(R.id.next).isEnabled)

        // use closes the server when the block ends, even if an assertion fails.
        CloudServer().start().use { cloud ->
            IoTAPIClientFactory.baseUrl = cloud.baseUrl
            // company 0922, product id 3808466 (0x003A1CD2: the stand-in's "Mesh light")
            MeshHelper.unprovisioned += "0922003A1CD200000000000000000001" to "AA:BB:CC:DD:EE:01"
            val vm = AddDeviceVM(ApplicationProvider.getApplicationContext())
            // The support list is fetched asynchronously; the loop below starts the mesh scan only
            // after it arrives.
            vm.getSupportDeviceList()
            // Gives discovery 10 seconds of wall-clock time before the loop gives up.
            val until = System.currentTimeMillis() + 10_000
            while (vm.mAutoScanResult.isEmpty() && System.currentTimeMillis() < until) {
                // Idling the main looper runs the callbacks posted so far, and the sleep gives
                // background threads time to deliver more.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
                // Calls startMeshScanDevice on every pass once the support list is non-empty,
                // until a scan result appears.
                if (vm.supportDeviceList.isNotEmpty()) vm.startMeshScanDevice()
            }
            // A final idle flushes posts still pending, so the status value is set before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            // single fails the test if discovery found no device or more than one.
            val found = vm.mAutoScanResult.single()
            assertEquals("a1MeshLight", found["pk"])
            assertEquals("Mesh light", found["productName"])
            assertEquals(AddDeviceVM.SCAN_DEVICE_STATUS_SUCCESS_DATA_CHANGED, vm.mAutoScanStatus.value)
        }
    }

    /** Signs [account] in through the older sign-in screen; gives the screen it opens next. */
    private fun signIn(cloud: CloudServer, account: String): Intent {
        // The older client reads its own base URL, separate from the HttpConfig that
        // TestCloud.start sets.
        IoTAPIClientFactory.baseUrl = cloud.baseUrl
        // TestCloud.login registers the account and logs it in, so the sign-in below uses an
        // account the server knows.
        TestCloud.login(cloud, account)
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) // the user allows storage
        val login = Robolectric.buildActivity(OALoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_id).setText(account)
        // Matches the default password TestCloud.login registers with.
        login.findViewById<EditText>(R.id.password).setText("abc12345")
        login.findViewById<Button>(R.id.next).performClick()
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns, so intents that are not VIEW are
        // skipped. The first VIEW intent is captured in next in the same step that makes the check
        // true.
        waitUntil("the next screen") { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { next = it } != null }
        return next!!
    }

    @Test
    fun theLoginLandsOnTheHomeGuide() {
        val cloud = TestCloud.start()
        val next = signIn(cloud, "13800000005")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Resolves the implicit VIEW intent through the manifest; the !! fails the test if no
        // activity handles it.
        val guide = app.packageManager.resolveActivity(next, 0)!!.activityInfo
        assertEquals(HomeGuideActivity::class.java.name, guide.name)
        Robolectric.buildActivity(HomeGuideActivity::class.java, next).setup() // it opens, with its font
        cloud.close()
    }

    @Test
    fun theGuideMakesAHomeForAUserWithNoneAndShowsItsName() {
        val cloud = TestCloud.start()
        // Uses an account number no other test uses, so the registration on the fresh server does
        // not clash with another test's account.
        val next = signIn(cloud, "13800000006")
        var deleted = false
        // Deletes the home the login created, so the guide sees a user with no home.
        HomeManagerModel.getInstance().deleteHomeData(cloud.homeId("13800000006").toString(), object : ApiDataCallBack<Any?> {
            override fun onSuccess(data: Any?) { deleted = true }
            override fun onFail(errorCode: Int, msg: String?) = fail(msg)
        })
        waitUntil("the home deleted") { deleted }
        val guide = Robolectric.buildActivity(HomeGuideActivity::class.java, next).setup().get()
        val name = guide.findViewById<TextView>(com.belderix.bta.page.device.R.id.tv_home_name)
        // The name field is empty until the guide's home request completes.
        waitUntil("the new home's name") { name.text.isNotEmpty() }
        // Shows the name the guide gave the home it created.
        assertEquals("My Home", name.text.toString())
        cloud.close()
    }

    @Test
    fun registeringABadNumberShowsTheCloudsMessage() {
        val cloud = TestCloud.start()
        IoTAPIClientFactory.baseUrl = cloud.baseUrl
        val register = Robolectric.buildActivity(OARegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.mobile_input_box).setText("138-0000-00")
        register.findViewById<Button>(R.id.next).performClick()
        waitUntil("a toast") { ShadowToast.getTextOfLatestToast() != null }
        // The register screen shows the cloud's error message word for word in a toast.
        assertEquals("not a phone number or e-mail: 138-0000-00", ShadowToast.getTextOfLatestToast())
        cloud.close()
    }
}
