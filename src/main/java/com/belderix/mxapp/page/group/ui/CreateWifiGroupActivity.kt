/*
 * Lets the user name a group for the device ids passed in by the launching intent, pick a room and
 * set the flag toggled by ivFavorite, then submit it. onInit reads the extras and stops if there
 * are no ids. It then sets up views and listeners and finally calls initData, which loads rooms
 * into GroupRoomAdapter. Saving sends the trimmed name, isShow and the adapter's selected room to
 * vm.createGroup and collects the returned state flow. isCreating blocks further saves until a
 * FILTER or ERROR result clears it, while success posts a refresh on the home.data.refresh bus and
 * closes the screen.
 */
package com.belderix.mxapp.page.group.ui

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.belderix.lib.api.group.vm.GroupViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.device.utils.DeviceManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.group.R
import com.belderix.mxapp.page.group.adapter.GroupRoomAdapter
import com.belderix.mxapp.page.group.databinding.ActivityCreateWifiGroupBinding
import kotlinx.coroutines.launch

class CreateWifiGroupActivity : MXBusinessActivity<ActivityCreateWifiGroupBinding>() {
    /**
     * Passed to createGroup as it stands; it starts true, so true is sent whenever the toggle
     * layout is hidden.
     */
    private var isShow = true
    /**
     * Set when a save request starts and cleared only by FILTER or ERROR results, so a failed save
     * can be retried.
     */
    private var isCreating = false
    private val vm by viewModels<GroupViewModel>()
    /**
     * Shared by initView (attached to the grid), initData (fills it with rooms) and save (reads
     * the selected room id).
     */
    private val adapter : GroupRoomAdapter by lazy { GroupRoomAdapter() }
    override fun getLayoutBinding(): ActivityCreateWifiGroupBinding {
        return ActivityCreateWifiGroupBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // The "categoryId" extra becomes productId for createGroup, defaulting to 0 when absent.
        val productId = intent.getIntExtra("categoryId",0)
        val iotIds = intent.getStringArrayExtra("iotIds")
        // finish() does not end onInit, so the return is what keeps listeners and the room request
        // from being set up for an empty or missing id array.
        if(iotIds==null || iotIds.isEmpty()){
            finish()
            return
        }
        initView()
        binding.tvDeviceCount.text = iotIds.size.toString()

        binding.toolbar.left {
            finish()
        }
        binding.etGroupName.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // The clear button shows only while the field has text; clearing through clearText
                // also passes through here and hides it.
                binding.clearText.visibility = if(p0.toString().isEmpty()) View.GONE else View.VISIBLE
            }

        })
        // Rejects blank input and emoji; only Chinese characters, letters, digits and _+-/ pass
        binding.etGroupName.filters = arrayOf(object : InputFilter {
            // Returning null keeps the typed or pasted chunk, and returning "" drops all of it. A
            // chunk is kept only if it is not blank, the first pattern matches nowhere in it, and
            // the second matches it from start to end. Pasting "ab c" is therefore dropped
            // entirely because the space fails the second pattern. Deletions arrive with an empty
            // source, and returning "" for them still leaves the deletion applied.
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int
            ): CharSequence? {
                return if (!source.isNullOrBlank()
                    && !Regex("[\ud83e\udd00-\ud83e\uddff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?")
                        .containsMatchIn(source)
                    && Regex("^[\\u4e00-\\u9fa5a-zA-Z0-9_+\\-/]+\$").containsMatchIn(source)
                ) null else ""
            }
        })
        // Where the toggle is unsupported its layout is hidden and isShow keeps its initial true.
        if (DeviceManage.isSupportSetCommonly()) {
            binding.ivFavorite.setOnClickListener {
                // Each tap flips the flag sent to createGroup and swaps the icon to match.
                isShow = !isShow
                if (isShow) {
                    binding.ivFavorite.setImageResource(R.drawable.icon_password_show)
                } else {
                    binding.ivFavorite.setImageResource(R.drawable.icon_password_hide)
                }
            }
        } else {
            binding.layoutCommonly.visibility = View.GONE
        }
        binding.clearText.setOnClickListener {
            binding.etGroupName.setText("")
        }
        binding.save.setOnClickListener {
            // The name is trimmed before both checks, so "   " counts as empty and the
            // 15-character limit applies to the trimmed text: 15 characters pass, 16 are rejected.
            val text = binding.etGroupName.text.toString().trim()
            if(text.isEmpty()){
                showToast(getString(R.string.mx_no_input))
                return@setOnClickListener
            }
            if(text.length>15){
                showToast(getString(R.string.mx_name_invalid))
                return@setOnClickListener
            }
            // The guard is checked after validation, so a rejected name never leaves isCreating
            // set.
            if(isCreating) return@setOnClickListener
            isCreating = true
            val listIotId = ArrayList<String>()
            // The intent's array is copied into an ArrayList for createGroup.
            listIotId.addAll(iotIds)
            // A tap while a request is running is ignored; any other tap builds a new request
            // flow and starts its own collector.
            val data = vm.createGroup(text,productId, 1,listIotId,isShow,adapter.getSelectedRoomId())
            lifecycleScope.launch {
                // Collection runs while the activity is at least CREATED, which lasts until it is
                // destroyed.
                repeatOnLifecycle(Lifecycle.State.CREATED){
                    data.collect { resp->
                        when(resp.state.status){
                            NetState.Status.LOADING -> loading(true)
                            // isCreating is not reset here because the screen finishes right
                            // after, and the bus post lets observers of that key refresh device
                            // data.
                            NetState.Status.SUCCESS ->{
                                loading(false)
                                val json = resp.data
                                if(!json.isNullOrEmpty()){
                                   val any = JsonUtil.fromJson(json,Any::class.java)
                                 }
                                LiveDataBus.with("home.data.refresh")
                                    .postValue(HomeDataRefresh.DEVICE)
                                showToast(getString(R.string.mx_create_successfully))
                                finish()
                            }
                            // Hides the loading state and clears the guard so save can be tapped
                            // again; no message is shown to the user.
                            NetState.Status.FILTER ->{
                                loading(false)
                                isCreating = false
                                val json = resp.data
                                if(!json.isNullOrEmpty()){
                                    val any = JsonUtil.fromJson(json,Any::class.java)
                                }
                                val message = resp.state.message
                                val errorCode = resp.state.code
                            }
                            NetState.Status.ERROR -> {
                                loading(false)
                                isCreating = false
                                val errorCode = resp.state.code
                                val message = resp.state.message
                                val json = resp.data
                                // When onException returns true for the code, the toast is
                                // skipped; otherwise the server message is shown.
                                if(onException(errorCode)) return@collect
                                showToast(message.toString())
                            }
                            else  ->{

                            }
                        }
                    }
                }
            }

        }
        initData()
    }

    private fun initData(){
        // Requests rooms for AppConfigManager.useHomeId with the other two arguments fixed; this
        // runs once at the end of onInit.
        val data = vm.roomListV4(AppConfigManager.useHomeId,1,199)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED){
                data.collect { respon->
                    when(respon.state.status){
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS ->{
                            loading(false)
                            val json = respon.data
                            val roomList = JsonUtil.fromJsonMXList(json,RoomBean::class.java)
                            // A null parse result leaves the adapter's current data unchanged.
                            if(roomList!=null){
                                adapter.setData(roomList)
                            }
                        }
                        // FILTER only hides the loading state, so the room grid stays as it was.
                        NetState.Status.FILTER ->{
                            loading(false)
                            val json = respon.data
                            val roomList = JsonUtil.fromJsonMXList(json,RoomBean::class.java)
                            val message = respon.state.message
                            val errorCode = respon.state.code
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val errorCode = respon.state.code
                            val message = respon.state.message
                            val json = respon.data
                            if(onException(errorCode)) return@collect
                            showToast(message.toString())
                        }
                        else  ->{

                        }
                    }
                }
            }
        }

    }
    private fun initView(){
        binding.etGroupName.background = generateShape(getColor(R.color.global_background_second),30)
        // Rooms are laid out four per row, with 24dp below each item and 8dp on each side.
        binding.roomList.layoutManager = GridLayoutManager(this,4)
        binding.roomList.addItemDecoration(RVItemDecorationSpace(bottom = 24.dp2px(), left = 8.dp2px(), right = 8.dp2px()))
        binding.roomList.adapter = adapter
        // The save button is tinted with the app's configured color resource, resolved through the
        // application context.
        val color = ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.save.setBtnBackgroundColor(color)
    }
}
