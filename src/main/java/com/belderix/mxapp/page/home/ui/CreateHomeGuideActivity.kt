/*
 * Guides the user through naming a first home: the name field starts at the default family name,
 * the edit icon opens a dialog to change it, and Next opens the room guide with the current name.
 * Skip instead creates a home straight away with the default name and the room names from the
 * home_rooms array, then posts a refresh on the "home.refresh" bus and opens the main activity.
 * The isCreating flag keeps at most one create request in flight, and back presses do not leave
 * the screen.
 */
package com.belderix.mxapp.page.home.ui

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ActivityCreateHomeGuideBinding
import kotlinx.coroutines.launch

class CreateHomeGuideActivity : MXBusinessActivity<ActivityCreateHomeGuideBinding>() {

    private val viewModel: HomeViewModel by viewModels()

    /**
     * Set when a create request starts; cleared only by a FILTER result or an error other than
     * code 10021, so those outcomes allow Skip to be tried again.
     */
    private var isCreating = false

    override fun getLayoutBinding(): ActivityCreateHomeGuideBinding {
        return ActivityCreateHomeGuideBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        initView()
        initDesc()
        initSkip()
        initEvent()
    }

    private fun initView() {
        binding.homeName.background = generateStoke(2, getColor(R.color.global_dividers_color), 25)
        // Skip always creates the home under this default string, not whatever the dialog has
        // written into the field.
        binding.homeName.text = getString(R.string.mx_my_family)
    }

    private fun initDesc() {
        val descSource = getString(R.string.mx_home_guide_desc)
        val spanString = SpannableString(descSource)
        // The "@" in the text is replaced by the edit icon
        val resourceSymbol = descSource.indexOf("@")
        // ImageSpan draws the drawable at its bounds, so they are fixed at 14dp square to sit in
        // the line of text.
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_edit_underline)?.apply {
            setBounds(0, 0, 14.dp2px(), 14.dp2px())
        }
        // Only the first '@' is replaced: if it sits at index 10, the span covers characters 10 to
        // 11, exclusive of 11.
        spanString.setSpan(ImageSpan(drawable!!), resourceSymbol, resourceSymbol + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.tvDesc.text = spanString
    }

    private fun initSkip() {
        val spannableString = SpannableString(getString(R.string.mx_skip))
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        binding.skip.text = spannableString
    }

    private fun createHomeSetDefaultRoom() {
        if (isCreating) return
        isCreating = true
        // Room names come from the resource array and are copied into an ArrayList for
        // createFamilyFlow.
        val rooms = resources.getStringArray(R.array.home_rooms)
        val roomsList = arrayListOf<String>()
        roomsList.addAll(rooms)
        val createFamilyFlow = viewModel.createFamilyFlow(getString(R.string.mx_my_family), roomsList)
        lifecycleScope.launch {
            // Collection runs until the activity is destroyed. A skip click while a request is
            // pending or after it succeeded is ignored.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                createFamilyFlow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val bean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, HomeBean::class.java)
                            // Observers of "home.refresh" get the value 1 before the main activity
                            // is opened.
                            LiveDataBus.with("home.refresh").postValue(1)
                            MxRouter.build("/page_start/MainActivity").navigation(this@CreateHomeGuideActivity)
                        }
                        // A filtered result hides loading and clears the guard but shows no
                        // message.
                        NetState.Status.FILTER -> {
                            loading(false)
                            isCreating = false
                            val bean = if (it.data.isNullOrEmpty()) null else JsonUtil.fromJson(it.data!!, HomeBean::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data
                            // Code 10021 keeps the guard set and, unless onException handles it,
                            // ends like a success: refresh posted and main activity opened. Any
                            // code onException handles shows nothing further here.
                            if (10021 != code) isCreating = false
                            if (!onException(code)) {
                                if (10021 == code) {
                                    LiveDataBus.with("home.refresh").postValue(1)
                                    MxRouter.build("/page_start/MainActivity").navigation(this@CreateHomeGuideActivity)
                                } else {
                                    showToast(message.toString())
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun initEvent() {
        binding.ivEdit.setOnClickListener {
            MXDialog.Builder(this@CreateHomeGuideActivity)
                .title(getString(R.string.mx_family_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(binding.homeName.text.toString())
                .edittextBg(generateStoke(2, ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()), 8))
                .leftButton(getString(R.string.mx_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(getString(R.string.mx_confirm)) { dialog, text ->
                    binding.homeName.text = text
                    // Confirm writes the dialog text into the name field; cancel leaves it
                    // unchanged.
                    dialog.dismiss()
                }
                .create().show()
        }

        binding.btnNext.setBtnBackgroundColor(ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes()))
        binding.btnNext.setOnClickListener {
            // The room guide receives the current field text under the "home_name" key.
            MxRouter.build("/page/home/CreateRoomGuideActivity").withString("home_name", binding.homeName.text.toString())
                .navigation(this)
        }

        binding.skip.setOnClickListener {
            createHomeSetDefaultRoom()
        }
    }

    /**
     * With an empty body and no call to super, the back press does nothing on this screen.
     */
    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {

    }
}
