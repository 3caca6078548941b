/*
 * Drives the home pages and share pages against a CloudServer. Several accounts are logged in so
 * one can invite or share and another can accept or see the result. Each test starts its own
 * server and logs in the acting account last. saveToken swaps the token to act as another account.
 * Pages open either by building HomeEditActivity from a HomeBean or by routing, and each next page
 * is followed through the intent its parent started. Results are read back through HomeRepository
 * calls inside runBlocking, or sent with a direct OkHttp post for the accept call.
 */
package com.belderix.mxapp.page.home

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.home.api.HomeRepository
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.page.home.ui.CreateHomeGuideActivity
import com.belderix.mxapp.page.home.ui.HomeEditActivity
import com.belderix.mxapp.page.home.ui.HomeMemberDetailActivity
import com.belderix.mxapp.page.home.ui.InviteMemberActivity
import com.belderix.mxapp.page.home.ui.LocationActivity
import com.belderix.mxapp.page.home.ui.RoomPermissionActivity
import com.belderix.mxapp.page.share.ui.DeviceShareAccountActivity
import com.belderix.mxapp.page.share.ui.DeviceShareListActivity
import com.belderix.mxapp.page.share.ui.MineDeviceSharedFragment
import com.belderix.mxapp.page.share.ui.QrcodeActivity
import com.belderix.mxapp.page.share.ui.ShareDeviceFragment
import com.belderix.mxapp.ui.MainActivity
import com.belderix.mxapp.waitUntil
import com.belderix.stub.cloud.CloudServer
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Home settings, members and invitations, device shares and the first home, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeSharingTest {
    /**
     * a owns the home and the devices. b and c are the accounts invited to the home or shared
     * with.
     */
    private val a = "13800000001"
    private val b = "13800000002"
    private val c = "13800000003"
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun renamesTheHomeAndSetsItsPlace() {
        val server = TestCloud.start()
        TestCloud.login(server, a)
        // The page opens on a's home, built from a HomeBean named "My Home".
        val home = homeEdit(server, a)
        assertEquals("", home.binding.familyLocation.content) // mend: no "null null null" for a home without a place
        home.binding.familyName.performClick()
        // The rename dialog's one text field gets the new name, then its right button is pressed.
        dialogButton(text = "Sunny Home")
        waitUntil { home.binding.familyName.content == "Sunny Home" }
        // The name is read back from the cloud as well as from the page.
        assertEquals("Sunny Home", homes().first()["name"])

        home.binding.familyLocation.performClick()
        val location = next(home) as LocationActivity
        // Country, province and city fields are filled in that order.
        location.binding.run { listOf(etCountry, etProvince, etCity) }.zip(listOf("China", "Zhejiang", "Hangzhou")) { f, t -> f.setText(t) }
        location.binding.btnSave.performClick()
        waitUntil { location.isFinishing }
        // The page shows the place as country, province and city joined by spaces.
        assertEquals("China Zhejiang Hangzhou", home.binding.familyLocation.content)
        assertEquals("Hangzhou", (homes().first()["location"] as Map<*, *>)["city_name"])
    }

    @Test
    fun invitesByAccountAndByCodeThenGivesARoleAndRoomsAndRemoves() {
        val server = TestCloud.start()
        // B and C log in first to get tokens for their accept calls. A logs in last, so the pages
        // act as A.
        val tokenB = TestCloud.login(server, b)
        val tokenC = TestCloud.login(server, c)
        TestCloud.login(server, a)
        val homeId = server.homeId(a)
        var home = homeEdit(server, a)
        waitUntil { home.binding.memberList.adapter!!.itemCount == 2 } // the owner, then the invite row
        clickRow(home.binding.memberList, 1)
        val invite = next(home) as InviteMemberActivity

        invite.binding.etAccount.setText(b)
        invite.binding.btnInvite.performClick()
        // peek leaves the intent in place, so next can still consume it below.
        waitUntil { shadowOf(invite).peekNextStartedActivity() != null }
        val byAccount = next(invite) as RoomPermissionActivity
        // The home has one room here, so the permission list has one row.
        waitUntil { byAccount.binding.roomList.adapter!!.itemCount == 1 }
        byAccount.binding.next.performClick()
        waitUntil { invite.binding.rvShareInProgress.adapter!!.itemCount == 1 } // pending, shown on the bus's reload
        // B accepts the pending invite by home id, using its own token.
        post(server, tokenB, """{"home_id": $homeId}""")

        invite.binding.codeInvite.performClick()
        val byCode = next(invite) as RoomPermissionActivity
        waitUntil { byCode.binding.roomList.adapter!!.itemCount == 1 }
        byCode.binding.next.performClick()
        waitUntil { dialogTexts().any { it.startsWith("Your invite code is ") } }
        // The code is the dialog text that follows the fixed prefix.
        val code = dialogTexts().first { it.startsWith("Your invite code is ") }.removePrefix("Your invite code is ")
        // C accepts with the code, using its own token.
        post(server, tokenC, """{"code": "$code"}""")

        // A new edit page is built so the member list loads after both accepts: owner, B, C and
        // the invite row make 4.
        home = homeEdit(server, a)
        waitUntil { home.binding.memberList.adapter!!.itemCount == 4 }
        clickRow(home.binding.memberList, 1)
        val memberB = next(home) as HomeMemberDetailActivity
        assertEquals(b, memberB.binding.account.content) // mend: the member page gets the member's extras
        memberB.binding.role.performClick()
        val permission = next(memberB) as RoomPermissionActivity
        waitUntil { permission.binding.roomList.adapter!!.itemCount == 1 }
        permission.binding.role.performClick()
        val roleDialog = ShadowDialog.getLatestDialog()
        // The admin option of the role dialog.
        roleDialog.findViewById<View>(R.id.admin).performClick()
        assertFalse(roleDialog.isShowing) // mend: the role pick closes the dialog
        permission.binding.next.performClick()
        // Members are parsed by Gson into Any, so numbers come back as Double and role 1 reads as
        // 1.0. Index 1 is B.
        waitUntil { members(homeId)[1]["role"] == 1.0 }
        // B's room_ids has one entry, the home's single room.
        assertEquals(1, (members(homeId)[1]["room_ids"] as List<*>).size)

        // Row 2 of the member list is C.
        clickRow(home.binding.memberList, 2)
        val memberC = next(home) as HomeMemberDetailActivity
        memberC.binding.removeMember.performClick()
        dialogButton()
        waitUntil { members(homeId).size == 2 } // mend: removal has the home id
        // Only the owner and B are left, in that order.
        assertEquals(listOf(a, b), members(homeId).map { it["account"] })
    }

    @Test
    fun sharesADeviceThatTheOtherAccountSeesThenWithdrawsIt() {
        val server = TestCloud.start()
        val tokenB = TestCloud.login(server, b)
        val tokenA = TestCloud.login(server, a)
        server.bindDevice(a, "pk.lamp", "Lamp")
        // shareList routes to the share list and idles the looper once so its fragments are
        // attached.
        val list = shareList()
        val mine = list.supportFragmentManager.fragments.filterIsInstance<MineDeviceSharedFragment>().single()
        waitUntil { mine.binding.mineDeviceList.adapter!!.itemCount == 1 }
        // The first press of tvRight enters edit mode. After the row is picked, the second press
        // opens the account page.
        list.binding.tvRight.performClick()
        clickRow(mine.binding.mineDeviceList, 0)
        list.binding.tvRight.performClick()
        val account = next(list) as DeviceShareAccountActivity
        account.binding.etAccount.setText(b)
        account.binding.tvRight.performClick()
        waitUntil { account.isFinishing }

        // Saving B's token makes the calls that follow act as B without a new login.
        LoginManager.saveToken(tokenB)
        val shared = shareList().supportFragmentManager.fragments.filterIsInstance<ShareDeviceFragment>().single()
        waitUntil { shared.binding.mineDeviceList.adapter!!.itemCount == 1 }

        LoginManager.saveToken(tokenA)
        list.binding.tvLeft.performClick()
        // A long press on the shared row, confirmed in the dialog, withdraws the share.
        rowOf(mine.binding.mineDeviceList, 0).performLongClick()
        dialogButton()
        waitUntil { ShadowToast.getTextOfLatestToast() == list.getString(R.string.mx_del_success) } // withdrawn, as the owner
        LoginManager.saveToken(tokenB)
        // shared is B's fragment from earlier. Its refresh now runs with B's token, so it must
        // find no device.
        shared.refresh()
        waitUntil { shared.binding.mineDeviceList.adapter!!.itemCount == 0 }
    }

    @Test
    fun theShareListStillEditsAndSharesAfterItIsRecreated() {
        val server = TestCloud.start()
        TestCloud.login(server, a)
        server.bindDevice(a, "pk.lamp", "Lamp")
        MxRouter.build("/page/share/DeviceShareListActivity").navigation(app)
        // recreate() destroys and rebuilds the activity, so the fragments under test are the
        // restored ones. idle then runs their posted work.
        val list = Robolectric.buildActivity(DeviceShareListActivity::class.java, shadowOf(app).nextStartedActivity).setup().recreate().get().also { idle() }
        val mine = list.supportFragmentManager.fragments.filterIsInstance<MineDeviceSharedFragment>().single()
        waitUntil { mine.binding.mineDeviceList.adapter!!.itemCount == 1 }
        list.binding.tvRight.performClick() // the pager's restored page goes into edit mode
        clickRow(mine.binding.mineDeviceList, 0)
        list.binding.tvRight.performClick()
        assertEquals(DeviceShareAccountActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingTheOnlyHomeGuidesToAFirstHomeThatMainActivityThenShows() {
        val server = TestCloud.start()
        TestCloud.login(server, a)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = homeEdit(server, a)
        // The delete action is found by its text among the toolbar's descendants.
        views(home.binding.toolbar).filterIsInstance<TextView>().first { it.text == home.getString(R.string.mx_delete) }.performClick()
        dialogButton()
        waitUntil { home.isFinishing }

        // Deleting the only home makes the running MainActivity start the guide.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val guide = next(main) as CreateHomeGuideActivity
        // Skipping the guide still creates a home, which the checks below read.
        guide.binding.skip.performClick()
        waitUntil { homes().isNotEmpty() }
        waitUntil { shadowOf(guide).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        val created = homes().single()
        assertEquals(guide.getString(R.string.mx_my_family), created["name"])
        // room_count has to equal one plus the number of names in home_rooms. 1.0 + Int gives a
        // Double, matching Gson's number.
        assertEquals(1.0 + guide.resources.getStringArray(R.array.home_rooms).size, created["room_count"])
        // The home in use has to switch to the new home's id.
        waitUntil { AppConfigManager.useHomeId == (created["homeId"] as Number).toInt() }
        // the guide's start of MainActivity returns to the running one, closing the guides above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).launchMode)
    }

    @Test
    fun theQrCodePageSharesTheHomeInUseWithoutAHomeId() {
        val server = TestCloud.start()
        TestCloud.login(server, a)
        val page = Robolectric.buildActivity(QrcodeActivity::class.java, Intent(app, QrcodeActivity::class.java)).setup().get()
        waitUntil { page.binding.ivQrcode.drawable != null } // mend: no IllegalStateException, the home in use is shared
        // With useHomeId at 0, the second page opens with no home in use.
        AppConfigManager.useHomeId = 0
        Robolectric.buildActivity(QrcodeActivity::class.java, Intent(app, QrcodeActivity::class.java)).setup() // no home: no request, no crash
    }

    private fun homeEdit(server: CloudServer, account: String): HomeEditActivity {
        // Only homeId comes from the server. Name, role 0 and room_count 1 are fixed.
        val bean = HomeBean(homeId = server.homeId(account), name = "My Home", role = 0, room_count = 1)
        return Robolectric.buildActivity(HomeEditActivity::class.java, Intent(app, HomeEditActivity::class.java).putExtra("home.bean", bean)).setup().get()
    }

    private fun shareList(): DeviceShareListActivity {
        MxRouter.build("/page/share/DeviceShareListActivity").navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(DeviceShareListActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Consumes the recorded start, so a second call on the same activity follows the next start.
     * It throws if nothing was started.
     */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens the view tree depth first, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * measure(0, 0) passes UNSPECIFIED both ways, so rows take their natural size. The 1080x4000
     * layout then creates holders for the rows that fit.
     */
    private fun rowOf(rv: RecyclerView, position: Int): View {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickRow(rv: RecyclerView, position: Int) = rowOf(rv, position).performClick()

    /** Types [text] into the latest MXDialog, if given, and presses its right button. */
    private fun dialogButton(text: String? = null) {
        // The cast throws if the latest dialog is not an MXDialog.
        val dialog = ShadowDialog.getLatestDialog() as MXDialog
        val all = views(dialog.window!!.decorView)
        // single() requires exactly one text field when text is given.
        text?.let { all.filterIsInstance<EditText>().single().setText(it) }
        all.filterIsInstance<Button>().last().performClick()
    }

    /**
     * Gives an empty list when no dialog has been shown.
     */
    private fun dialogTexts() = ShadowDialog.getLatestDialog()?.let { d -> views(d.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() } }.orEmpty()

    /**
     * Gson parsing into Any gives maps, lists and Double numbers.
     */
    private fun homes(): List<Map<String, Any?>> = parse(runBlocking { HomeRepository().let { r -> r.stateApiCall { r.apiService.homeList() } } }.data)

    private fun members(homeId: Int): List<Map<String, Any?>> =
        parse<Map<String, Any?>>(runBlocking { HomeRepository().let { r -> r.stateApiCall { r.apiService.memberList(mapOf("home_id" to homeId)) } } }.data)["list"] as List<Map<String, Any?>>

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(json: String?): T = Gson().fromJson(json, Any::class.java) as T

    /** An invited account accepting, as the join-home call of the cloud (no screen of the checkout makes it). */
    private fun post(server: CloudServer, token: String, body: String) {
        val request = Request.Builder().url(server.baseUrl + "/app/v3/home/share/accept").header("token", token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // use closes the response after its body is read.
        OkHttpClient().newCall(request).execute().use { assert(it.body!!.string().contains("\"code\":200")) }
    }
}
