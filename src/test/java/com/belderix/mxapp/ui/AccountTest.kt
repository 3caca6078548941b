/*
 * Drives the account flows end to end under Robolectric: each test starts the launcher or a
 * screen, then follows every activity the app starts by building it from its intent, types into
 * views, clicks, and checks the resulting screen, login state, home in use or toast. A cloud
 * server from TestCloud is started before each test and closed after it, and the tests ask it for
 * verification codes and home ids. The helpers build on each other: guide() reaches the login
 * guide from the launcher, accountEntry() clicks through to the account entry, and register() and
 * logIn() continue through the code and password screens. register() removes the token at its end,
 * so a later logIn() starts logged out.
 */
package com.belderix.mxapp.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.device.bean.DeviceBean
import com.belderix.lib.api.home.api.HomeRepository
import com.belderix.mxapp.R
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.base.dialog.AgreementDialog
import com.belderix.mxapp.base.utils.AgreementManager
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.databinding.ActivityLoginBinding
import com.belderix.mxapp.databinding.ActivitySearchRegionBinding
import com.belderix.mxapp.page.smarthome.adapter.SmartHomeAdapter
import com.belderix.mxapp.page.smarthome.ui.SmartHomeFragment
import com.belderix.mxapp.waitUntil
import com.belderix.stub.cloud.CloudServer
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCustomMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The account jobs from the app's start, through the real screens and the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Set by start() before each test and closed by stop() after it.
     */
    private lateinit var server: CloudServer
    /**
     * The account most tests use; server.lastCode and server.homeId are asked about this same
     * number.
     */
    private val phone = "13800000009"

    @Before
    fun start() {
        server = TestCloud.start()
    }

    @After
    fun stop() = server.close()

    /** The screen the app opened last, started as Android would. */
    private fun opened(): Activity {
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes one recorded intent off that record, so each started screen can be picked up only
        // once.
        var intent: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent!!.component!!.className) as Class<Activity>
        // setup() runs the create, start, resume and visible steps as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The login guide, where the launcher sends a user who isn't logged in. */
    private fun guide(): LoginGuideActivity {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        return opened() as LoginGuideActivity
    }

    private fun accountEntry(): ActivityLoginBinding {
        guide().binding.btnLogin.performClick()
        return (opened() as UserNameActivity).binding
    }

    /** The top bar's right action: switches between code and password login. */
    private fun ActivityLoginBinding.switchMode() = toolbar.getChildAt(2).performClick()

    private fun ActivityLoginBinding.next(account: String) {
        etAccount.setText(account)
        if (!ivPolicy.isSelected) ivPolicy.performClick()
        next.performClick()
    }

    private fun register() {
        accountEntry().next(phone)
        val code = (opened() as VerificationCodeActivity).binding
        // Only the code is typed and no button is clicked; the next opened() already expects the
        // password screen.
        code.etVerificationCode.setText(server.lastCode(phone))
        val password = (opened() as PasswordActivity).binding
        password.loginPwd.setText("abc12345")
        password.next.performClick()
        assertTrue(opened() is MainActivity)
        // Logs out so that the next accountEntry() or logIn() starts from a logged-out launcher.
        LoginManager.removeToken()
    }

    /** The account login with [account]'s password, from the login guide; the launcher it lands on. */
    private fun logIn(account: String): MainActivity {
        val entry = accountEntry()
        // Without this switch, next() would lead to VerificationCodeActivity and the cast below
        // would fail.
        entry.switchMode()
        entry.next(account)
        val password = (opened() as PasswordActivity).binding
        password.loginPwd.setText("abc12345")
        password.next.performClick()
        val main = opened() as MainActivity
        assertTrue(LoginManager.isLogin())
        return main
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theAgreementAtAPhonesSizeShowsBothButtonsAndAgreeIsKept() {
        val guide = guide()
        var agreement: AgreementDialog? = null
        // Polls until the agree button is laid out, because widths read before layout are 0 and
        // would make the check below meaningless.
        waitUntil("the agreement shown") {
            agreement = guide.supportFragmentManager.findFragmentByTag("agreement") as AgreementDialog?
            agreement?.dialog?.window?.decorView?.findViewById<TextView>(R.id.btn_agree)?.isLaidOut == true
        }
        val window = agreement!!.dialog!!.window!!.decorView
        listOf(R.id.tv_title, R.id.tv_content, R.id.btn_quit, R.id.btn_agree).map { window.findViewById<TextView>(it) }.forEach {
            // The widest single word in pixels, measured with the view's own paint; the text is
            // split on spaces only.
            val words = it.text.split(" ").maxOf { word -> it.paint.measureText(word) }
            // Each word must fit the content width, meaning the width minus both paddings. For
            // example, a 300 px button with 24 px of padding on each side leaves 252 px, so a 250
            // px word passes.
            assertTrue("${it.text} is ${it.width} px wide", it.width - it.totalPaddingLeft - it.totalPaddingRight >= words)
        }
        window.findViewById<TextView>(R.id.btn_agree).performClick()
        // Runs the pending main-looper work, so the dismissal and the stored consent happen before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AgreementManager.isAgreed())
        // Either outcome counts as closed: the dialog is gone, or it still exists but is hidden.
        assertTrue(agreement!!.dialog == null || !agreement!!.dialog!!.isShowing)
        assertTrue(!guide.isFinishing)
    }

    @Test
    fun afterTheScreenTurnsTheAgreementIsShownOnceAndAgreeIsKept() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        var intent: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        // Built here from the intent, rather than through opened(), so the controller is kept for
        // recreate().
        val guide = Robolectric.buildActivity(LoginGuideActivity::class.java, intent).setup()
        waitUntil("the agreement shown") { guide.get().supportFragmentManager.findFragmentByTag("agreement") != null }
        // Recreating restores the dialog fragment; counting the dialogs that are showing catches a
        // restored dialog plus a newly added one.
        guide.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = guide.get().supportFragmentManager.fragments.filterIsInstance<AgreementDialog>().filter { it.dialog?.isShowing == true }
        assertEquals(1, shown.size)
        shown.single().dialog!!.window!!.decorView.findViewById<TextView>(R.id.btn_agree).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AgreementManager.isAgreed())
    }

    @Test
    fun registersWithACodeThenLogsInWithThePassword() {
        register()
        logIn(phone)
    }

    @Test
    fun oneTapLoginWithACarrierSimSetsAPasswordThatThenLogsIn() {
        guide().binding.btnFastLogin.performClick()
        // With mx.sim.number unset, one-tap login falls back to the account entry.
        assertTrue(opened() is UserNameActivity) // no SIM: the account login
        // The property stands for the SIM's number; it is cleared in finally so a failed assertion
        // can't leak it into other tests.
        System.setProperty("mx.sim.number", phone)
        try {
            guide().binding.btnFastLogin.performClick()
            val password = (opened() as PasswordActivity).binding
            password.loginPwd.setText("abc12345")
            password.next.performClick()
            assertTrue(opened() is MainActivity)
            // The home is chosen after the launcher opens, so this waits for it instead of reading
            // it at once.
            waitUntil { AppConfigManager.useHomeId == server.homeId(phone) }
        } finally {
            System.clearProperty("mx.sim.number")
        }
        // Logging out and then logging in with the password proves that the password set during
        // one-tap login works.
        LoginManager.removeToken()
        logIn(phone)
    }

    @Test
    fun aSecondAccountLoggingInGetsItsOwnHomeOnTheHomeTab() {
        val other = "13800000010"
        // The other account is logged in first and given a lamp; then phone logs in so its home is
        // the one stored as in use.
        TestCloud.login(server, other)
        server.bindDevice(other, "pk.light", "Lamp")
        TestCloud.login(server, phone) // the first account's home is the home in use
        LoginManager.removeToken()
        // "tab.0" is the tag under which the launcher keeps the home tab's fragment.
        val tab = logIn(other).supportFragmentManager.findFragmentByTag("tab.0") as SmartHomeFragment
        val list = tab.requireView().findViewById<RecyclerView>(com.belderix.page.smarthome.R.id.rv_devices)
        // Entries that are not DeviceBean are skipped by the as? cast.
        waitUntil("the second account's lamp") { (list.adapter as SmartHomeAdapter).data.any { (it as? DeviceBean)?.nickName == "Lamp" } }
        assertEquals(server.homeId(other), AppConfigManager.useHomeId)
    }

    @Test
    fun aColdStartAfterTheHomeInUseWasDeletedElsewhereTakesTheAccountsOtherHome() {
        TestCloud.login(server, phone)
        val deleted = AppConfigManager.useHomeId
        // Calls the app's own repository directly, with the login TestCloud.login left behind, to
        // change the account's homes outside the screens.
        runBlocking { // another phone of the account makes a second home and deletes the first
            val homes = HomeRepository()
            homes.stateApiCall { homes.apiService.createFamily(mapOf("name" to "Cabin", "rooms" to listOf<String>())) }
            homes.stateApiCall { homes.apiService.deleteFamily(mapOf("home_id" to deleted)) }
        }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The cold start must notice that the stored home is gone; the assertion after this
        // expects the server's current home for the account.
        waitUntil("another home in use") { AppConfigManager.useHomeId != deleted }
        assertEquals(server.homeId(phone), AppConfigManager.useHomeId)
    }

    @Test
    fun aPushThatTheAccountLoggedInElsewhereOpensTheLoginGuide() {
        TestCloud.login(server, phone)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The delivered message's content "other.login" is what the app treats as this account
        // being logged in elsewhere.
        MobPush.deliver(RuntimeEnvironment.getApplication(), MobPushCustomMessage("other.login"))
        assertTrue(opened() is LoginGuideActivity)
        assertTrue(!LoginManager.isLogin())
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        register()
        val entry = accountEntry()
        entry.switchMode()
        entry.next(phone)
        val password = (opened() as PasswordActivity).binding
        password.loginPwd.setText("wrong1234")
        password.next.performClick()
        // The reply arrives asynchronously, so this waits for a toast before comparing its text.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast())
        assertTrue(!LoginManager.isLogin())
    }

    @Test
    fun anEmptyAccountIsRefused() {
        val entry = accountEntry()
        entry.etAccount.setText("")
        // The button must be disabled; the click after this checks that even a forced click starts
        // no screen.
        assertTrue(!entry.next.isEnabled)
        entry.next.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theRegionListOpensAndFilters() {
        guide().binding.tvRegion.performClick()
        val list = opened() as SelectCodeActivity
        list.binding.btnSearch.performClick()
        val search = (opened() as AccountRegionSearchActivity).binding as ActivitySearchRegionBinding
        search.etSearch.setText("jap")
        // Lets the filtering run on the main looper before the count is read; "jap" is expected to
        // match exactly one region.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, search.rvRegion.adapter!!.itemCount)
    }
}
