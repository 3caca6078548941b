package com.belderix.mxapp.page.pair

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import java.time.Duration
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.group.api.GroupRepository
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.device.ui.DeviceDetailActivity
import com.belderix.mxapp.page.pair.databinding.ItemPairingBinding
import com.belderix.mxapp.page.pair.ui.PairGuideActivity
import com.belderix.mxapp.page.pair.ui.PairScanActivity
import com.belderix.mxapp.page.pair.ui.PairSuccessActivity
import com.belderix.mxapp.page.pair.ui.PairWIFIActivity
import com.belderix.mxapp.page.pair.ui.PairingActivity
import com.belderix.mxapp.page.pair.ui.ProductActivity
import com.belderix.mxapp.page.pair.ui.ReplacePairingActivity
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.sdk.mesh.MXMesh
import com.belderix.stub.cloud.CloudServer
import com.belderix.stub.cloud.Homes
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs H1-H7: product list, guide, scan, Wi-Fi, pairing, success page and replace, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PairTest {
    private lateinit var server: CloudServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestCloud.start()
        TestCloud.login(server)
        MXMesh.nodes.clear()
        MXMesh.unprovisioned.clear()
        MXMesh.connected = false
        PairManager.setFromRoomInfo(null, null)
        PairManager.pairBusiness = null // its repositories hold the previous test's cloud address
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    /** The bus keeps its last values for the process; later tests start from a fresh app's empty bus. */
    @After
    fun tearDown() {
        server.close()
        (com.belderix.lib_utils.LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }
            .get(com.belderix.lib_utils.LiveDataBus) as HashMap<*, *>).clear()
        MXMesh.connected = true
    }

    private fun until(check: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (check()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> open(path: String, page: Class<T>, extras: Intent.() -> Unit = {}): T {
        assertEquals(page, MxRouter.destination(path))
        return Robolectric.buildActivity(page, Intent(app, page).apply(extras)).setup().get()
    }

    /** A mesh light of product 0000a001 advertising MAC AA:BB:CC:DD:EE:[last]. */
    private fun light(last: String) = "09220001a00000${last}EEDDCCBBAA000000"

    private fun homeDevices(): List<DeviceBean> = runBlocking {
        JsonUtil.fromJsonMXList(DeviceRepository().findDevices(mapOf("home_id" to AppConfigManager.useHomeId,
            "page_no" to 1, "page_size" to 50)).data, DeviceBean::class.java)!!
    }

    private fun loadCatalogue() {
        val product = open("/page_pair/ProductActivity", ProductActivity::class.java)
        until { ProductInfoManager.getProductInfo("0000a001") != null }
        assertTrue(!product.isFinishing)
    }

    @Test
    fun productListLoadsTheCatalogue() {
        loadCatalogue()
        assertTrue(ProductInfoManager.getProductInfo("0000b001")!!.contains("Wi-Fi plug"))
    }

    @Test
    fun meshLightsPairAndAreNamedAndPlacedOnTheSuccessPage() {
        loadCatalogue()
        val guide = open("/page_pair/PairGuideActivity", PairGuideActivity::class.java) { putExtra("product_key", "0000a001") }
        until { guide.binding.tvContent.text.isNotEmpty() }
        guide.binding.tvConfirm.performClick()
        val toScan = shadowOf(guide).nextStartedActivity
        assertEquals(PairScanActivity::class.java.name, toScan.component!!.className)

        MXMesh.addUnprovisioned(light("01"))
        MXMesh.addUnprovisioned(light("02"))
        val scan = Robolectric.buildActivity(PairScanActivity::class.java, toScan).setup().get()
        until { scan.adapter.itemCount == 2 }
        scan.binding.tvOneKeySelect.performClick()
        scan.binding.tvAdd.performClick()
        val toPairing = shadowOf(scan).nextStartedActivity
        assertEquals(PairingActivity::class.java.name, toPairing.component!!.className)

        val pairing = Robolectric.buildActivity(PairingActivity::class.java, toPairing).setup().get()
        // Mid-run the Continue/Done bar is hidden and Back asks before leaving.
        assertEquals(View.GONE, pairing.binding.layoutAddedAction.visibility)
        pairing.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as MXDialog
        assertTrue(ask.isShowing && !pairing.isFinishing)
        ask.dismiss()
        until { PairDataCenter.pairSuccessfulList.size == 2 && pairing.binding.layoutAddedAction.visibility == 0 }
        val state = { row: Int -> (pairing.binding.rvDevice.findViewHolderForAdapterPosition(row) as BaseViewHolder<ItemPairingBinding>).binding.tvState.text.toString() }
        assertEquals(listOf("Added", "Added"), listOf(state(0), state(1)))
        assertEquals(listOf(light("01"), light("02")), homeDevices().map { it.uuid })
        pairing.binding.tvNext.performClick()
        val toSuccess = shadowOf(pairing).nextStartedActivity
        assertEquals(PairSuccessActivity::class.java.name, toSuccess.component!!.className)

        val success = Robolectric.buildActivity(PairSuccessActivity::class.java, toSuccess).setup().get()
        until { success.binding.rvDevice.adapter!!.itemCount == 2 }
        val adapter = success.binding.rvDevice.adapter as com.belderix.mxapp.page.pair.adapter.PairSuccessAdapter
        adapter.data[0].nick_name = "Desk lamp"
        (0 until success.binding.toolbar.childCount).map { success.binding.toolbar.getChildAt(it) }
            .first { it is android.widget.TextView && it.text == success.getString(com.belderix.mxapp.page.pair.R.string.mx_done) }.performClick()
        until { success.isFinishing }
        val devices = homeDevices()
        assertEquals("Desk lamp", devices[0].nickName)
        assertEquals(2, MXMesh.nodes.size)
    }

    @Test
    fun wifiProductWithoutPasswordIsRefused() {
        loadCatalogue()
        MXMesh.addUnprovisioned(light("03"))
        val scan = open("/page_pair/PairScanActivity", PairScanActivity::class.java) {
            putStringArrayListExtra("product_key.list", arrayListOf("0000a001"))
        }
        until { scan.adapter.itemCount == 1 }
        // The found device is a Wi-Fi product (Ali BLE): the scan page asks for the Wi-Fi first.
        val bean = scan.adapter.data!![0].copy(pk = "0000b001", linkTypeId = 3).also { it.extBluetoothDevice = scan.adapter.data!![0].extBluetoothDevice }
        scan.adapter.data!![0] = bean
        scan.adapter.itemClick!!(0)
        scan.binding.tvAdd.performClick()
        val toWifi = shadowOf(scan).nextStartedActivity
        assertEquals(PairWIFIActivity::class.java.name, toWifi.component!!.className)
        assertTrue(toWifi.getBooleanExtra("wifi_required", false))

        val wifi = Robolectric.buildActivity(PairWIFIActivity::class.java, toWifi).setup().get()
        wifi.binding.etWifiSsid.setText("home-net")
        wifi.binding.tvNext.performClick()
        val pairing = Robolectric.buildActivity(PairingActivity::class.java, shadowOf(wifi).nextStartedActivity).setup().get()
        until { PairDataCenter.pairDeviceList[0].pairState == PairState.PAIR_STATE_FAIL }
        assertEquals(0, homeDevices().size)
        assertEquals(0, pairing.binding.layoutAddedAction.visibility)
    }

    @Test
    fun replaceFromTheDetailPageKeepsTheOldLightsGroupsAndRoom() {
        loadCatalogue()
        val home = server.homes.homes.single { it.id == AppConfigManager.useHomeId }
        home.rooms += Homes.Room(90, "Hall", 0x0C02, false)
        val oldIotId = server.bindDevice("13800000001", "0000a001", "Hall light", 90)
        MXMesh.addNode(home.devices.single().uuid, 2, mapOf("0100" to "00")).groups += listOf(0xC001, 0x0C02)
        runBlocking {
            GroupRepository().createGroup(mutableMapOf("home_id" to home.id, "name" to "Hall lights", "group_type" to 0,
                "category_id" to 100, "show" to true, "iotids" to listOf(oldIotId), "group_address" to 0xC001))
        }
        MXMesh.addUnprovisioned(light("04"))
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, Intent(app, DeviceDetailActivity::class.java)
            .putExtra("iotId", oldIotId)).setup().get()
        until { detail.binding.tvNickName.text == "Hall light" }
        detail.binding.itemDeviceReplace.performClick()
        val scan = Robolectric.buildActivity(PairScanActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        until { scan.adapter.itemCount == 1 }
        scan.adapter.itemClick!!(0)
        val replace = Robolectric.buildActivity(ReplacePairingActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        replace.binding.btnReplace.performClick()
        until { PairDataCenter.pairDeviceList[0].pairState == PairState.PAIR_STATE_SUCCESS }
        assertEquals(PairState.PAIR_STATE_SUCCESS, PairDataCenter.pairDeviceList[0].pairState)
        val devices = homeDevices()
        assertEquals(1, devices.size)
        assertEquals(oldIotId, devices[0].iotId)
        assertEquals("Hall light", devices[0].nickName)
        assertEquals(light("04"), devices[0].uuid)
        assertEquals(90, devices[0].roomId)
        assertEquals(setOf(0xC001, 0x0C02), MXMesh.nodes[light("04")]!!.groups)
    }
}
