/*
 * Lets the user pick a room for a recommended scene. The scene arrives as a parcelable intent
 * extra, and the home's rooms are fetched through DeviceViewModel. Tapping a room routes to the
 * create-scene page with the scene, room id and room name. All setup runs only when the extra is
 * present, because both the adapter and the fetch depend on it; without it the screen stays empty.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.RecommendSceneRoomAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityRecommendSceneRoomBinding
import kotlinx.coroutines.launch

class RecommendSceneRoomActivity : MXBusinessActivity<ActivityRecommendSceneRoomBinding>() {

    /**
     * Assigned only in onInit, before initView and fetchRoomList run; touching it before then
     * would throw.
     */
    private lateinit var adapter: RecommendSceneRoomAdapter

    private val viewModel: DeviceViewModel by viewModels()

    override fun getLayoutBinding(): ActivityRecommendSceneRoomBinding {
        return ActivityRecommendSceneRoomBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        val data = intent.getParcelableExtra<RecommendSceneBean>("recommend.scene.bean")
        if (data != null) {
            binding.toolbar.title(data.name)
            // Null scene fields become empty strings, so the adapter always gets non-null values.
            adapter = RecommendSceneRoomAdapter(data.icon_image.orEmpty(), data.icon_color.orEmpty(), data.name.orEmpty())
            adapter.setItemClickListener {
                // The room id travels under "recommend.scene.room"; for the whole-house row it is
                // -1.
                MxRouter.build("/page/scene/CreateRecommendSceneActivity")
                    .withParcelable("recommend.scene.bean", data)
                    .withInt("recommend.scene.room", it.room_id)
                    .withString("recommend.scene.room.name", it.name)
                    .navigation(this)
            }
            initView()
            fetchRoomList()
        }
    }

    private fun initView() {
        binding.roomList.layoutManager = LinearLayoutManager(this)
        binding.roomList.adapter = adapter

        binding.toolbar.left {
            finish()
        }
    }

    private fun fetchRoomList() {
        // The flow is built once, outside the collector, so every restart of collection below
        // reuses the same flow.
        val flow = viewModel.roomListV4(AppConfigManager.useHomeId, 1, 199)
        lifecycleScope.launch {
            // Collection starts once the activity is at least CREATED and is cancelled when it
            // drops below that.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    // LOADING shows the loading state, and every other status hides it.
                    when(it.state.status) {
                        NetState.Status.LOADING -> {
                            loading(true)
                        }

                        NetState.Status.SUCCESS -> {
                            loading(false)
                            val list = JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)
                            // A null parse result leaves the previously shown rows unchanged.
                            if (list != null) {
                                // "Whole house" entry is always shown first
                                val wholeHome = "" + getString(R.string.mx_whole_house)
                                // The whole-house row uses id -1, which does not come from the
                                // server; two rooms from the server give three rows.
                                val roomList = arrayListOf(RoomBean(-1, wholeHome))
                                roomList.addAll(list)
                                adapter.setData(roomList)
                            }
                        }

                        // This branch only hides loading; the shown list is not updated.
                        NetState.Status.FILTER -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)
                            it.state.code
                            it.state.message
                        }

                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val msg = it.state.message
                            it.data
                            // onException gets the error code first, and the message is toasted
                            // only when it returns false.
                            if (!this@RecommendSceneRoomActivity.onException(code)) {
                                showToast(msg.toString())
                            }
                        }
                    }
                }
            }
        }
    }
}
