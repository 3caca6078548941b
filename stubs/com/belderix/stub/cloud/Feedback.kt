// Stand-in for the app's feedback endpoint (lib/api/feedback/FeedbackAPI.kt): keeps what is sent.
package com.belderix.stub.cloud

/** Each feedback sent, with the account that sent it; readable through [CloudServer.feedbacks]. */
internal class Feedback {
    val sent = mutableListOf<Map<String, Any?>>()

    fun register(route: (String, String, (CloudServer.Call) -> Any?) -> Unit) {
        route("POST", "/app/v1/feedback/submit") { c ->
            c.str("content")
            sent += c.params + ("account" to c.account.name)
            true
        }
    }
}
