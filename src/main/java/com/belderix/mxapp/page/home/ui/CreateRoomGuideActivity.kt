/*
 * Keeps one list of room names that the screen and the create request share. onInit first adds
 * each suggested name through showRoom, which both records the name and adds a text row to
 * llRooms. The add dialog feeds typed names through the same path, so the list and the rows stay
 * in step. Done sends the home name and the whole list to createFamilyFlow and reacts to each
 * state it emits.
 */
package com.belderix.mxapp.page.home.ui

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ActivityCreateRoomGuideBinding
import com.belderix.mxapp.page.home.databinding.ItemCreateRoomGuideBinding
import kotlinx.coroutines.launch

/**
 * The first home's rooms: the suggested ones (home_rooms) and any added, then the home "home_name"
 * is created with them and the app opens its main screen (code 10021 counts as created, as in
 * CreateHomeGuideActivity).
 */
class CreateRoomGuideActivity : MXBusinessActivity<ActivityCreateRoomGuideBinding>() {
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Names are kept in display order. Duplicates are kept too, so a name typed twice is listed
     * and sent twice.
     */
    private val rooms = ArrayList<String>()

    override fun getLayoutBinding() = ActivityCreateRoomGuideBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.addRoom.add.setOnClickListener { addRoom() }
        binding.btnDone.setOnClickListener { create() }
        resources.getStringArray(R.array.home_rooms).forEach(::showRoom)
    }

    private fun showRoom(name: String) {
        rooms += name
        ItemCreateRoomGuideBinding.inflate(layoutInflater, binding.llRooms, true).root.text = name
    }

    private fun addRoom() = MXDialog.Builder(this).title(getString(R.string.mx_add_room))
        .edittextHint(getString(R.string.mx_input_name))
        .leftButton(getString(R.string.mx_cancel))
        .rightButton(getString(R.string.mx_confirm)) { dialog, text ->
            dialog.dismiss()
            // Blank entries are dropped and others are trimmed; for example, "  Study " becomes
            // "Study".
            if (text.isNotBlank()) showRoom(text.trim())
        }.create().show()

    private fun create() {
        lifecycleScope.launch {
            // Without a home_name extra, the mx_my_family string is used as the home's name.
            viewModel.createFamilyFlow(intent.getStringExtra("home_name") ?: getString(R.string.mx_my_family), rooms).collect {
                // LOADING shows the indicator; every other state hides it.
                loading(it.state.status == NetState.Status.LOADING)
                // An error whose code onException does not handle is shown as a toast of the
                // state's message.
                if (it.state.status == NetState.Status.SUCCESS || it.state.code == 10021) {
                    // Signals home.refresh with the value 1 before opening the main screen.
                    LiveDataBus.with("home.refresh").postValue(1)
                    MxRouter.build("/page_start/MainActivity").navigation(this@CreateRoomGuideActivity)
                } else if (it.state.status == NetState.Status.ERROR && !onException(it.state.code)) showToast(it.state.message)
            }
        }
    }
}
