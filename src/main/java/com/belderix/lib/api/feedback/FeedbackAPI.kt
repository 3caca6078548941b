package com.belderix.lib.api.feedback

import com.belderix.lib_http.repository.BaseRepository
import com.belderix.lib_http.vm.BaseViewModel
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** Feedback on the app or a product. No feedback service is in the checkout; this path is the stand-in's. */
interface FeedbackAPI {
    @POST("/app/v1/feedback/submit")
    suspend fun submit(@Body params: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}

class FeedbackRepository : BaseRepository<FeedbackAPI>(FeedbackAPI::class.java) {
    suspend fun submit(params: Map<String, Any>) = stateApiCall { apiService.submit(params) }
}

class FeedbackViewModel : BaseViewModel() {
    private val repository by lazy { FeedbackRepository() }

    /** Sends [content] about the product [productKey] (empty: the app) under FAQ type [faqType]. */
    fun submit(content: String, productKey: String, productName: String, faqType: Int) = launchFlow {
        repository.submit(mapOf("content" to content, "product_key" to productKey, "product_name" to productName, "faq_type" to faqType))
    }
}
