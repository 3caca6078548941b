package com.belderix.mxapp.page.room

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.belderix.lib.api.room.api.RoomRepository
import com.belderix.mxapp.TestCloud
import com.belderix.stub.cloud.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Runs the main looper until [done] holds (the cloud stand-in answers on other threads). */
fun waitUntil(what: String, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (done()) return
        if (System.currentTimeMillis() > until) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

fun <T : View> View.all(type: Class<T>): List<T> = buildList {
    if (type.isInstance(this@all)) add(type.cast(this@all)!!)
    if (this@all is ViewGroup) for (i in 0 until childCount) addAll(getChildAt(i).all(type))
}

fun View.texts() = all(TextView::class.java).filter { it.visibility == View.VISIBLE }.map { it.text.toString() }

/** Types [text] (when given) into the latest dialog and presses its button labelled [button]. */
fun answerDialog(button: String, text: String? = null) {
    val root = ShadowDialog.getLatestDialog().window!!.decorView
    text?.let { root.all(EditText::class.java).first().setText(it) }
    root.all(Button::class.java).first { it.text == button }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Starts the screen that [from] (or the app, for router calls from it) asked for last. */
@Suppress("UNCHECKED_CAST")
fun <A : Activity> follow(from: Activity?): A {
    val intent: Intent = (from?.let { shadowOf(it).nextStartedActivity } ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)!!
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<A>, intent).setup().get()
}

/** Logs [account] in; its home gets a Kitchen room, a Lamp in the default room and a Fan in the Kitchen. The Kitchen's id. */
fun homeWithKitchen(server: CloudServer, account: String): Int {
    TestCloud.login(server, account)
    val repo = RoomRepository()
    val kitchen = runBlocking {
        repo.stateApiCall { repo.apiService.createRoom(mapOf("home_id" to server.homeId(account), "name" to "Kitchen")) }.data!!.toInt()
    }
    server.bindDevice(account, "pk-lamp", "Lamp")
    server.bindDevice(account, "pk-fan", "Fan", kitchen)
    return kitchen
}
