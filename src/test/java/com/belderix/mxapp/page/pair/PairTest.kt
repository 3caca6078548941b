/*
 * Runs the pairing flows end to end under Robolectric: catalogue, guide, scan, Wi-Fi entry,
 * pairing, success page, the home tab switch and device replacement. Each test gets a fresh
 * TestCloud server and login, emptied MXMesh lists and pairing state, granted location and
 * Bluetooth permissions, and enabled location and adapter. Pages are built from the intents the
 * previous page started, and until() pumps the main looper while background work runs. AliPlug
 * plays a BLE plug over Robolectric's GATT shadows, answering the app's packets and recording its
 * writes, so tests can check the Wi-Fi the app sent and the devices the cloud then lists.
 */
package com.belderix.mxapp.page.pair

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.security.MessageDigest
import java.time.Duration
import java.util.UUID
import com.belderix.lib.api.device.api.DeviceRepository
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.group.api.GroupRepository
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_link.utils.AESUtil
import com.belderix.lib_link.utils.LinkByteUtil
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.ProductInfoManager
import com.belderix.mxapp.page.device.ui.DeviceDetailActivity
import com.belderix.mxapp.page.pair.databinding.ItemPairingBinding
import com.belderix.mxapp.page.pair.ui.CategoryFragment
import com.belderix.mxapp.page.pair.ui.PairGuideActivity
import com.belderix.mxapp.page.pair.ui.PairScanActivity
import com.belderix.mxapp.page.pair.ui.PairSuccessActivity
import com.belderix.mxapp.page.pair.ui.PairWIFIActivity
import com.belderix.mxapp.page.pair.ui.PairingActivity
import com.belderix.mxapp.page.pair.ui.ProductActivity
import com.belderix.mxapp.page.pair.ui.ReplacePairingActivity
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment
import com.belderix.mxapp.ui.MainActivity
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

