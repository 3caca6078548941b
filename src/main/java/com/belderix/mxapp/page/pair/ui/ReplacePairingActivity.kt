/*
 * Runs a screen that replaces one device with a newly paired one. It shows the first entry of
 * PairDataCenter's device list next to the replaced device's name and room, and starts pairing
 * when the button is pressed. PairViewModel's pairState flow then drives the UI: a spinner on
 * start, rising button progress for intermediate stages, a failure icon, or a done state that may
 * post the uuid on the "device.replace" bus. The button and back press both branch on the bean's
 * pairState, which stays null until pairing emits. A separate room-list request refreshes the
 * replaced room's name and address.
 */
package com.belderix.mxapp.page.pair.ui

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import coil.load
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.pair.utils.PairManager
import com.belderix.mxapp.base.bean.RoomBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ActivityOneKeyReplaceBinding
import com.belderix.mxapp.page.pair.utils.PairDataCenter
import com.belderix.mxapp.page.pair.viewmodel.AppPairBusiness
import com.belderix.mxapp.page.pair.viewmodel.PairViewModel
import com.belderix.sdk.mesh.MXMesh
import com.belderix.sdk.mesh.bean.MeshState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReplacePairingActivity : MXBusinessActivity<ActivityOneKeyReplaceBinding>() {

    /**
     * Set in onInit before anything else reads it; later code uses !! on it, and index 0 throws if
     * PairDataCenter's list is empty.
     */
    var pairBean: PairDeviceBean? = null
    val vm: PairViewModel by viewModels()
    private val deviceVM: DeviceViewModel by viewModels()

    /**
     * Holds the last stage that was not a failure, so after a failure it names the stage where
     * pairing stopped. toFailedPage passes it on.
     */
    var pairState = PairState.PAIR_STATE_START

    val anima: Animation by lazy {
        AnimationUtils.loadAnimation(this, R.anim.rotation)
    }

    override fun getLayoutBinding(): ActivityOneKeyReplaceBinding {
        return ActivityOneKeyReplaceBinding.inflate(layoutInflater)
    }

    /**
     * The order matters because initView dereferences pairBean, which must already be set. inject
     * then registers the state collector and the button handler.
     */
    override fun onInit() {
        pairBean = PairDataCenter.pairDeviceList[0]
        initView()
        inject()
        initData()
    }

    private fun initView() {
        binding.toolbar.title(getString(R.string.mx_replace))

        binding.layoutNew.apply {
            icon.load(pairBean!!.image)
            name.text = pairBean!!.name
            tvFailed.text = pairBean!!.mac
            tvFailed.visibility = View.VISIBLE
            tvFailed.setTextColor(ContextCompat.getColor(this@ReplacePairingActivity, R.color.global_ordinary_text_color))
            tvState.setText(R.string.mx_replace_ready)
        }
        binding.layoutOld.apply {
            icon.load(pairBean!!.image)
            name.text = PairDataCenter.replacedName
            tvFailed.text = PairDataCenter.replacedRoomName
            tvFailed.visibility = View.VISIBLE
            tvFailed.setTextColor(ContextCompat.getColor(this@ReplacePairingActivity, R.color.global_ordinary_text_color))
            tvState.setText(R.string.mx_replace_ready)
        }
        // The button shows full progress before pairing starts. State updates later set lower
        // values.
        updateProgress(100)
    }

    private fun inject() {
        binding.toolbar.left { onBackPressed() }

        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED, so it continues while the
            // screen is in the background.
            repeatOnLifecycle(Lifecycle.State.CREATED){
                vm.pairState
                    .collect { value ->
                        value.takeIf { it != PairState.IDLE }?.let {
                            pairBean?.pairState = value
                            // A failure is not copied here, so pairState keeps the stage at which
                            // the failure happened.
                            if (PairState.PAIR_STATE_FAIL != value){
                                pairState = value
                            }
                            if (PairState.PAIR_STATE_START == value) {
                                binding.btnReplace.setText(getString(R.string.mx_replace_doing)).postInvalidate()
                                binding.layoutNew.ivState.setImageResource(R.drawable.ic_loading)
                                binding.layoutNew.ivState.animation = anima
                            } else if (PairState.PAIR_STATE_FAIL == value) {
                                MXMesh.disConnect()
                                binding.btnReplace.setProgress(100).setText(getString(R.string.mx_back)).postInvalidate()
                                binding.layoutNew.ivState.clearAnimation()
                                binding.layoutNew.ivState.setImageResource(R.drawable.ic_exclamation_point)
                                // After a failure, tapping the new device's card opens the failed
                                // page.
                                binding.layoutNew.root.setOnClickListener {
                                    toFailedPage()
                                }
                            }else if (PairState.PAIR_STATE_SUCCESS == value){
                                val uuid = pairBean?.extBluetoothDevice?.uuid
                                // Mesh follow-up happens only with a non-empty uuid and a live
                                // connection. Otherwise success is simply shown.
                                if (!uuid.isNullOrEmpty() && MXMesh.isConnected()) {
                                    val node = MXMesh.getNode(uuid)
                                    // If the mesh has no node for this uuid, the connection is
                                    // dropped right away. If it has one, proxy support is queried,
                                    // and the callback drops the connection only when the query
                                    // does not return SUCCESS. Both paths post the uuid on
                                    // "device.replace".
                                    if (node == null) {
                                        successful()
                                        MXMesh.disConnect()
                                        LiveDataBus.with("device.replace").postValue(uuid)
                                    }else {
                                        // Check if node support proxy
                                        MXMesh.getSupportProxyState(uuid) { state, _ ->
                                            successful()
                                            if (state != MeshState.SUCCESS) {
                                                MXMesh.disConnect()
                                            }
                                            LiveDataBus.with("device.replace").postValue(uuid)
                                        }
                                    }
                                    // Skips the plain successful() call below, so the done state
                                    // is not applied twice.
                                    return@collect
                                }
                                successful()
                            } else {
                                // Intermediate stages map to progress as (ordinal + 1) * 15 + 15.
                                // For example, ordinal 2 gives 3 * 15 + 15 = 60.
                                updateProgress((value.ordinal + 1) * 15 + 15)
                            }
                        }
                    }
            }
        }

        binding.btnReplace.setOnClickListener {
            if (pairBean != null) {
                // Start pairing only if it has not been started yet
                if (pairBean!!.pairState == null) {
                    binding.layoutOld.tvState.visibility = View.GONE
                    binding.layoutOld.ivState.setImageResource(R.drawable.ic_successful)
                    binding.layoutNew.tvState.visibility = View.GONE
                    // Runs only once. After the first non-IDLE state, pairBean.pairState is set
                    // and the button falls through to onBackPressed.
                    vm.starPair(pairBean!!)
                }else{
                    onBackPressed()
                }
            }
        }

    }

    fun successful(){
        // Launched on Main, so it can be called from the proxy-state callback as well as from the
        // collector.
        lifecycleScope.launch(Dispatchers.Main) {
            binding.layoutNew.ivState.clearAnimation()
            binding.layoutNew.ivState
                .setImageResource(R.drawable.ic_successful)
            binding.btnReplace
                .setProgress(100)
                .setText(getString(R.string.mx_done))
                .postInvalidate()
        }
    }

    private fun initData(){
        val replacedRoomId = PairDataCenter.replacedRoomId
        // Nothing is loaded when there is no replaced room id or useHomeId is 0. The old card then
        // keeps PairDataCenter.replacedRoomName.
        if (replacedRoomId == null || AppConfigManager.useHomeId == 0)  return
        val flow = deviceVM.roomListV4(AppConfigManager.useHomeId, 1, 199)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    // The flow answers the room list page as JSON (NetStateResponse), not as a list.
                    JsonUtil.fromJsonMXList(it.data, RoomBean::class.java)?.forEach { item ->
                        if (item.room_id == replacedRoomId) {
                            // Show the current name of the replaced device's room
                            binding.layoutOld.tvFailed.text = item.name
                            // Kept on the view model next to the pairing it drives.
                            vm.replacedRoomAddress = item.room_address
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the new device's image and name plus pairState, the last stage reached before the
     * failure.
     */
    fun toFailedPage(){
        MxRouter.build("/page_pair/PairFailedActivity")
            .withString("icon",pairBean!!.image)
            .withString("name",pairBean!!.name)
            .withSerializable("state",pairState)
            .navigation(this@ReplacePairingActivity)
    }

    fun updateProgress(progress: Int) {
        binding.btnReplace.setProgress(progress).postInvalidate()
    }

    /**
     * Asks before leaving while pairing is in progress. Only confirming drops the mesh connection
     * and closes the screen.
     */
    private fun backDialog() {
        MXDialog.Builder(this).title(
            getString(R.string.mx_tips)
        ).content(
            getString(R.string.mx_replace_cancel_des)
        ).leftButton(
            this.getString(R.string.mx_cancel)
        ) { _: MXDialog, _: String -> }.rightButton(this.getString(R.string.mx_confirm)) { alertDialog: MXDialog, _: String ->
            alertDialog.dismiss()
            MXMesh.disConnect()
            finish()
        }.create().show()
    }

    /**
     * Group subscription is attempted only while the mesh is still connected. The result callback
     * is ignored.
     */
    private fun checkGroupSubscribe() {
        if (MXMesh.isConnected()) {
            // 添加成功后订阅分组
            MeshSDKManage.subscribeGroups {}
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A null state (pairing not started) or a failure closes the screen after disconnecting. A
        // success subscribes groups and opens the replace-success route without finishing this
        // activity. Any other stage asks for confirmation first.
        when (pairBean?.pairState) {
            null, PairState.PAIR_STATE_FAIL -> {
                MXMesh.disConnect()
                finish()
            }
            PairState.PAIR_STATE_SUCCESS -> {
                checkGroupSubscribe()
                // Creates a default business object on demand, so the route lookup below never
                // sees null.
                if (PairManager.pairBusiness == null) {
                    PairManager.pairBusiness = AppPairBusiness()
                }
                MxRouter.build(PairManager.pairBusiness!!.getReplaceSuccessfulRoute()).navigation(this)
            }
            else -> backDialog()
        }
    }

    override fun onDestroy() {
        // Posts the mesh state only while a connection remains. Provisioning data is destroyed
        // either way, before super.onDestroy runs.
        if (MXMesh.isConnected()) {
            LiveDataBus.with("device.mesh.data").postValue(mapOf("device.mesh.state" to true))
        }
        MXMesh.destroyProvisioningData()
        super.onDestroy()
    }

}
