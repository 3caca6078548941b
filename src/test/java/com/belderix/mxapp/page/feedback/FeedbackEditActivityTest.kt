/*
 * Opens the feedback editor through its router path, with a product name, a product key and an FAQ
 * type. It types a message, submits it and checks what the cloud test server received. The page
 * finishing marks the end of the submit round trip. Until then, the loop idles the main looper so
 * the page's callbacks run.
 */
package com.belderix.mxapp.page.feedback

import android.content.Intent
import android.os.Looper
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.TestCloud
import com.belderix.mxapp.page.feedback.ui.FeedbackEditActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedbackEditActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server. tearDown closes
     * it, which keeps feedback from one test out of another's single() check.
     */
    private val cloud = TestCloud.start()

    @After
    fun tearDown() = cloud.close()

    @Test
    fun feedbackIsSentWithItsText() {
        TestCloud.login(cloud)
        val app = RuntimeEnvironment.getApplication()
        MxRouter.build("/page/feedback/FeedbackEditActivity").withString("product.name", "Lamp")
            .withString("product.key", "PK_LAMP").withInt("faq.type", 1).navigation(app)
        val intent: Intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(FeedbackEditActivity::class.java, intent).setup().get()
        page.binding.etFeedback.setText("It flickers at 10%")
        // The counter shows the typed length out of 500. "It flickers at 10%" has 18 characters.
        assertEquals("18/500", page.binding.tvCount.text.toString())
        page.binding.submit.performClick()
        val end = System.currentTimeMillis() + 15000
        while (!page.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(page.isFinishing)
        // single() fails if no feedback, or more than one, reached the server.
        val sent = cloud.feedbacks().single()
        assertEquals("It flickers at 10%", sent["content"])
        assertEquals("PK_LAMP", sent["product_key"])
    }
}