/** Product list, guide, scan, Wi-Fi, pairing, success page and replace, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PairTest {
    /**
     * Assigned in setUp for each test and closed in tearDown.
     */
    private lateinit var server: CloudServer
    /**
     * A getter, so every use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestCloud.start()
        TestCloud.login(server)
        MXMesh.nodes.clear()
        MXMesh.unprovisioned.clear()
        // Pairing tests start with the mesh disconnected; tearDown sets this back to true.
        MXMesh.connected = false
        PairManager.setFromRoomInfo(null, null)
        PairManager.pairBusiness = null // its repositories hold the previous test's cloud address
        PairDataCenter.pairSuccessfulList.clear() // a fresh app's; the success page empties it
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
        // Leaves the mesh connected after the test, undoing the false that setUp sets.
        MXMesh.connected = true
    }

    private fun until(check: () -> Boolean) {
        // Polls at most 300 rounds. Each round advances the main looper by 100 ms and then sleeps
        // 50 ms for background threads, which gives at most about 45 s of wall time (300 × 150
        // ms). It returns as soon as check passes. If check never passes, it idles once more and
        // returns without failing, leaving the next assertion to report the problem.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (check()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T : Activity> open(path: String, page: Class<T>, extras: Intent.() -> Unit = {}): T {
        // Checks that the router maps the path to this page class, although the page itself is
        // built from a direct intent with the extras applied.
        assertEquals(page, MxRouter.destination(path))
        return Robolectric.buildActivity(page, Intent(app, page).apply(extras)).setup().get()
    }

    /** A mesh light of product 0000a001 advertising MAC AA:BB:CC:DD:EE:[last]. */
    private fun light(last: String) = "09220001a00000${last}EEDDCCBBAA000000"

    /**
     * Blocking read of the current home's devices straight from the cloud, page 1 with up to 50
     * entries. The !! throws if the list parses to null.
     */
    private fun homeDevices(): List<DeviceBean> = runBlocking {
        JsonUtil.fromJsonMXList(DeviceRepository().findDevices(mapOf("home_id" to AppConfigManager.useHomeId,
            "page_no" to 1, "page_size" to 50)).data, DeviceBean::class.java)!!
    }

    private fun loadCatalogue(): ProductActivity {
        val product = open("/page_pair/ProductActivity", ProductActivity::class.java)
        // The product page loads the catalogue asynchronously. The entry for 0000a001 appearing in
        // ProductInfoManager marks it ready, and the page must still be open afterwards.
        until { ProductInfoManager.getProductInfo("0000a001") != null }
        assertTrue(!product.isFinishing)
        return product
    }

    private fun tap(list: RecyclerView, position: Int) {
        // A RecyclerView creates view holders only after layout, so the list is measured 1080 wide
        // and at most 2000 high and laid out first. A position that does not fit in that height
        // has no holder, and the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Picks the Wi-Fi plug product at [position] of the catalogue's Electrical category, finds [plugs], enters the Wi-Fi and pairs. */
    private fun pairAliPlugs(position: Int, vararg plugs: AliPlug, password: String = "secret-42"): PairingActivity {
        val product = loadCatalogue()
        // Tab index 1 shows a CategoryFragment. Its view appears asynchronously, so the test waits
        // for a CategoryFragment whose view exists.
        product.binding.tabLayout.getTabAt(1)!!.select()
        until { product.supportFragmentManager.fragments.any { it is CategoryFragment && it.view != null } }
        val category = product.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().single()
        // Left row 1 is the Electrical category; the right row at position picks the product and
        // starts the guide page.
        tap(category.binding.rvLeft, 1)
        tap(category.binding.rvRight, position)
        val guide = Robolectric.buildActivity(PairGuideActivity::class.java, shadowOf(product).nextStartedActivity).setup().get()
        until { guide.binding.tvContent.text.isNotEmpty() }
        guide.binding.tvConfirm.performClick()
        // The plugs are made discoverable before the scan page starts, so its list reaches exactly
        // plugs.size rows.
        plugs.forEach { MXMesh.addUnprovisioned(it.uuid) }
        val scan = Robolectric.buildActivity(PairScanActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        until { scan.adapter.itemCount == plugs.size }
        scan.binding.tvOneKeySelect.performClick()
        scan.binding.tvAdd.performClick()
        val toWifi = shadowOf(scan).nextStartedActivity
        // A Wi-Fi product: the scan page asks for the Wi-Fi first.
        assertTrue(toWifi.getBooleanExtra("wifi_required", false))
        val wifi = Robolectric.buildActivity(PairWIFIActivity::class.java, toWifi).setup().get()
        wifi.binding.etWifiSsid.setText("home-net")
        wifi.binding.etWifiPwd.setText(password)
        wifi.binding.tvNext.performClick()
        return Robolectric.buildActivity(PairingActivity::class.java, shadowOf(wifi).nextStartedActivity).setup().get()
    }

    /**
     * Expands a 16-bit id onto the Bluetooth base UUID; for example "FED5" gives
     * 0000FED5-0000-1000-8000-00805F9B34FB.
     */
    private fun ali(short: String) = UUID.fromString("0000$short-0000-1000-8000-00805F9B34FB")

    /** The key an Ali device derives as its cloud does. */
    private fun cipher(vararg fields: Any) = MessageDigest.getInstance("SHA-256").digest(fields.joinToString(",").toByteArray()).copyOf(16)

    /** An Ali BLE Wi-Fi plug of [pk] at AA:BB:CC:DD:EE:[last]; Robolectric's Bluetooth shadows carry its GATT link. */
    private inner class AliPlug(val pk: String, last: String) {
        // Builds the advertised uuid from pk's characters. For "0000b001" and last "13" it is
        // "092200" + "01" + "b0" + "0000" + "13" + "EEDDCCBBAA000000", so the mac appears with its
        // bytes in reverse order.
        val uuid = "092200${pk.substring(6)}${pk.substring(4, 6)}0000${last}EEDDCCBBAA000000"
        val mac = "AA:BB:CC:DD:EE:$last"
        // Every packet the app writes through the write characteristic, oldest first; next()
        // removes each packet it returns.
        private val written = mutableListOf<ByteArray>()
        // Overriding the deprecated setValue captures each value the app sets on this
        // characteristic.
        private val write = object : BluetoothGattCharacteristic(ali("FED5"), PROPERTY_WRITE, PERMISSION_WRITE) {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun setValue(value: ByteArray?) = super.setValue(value).also { written += value!! }
        }
        // Carries the 0x2902 client configuration descriptor so the app can enable notifications
        // on this characteristic.
        private val notify = BluetoothGattCharacteristic(ali("FED8"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0).apply {
            addDescriptor(BluetoothGattDescriptor(ali("2902"), BluetoothGattDescriptor.PERMISSION_WRITE))
        }
        private lateinit var gatt: BluetoothGatt

        fun connect() {
            // Waits until the app has opened a GATT to this mac. It then gives that GATT the FEB3
            // service with both characteristics and reports the connection, so the app can
            // discover the service.
            val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
            until { shadowOf(device).bluetoothGatts.isNotEmpty() }
            gatt = shadowOf(device).bluetoothGatts.last()
            shadowOf(gatt).addDiscoverableService(BluetoothGattService(ali("FEB3"), 0).apply { addCharacteristic(write); addCharacteristic(notify) })
            shadowOf(gatt).notifyConnection(mac)
        }

        /** Notifies packet [cmd] with [payload] ([length]: its length before encryption). */
        @Suppress("DEPRECATION")
        fun send(cmd: Int, payload: ByteArray, length: Int = payload.size) {
            // A four-byte header of 0, the command, 0 and the length precedes the payload; the
            // length keeps only its low 8 bits.
            notify.value = byteArrayOf(0, cmd.toByte(), 0, length.toByte()) + payload
            // Calls the app's own callback with the updated characteristic, as if the device had
            // sent a notification.
            shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, notify)
        }

        /** The next packet [cmd] the app writes. */
        fun next(cmd: Int): ByteArray {
            // Byte 1 of each written packet is its command. The oldest match is returned and
            // removed, so repeated calls step through later packets of the same command.
            until { written.any { it[1] == cmd.toByte() } }
            return written.first { it[1] == cmd.toByte() }.also { written.remove(it) }
        }

        /** The SSID and password of the app's Wi-Fi packets, each payload opened by [open]. */
        fun wifi(open: (ByteArray) -> String): List<String> {
            // Joins the 0x0D packets of one message, cutting each opened payload to the plain
            // length in byte 3. Byte 2 holds the packet's index in its low nibble and the last
            // index in its high nibble: 0x10 followed by 0x11 reads two packets, while a single
            // 0x00 reads one.
            var content = ""
            do {
                val p = next(0x0D)
                content += open(p.copyOfRange(4, p.size)).take(p[3].toInt())
            } while ((p[2].toInt() and 0x0F) < p[2].toInt() shr 4)
            // Character 1 is the SSID length n, and the SSID starts at 2. The password length sits
            // at 3 + n and the password starts at 4 + n. For "home-net", n = 8, so the password
            // length is at index 11 and the password starts at index 12.
            val n = content[1].code
            return listOf(content.substring(2, 2 + n), content.substring(4 + n, 4 + n + content[3 + n].code))
        }

        /** Plays a Feiyan device: its random and encrypted name, "Hi,Server" checked, "Hi,Client", the Wi-Fi, then [result]. */
        fun feiyan(result: Int): List<String> {
            // The first key is derived from 3, pk and the random's hex. Every later key also
            // includes the name, so the app can read packet 0x12 only if it decrypted the name
            // correctly.
            val iv = "0123456789ABCDEF"
            // Derived from the mac, so each plug sends its own random and the value is the same on
            // every run.
            val random = ByteArray(16) { (it * 37 + mac.hashCode()).toByte() }
            val hex = LinkByteUtil.bytesToHexString(random)
            val name = "plug" + mac.replace(":", "")
            connect()
            send(0x11, random)
            // The length field carries the name's plain length, not the size of the encrypted
            // payload.
            send(0x15, AESUtil.encrypt(name.toByteArray(), cipher(3, pk, hex), iv), name.length)
            val key = cipher(3, pk, hex, name)
            fun open(p: ByteArray) = AESUtil.decrypt(LinkByteUtil.bytesToHexString(p), key, iv)
            assertEquals("Hi,Server", next(0x12).let { open(it.copyOfRange(4, it.size)) })
            send(0x13, AESUtil.encrypt("Hi,Client".toByteArray(), key, iv), 9)
            assertEquals("OK", next(0x14).let { open(it.copyOfRange(4, it.size)) })
            // result is sent only after both Wi-Fi fields are read, so the app receives it as the
            // device's answer to the Wi-Fi. In these tests 0x01 is followed by success and 0x0F by
            // failure.
            return wifi(::open).also { send(result, ByteArray(0)) }
        }

        /** Plays a Tmall Genie device of [productId]: answers the app's random encrypted, then takes the Wi-Fi and reports success. */
        fun genie(productId: Int): List<String> {
            connect()
            // Here the app writes first: the payload of its 0x10 packet is the random the device
            // must encrypt back.
            val random = next(0x10).let { it.copyOfRange(4, it.size) }
            // The key fields are 2, pk, productId as eight lowercase hex digits (45058 gives
            // "0000b002"), the random as hex, and the mac without colons in lower case.
            val key = cipher(2, pk, "%08x".format(productId), LinkByteUtil.bytesToHexString(random), mac.replace(":", "").lowercase())
            send(0x11, AESUtil.encrypt(random, key, "123aqwed#*$!(4ju"))
            // Byte 4, the first payload byte of the app's 0x12 packet, must be 0 for the exchange
            // to continue.
            assertEquals(0, next(0x12)[4].toInt())
            send(0x13, ByteArray(0))
            // These Wi-Fi payloads are read as plain text with no decryption, and 0x01 is sent
            // after them.
            return wifi { String(it) }.also { send(0x01, ByteArray(0)) }
        }
    }

    @Test
    fun productListLoadsTheCatalogue() {
        loadCatalogue()
        // The catalogue must include the plug product 0000b001 that the plug tests select.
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

        // Two lights are made discoverable before the scan page is built, so its list settles at
        // exactly two rows.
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
        // Back in the middle of pairing must show an MXDialog and keep the page open; dismissing
        // the dialog lets pairing carry on.
        pairing.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as MXDialog
        assertTrue(ask.isShowing && !pairing.isFinishing)
        ask.dismiss()
        // 0 is View.VISIBLE. Rows are read only after both lights are in the success list and the
        // action bar is shown.
        until { PairDataCenter.pairSuccessfulList.size == 2 && pairing.binding.layoutAddedAction.visibility == 0 }
        assertEquals(listOf("Added", "Added"), rowStates(pairing))
        // The cloud must list both lights in the order they were found.
        assertEquals(listOf(light("01"), light("02")), homeDevices().map { it.uuid })
        pairing.binding.tvNext.performClick()
        val toSuccess = shadowOf(pairing).nextStartedActivity
        assertEquals(PairSuccessActivity::class.java.name, toSuccess.component!!.className)

        val success = Robolectric.buildActivity(PairSuccessActivity::class.java, toSuccess).setup().get()
        until { success.binding.rvDevice.adapter!!.itemCount == 2 }
        val adapter = success.binding.rvDevice.adapter as com.belderix.mxapp.page.pair.adapter.PairSuccessAdapter
        // Renaming the adapter's first item plays the user's edit. The Done text in the toolbar is
        // found by its string, and finishing the page must store the new name in the cloud.
        adapter.data[0].nick_name = "Desk lamp"
        (0 until success.binding.toolbar.childCount).map { success.binding.toolbar.getChildAt(it) }
            .first { it is android.widget.TextView && it.text == success.getString(com.belderix.mxapp.page.pair.R.string.mx_done) }.performClick()
        until { success.isFinishing }
        val devices = homeDevices()
        assertEquals("Desk lamp", devices[0].nickName)
        assertEquals(2, MXMesh.nodes.size)
    }

    @Test
    fun aPairedLightHasItsSwitchOnTheHomeTabAndATapSwitchesItsNode() {
        loadCatalogue()
        // Attribute 0100 starts at 00, and the tap on the home tab must set its first byte to 1.
        MXMesh.addUnprovisioned(light("05"), mapOf("0100" to "00"))
        val scan = open("/page_pair/PairScanActivity", PairScanActivity::class.java) {
            putStringArrayListExtra("product_key.list", arrayListOf("0000a001"))
        }
        until { scan.adapter.itemCount == 1 }
        // Selects the single row through the adapter's click callback rather than select-all.
        scan.adapter.itemClick!!(0)
        scan.binding.tvAdd.performClick()
        Robolectric.buildActivity(PairingActivity::class.java, shadowOf(scan).nextStartedActivity).setup()
        until { PairDataCenter.pairDeviceList[0].pairState == PairState.PAIR_STATE_SUCCESS }
        // A new MainActivity's first tab, tagged tab.0, is the SmartHomeFragment whose list must
        // pick up the newly paired light.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tab = main.supportFragmentManager.findFragmentByTag("tab.0") as SmartHomeFragment
        val rows = (tab.requireView().findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_devices).adapter as SmartHomeAdapter).data
        until { rows.any { it is DeviceBean } }
        val tile = rows.indexOfFirst { it is DeviceBean }
        // The tile must carry the powerstate property and no other.
        assertEquals(listOf("powerstate"), (rows[tile] as DeviceBean).propertys!!.map { it.identifier })
        tab.itemClick(tile)
        until { MXMesh.nodes[light("05")]!!.attrs["0100"]!![0].toInt() == 1 }
        // until does not fail on timeout, so the value is asserted again here.
        assertEquals(1, MXMesh.nodes[light("05")]!!.attrs["0100"]!![0].toInt())
    }

    /** The words of each row of the pairing page. */
    private fun rowStates(pairing: PairingActivity) = (0 until pairing.binding.rvDevice.adapter!!.itemCount).map {
        (pairing.binding.rvDevice.findViewHolderForAdapterPosition(it) as BaseViewHolder<ItemPairingBinding>).binding.tvState.text.toString()
    }

    @Test
    fun aliPlugsWithoutPasswordBothEndFailed() {
        // With an empty password both plugs must end in FAIL, and the cloud must have no device
        // bound.
        val pairing = pairAliPlugs(0, AliPlug("0000b001", "13"), AliPlug("0000b001", "14"), password = "")
        until { pairing.binding.layoutAddedAction.visibility == View.VISIBLE }
        assertEquals(listOf(PairState.PAIR_STATE_FAIL, PairState.PAIR_STATE_FAIL), PairDataCenter.pairDeviceList.map { it.pairState })
        assertEquals(listOf("Failed", "Failed"), rowStates(pairing))
        assertEquals(0, homeDevices().size)
    }

    @Test
    fun fogPlugsEndFailedWithoutACrash() {
        // Category position 2 picks product 0000b003; both plugs must end as Failed rows without
        // the page crashing, and nothing may be bound.
        val pairing = pairAliPlugs(2, AliPlug("0000b003", "31"), AliPlug("0000b003", "32"))
        until { pairing.binding.layoutAddedAction.visibility == View.VISIBLE }
        assertEquals(listOf("Failed", "Failed"), rowStates(pairing))
        assertEquals(0, homeDevices().size)
    }

    @Test
    fun aliBlePlugsTakeTheWiFiOverBleAndTheOneAnswering0x0FIsNotBound() {
        val failing = AliPlug("0000b001", "11")
        val plug = AliPlug("0000b001", "12")
        pairAliPlugs(0, failing, plug)
        // The plugs are played one after the other. The first answers 0x0F after the Wi-Fi and
        // must end in FAIL. Only the second, which answers 0x01, is bound, so the cloud lists its
        // mac alone.
        assertEquals(listOf("home-net", "secret-42"), failing.feiyan(0x0F))
        until { PairDataCenter.pairDeviceList[0].pairState == PairState.PAIR_STATE_FAIL }
        assertEquals(listOf("home-net", "secret-42"), plug.feiyan(0x01))
        until { PairDataCenter.pairDeviceList[1].pairState == PairState.PAIR_STATE_SUCCESS }
        assertEquals(listOf(PairState.PAIR_STATE_FAIL, PairState.PAIR_STATE_SUCCESS), PairDataCenter.pairDeviceList.map { it.pairState })
        assertEquals(listOf(plug.mac), homeDevices().map { it.macAddress })
    }

    @Test
    fun aTmallGeniePlugTakesTheWiFiOverBleAndIsBound() {
        val plug = AliPlug("0000b002", "21")
        pairAliPlugs(1, plug)
        // 45058 is 0xB002, the product id that matches pk 0000b002 in genie's key.
        assertEquals(listOf("home-net", "secret-42"), plug.genie(45058))
        until { PairDataCenter.pairDeviceList[0].pairState == PairState.PAIR_STATE_SUCCESS }
        assertEquals(listOf(plug.mac), homeDevices().map { it.macAddress })
    }

    @Test
    fun replaceFromTheDetailPageKeepsTheOldLightsGroupsRoomAndSceneRule() {
        loadCatalogue()
        // Sets up the old light: room 90 "Hall" with address 0x0C02, a cloud binding in that room,
        // a mesh node in groups 0xC001 and 0x0C02, a cloud group at 0xC001, and a scene that sets
        // its powerstate to 1.
        val home = server.homes.homes.single { it.id == AppConfigManager.useHomeId }
        home.rooms += Homes.Room(90, "Hall", 0x0C02, false)
        val oldIotId = server.bindDevice("13800000001", "0000a001", "Hall light", 90)
        // The home's only device is the one just bound, so its uuid keys the old mesh node.
        MXMesh.addNode(home.devices.single().uuid, 2, mapOf("0100" to "00")).groups += listOf(0xC001, 0x0C02)
        runBlocking {
            GroupRepository().createGroup(mutableMapOf("home_id" to home.id, "name" to "Hall lights", "group_type" to 0,
                "category_id" to 100, "show" to true, "iotids" to listOf(oldIotId), "group_address" to 0xC001))
        }
        val scene = server.addScene("13800000001", "Evening", listOf(mapOf("uri" to "mx/action/device/property/set",
            "params" to mapOf("iotid" to oldIotId, "propertys" to listOf(mapOf("identifier" to "powerstate", "value" to 1))))))
        MXMesh.addUnprovisioned(light("04"))
        val detail = Robolectric.buildActivity(DeviceDetailActivity::class.java, Intent(app, DeviceDetailActivity::class.java)
            .putExtra("iotId", oldIotId)).setup().get()
        // Waits until the detail page has loaded the device before replace is tapped.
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
        // Replacement must keep the old iotId, name and room while the uuid becomes that of the
        // new light.
        assertEquals(oldIotId, devices[0].iotId)
        assertEquals("Hall light", devices[0].nickName)
        assertEquals(light("04"), devices[0].uuid)
        assertEquals(90, devices[0].roomId)
        // The new node must get both group addresses and one rule keyed by the low byte of the
        // scene id.
        assertEquals(setOf(0xC001, 0x0C02), MXMesh.nodes[light("04")]!!.groups)
        assertEquals(setOf(scene and 0xFF), MXMesh.nodes[light("04")]!!.rules.keys)
    }
}
