/*
 * Lets the user type feedback, attach images in a four-column grid, and submit the text together
 * with product details from the launching intent. Tapping a tile records in pickPosition which
 * slot to fill and opens the system content picker. picked copies the chosen content into the
 * cache directory and then appends or replaces a tile. submit sends the trimmed text through the
 * view model and waits for the first state that is not loading, then either closes the screen or
 * reports the error.
 */
package com.belderix.mxapp.page.feedback.ui

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.feedback.FeedbackViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.feedback.R
import com.belderix.mxapp.page.feedback.adapter.ImgEditAdapter
import com.belderix.mxapp.page.feedback.adapter.ImgType
import com.belderix.page.feedback.databinding.ActivityFeedbackEditBinding
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * /page/feedback/FeedbackEditActivity (extras `product.name`, `product.key`, `faq.type`): the user
 * writes what went wrong (up to [MAX] characters), may pick up to five images, and submits. Only the
 * text is sent: the checkout holds no image upload API.
 */
class FeedbackEditActivity : MXBusinessActivity<ActivityFeedbackEditBinding>() {

    companion object {
        const val MAX = 500
    }

    private val viewModel: FeedbackViewModel by viewModels()
    private val adapter = ImgEditAdapter()
    /**
     * -1 means the next picked image is appended; 0 or more is the adapter position to replace. It
     * is set on every tile tap before the picker opens.
     */
    private var pickPosition = -1

    /**
     * Registered as a field initialiser because AndroidX result launchers must be registered
     * before the activity is started. A cancelled pick yields null and is ignored.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let { picked(it) } }

    override fun getLayoutBinding(): ActivityFeedbackEditBinding = ActivityFeedbackEditBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(intent.getStringExtra("product.name") ?: getString(R.string.mx_feedback_title)).left { finish() }
        binding.feedbackContent.text = getString(R.string.mx_feedback_content)
        binding.tvCount.text = "0/$MAX"
        binding.etFeedback.doAfterTextChanged {
            // Trims any excess from the end, so pasting 520 characters keeps the first 500. The
            // delete fires this callback again, which then finds 500 characters and only refreshes
            // the counter.
            if ((it?.length ?: 0) > MAX) it?.delete(MAX, it.length)
            binding.tvCount.text = "${it?.length ?: 0}/$MAX"
        }
        binding.imgList.layoutManager = GridLayoutManager(this, 4)
        binding.imgList.adapter = adapter
        adapter.setItemClickListener { type, position ->
            pickPosition = if (type == ImgType.ADD) -1 else position
            pickImage.launch("image/*")
        }
        binding.submit.setOnClickListener { submit() }
    }

    private fun picked(uri: Uri) {
        // The name includes the current time in milliseconds, so each pick, including a
        // replacement, writes a new file instead of overwriting an earlier one.
        val file = File(cacheDir, "feedback_${System.currentTimeMillis()}.jpg")
        // If the resolver gives no stream, the method returns before the adapter is touched, and
        // the grid stays as it was.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return
        if (pickPosition < 0) adapter.append(file) else adapter.replace(pickPosition, file)
    }

    private fun submit() {
        val content = binding.etFeedback.text.toString().trim()
        // Text made only of spaces is empty after trim, so it shows a toast and never reaches the
        // view model.
        if (content.isEmpty()) return showToast(getString(R.string.mx_feedback_empty))
        lifecycleScope.launch {
            loading(true)
            // Extras that are absent fall back to an empty key, an empty name and faq type 0.
            // first suspends through every loading emission, so the loading indicator stays up
            // until a final state arrives.
            val answer = viewModel.submit(content, intent.getStringExtra("product.key") ?: "",
                intent.getStringExtra("product.name") ?: "", intent.getIntExtra("faq.type", 0))
                .first { it.state.status != NetState.Status.LOADING }
            loading(false)
            if (answer.state.status == NetState.Status.SUCCESS) {
                showToast(getString(R.string.mx_feedback_sent))
                finish()
            } else if (!onException(answer.state.code)) {
                showToast(answer.state.message)
            }
        }
    }
}
