/*
 * Lets the user pick one scene to bind to a device attribute event, sends that binding to the
 * device over the mesh, and then records it through the device view model. initData reads the
 * intent extras, preselects the IDs that are already bound and loads the scene list into the
 * adapter. Tapping a row replaces the selection with that scene's vid. save either finishes
 * unchanged or calls bindScene, whose mesh success callback runs setOneKey. The toolbar's right
 * action runs the same send path as a reset.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.device.vm.DeviceViewModel
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.mesh.CallbackMsg
import com.belderix.mxapp.base.mesh.MapCallback
import com.belderix.mxapp.base.mesh.MeshSDKManage
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.ChooseOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityChooseSceneBinding
import kotlinx.coroutines.launch

class SceneEventLinkActivity : MXBusinessActivity<ActivityChooseSceneBinding>() {

    private val vm: SceneViewModel by viewModels()

    private val ccsVM: DeviceViewModel by viewModels()

    /**
     * Holds two-digit uppercase hex scene vids; select keeps at most one entry, but the intent may
     * preload several.
     */
    private val selectedData = ArrayList<String>()
    private var sceneBean: SceneBean? = null
    private var iotId = ""
    private var attrType = ""
    private var uuid = ""
    private var identifier = ""
    /**
     * Falls back to "00" when the intent has no attrValue; it is inserted as-is into the mesh
     * payload and the extend_rule.
     */
    private var attrValue = "00"

    override fun getLayoutBinding() = ActivityChooseSceneBinding.inflate(layoutInflater)

    private val adapter by lazy {
        ChooseOneKeyAdapter()
            .apply {
                // The adapter passes (position, scene).
                setItemClickListener { position, scene ->
                    select(scene, position)
                }
            }
    }
    /**
     * The bound IDs from the intent, kept so save can tell whether the selection changed; initData
     * sets it to a non-null list before initSelected and save use it.
     */
    private var sceneIds: ArrayList<String>? = null

    override fun onInit() {
        initView()
        initEvent()
        initData()
    }

    private fun initView() {
        binding.llExecuteTime.visibility = View.GONE
        binding.rvOneKeyList.layoutManager = LinearLayoutManager(this)
        binding.rvOneKeyList.background =
            generateShape(getColor(R.color.global_background_second), 16)
        binding.rvOneKeyList.adapter = adapter
        val themeColor =
            ContextCompat.getColor(applicationContext, AppConfigManager.getAppColorRes())
        binding.ivAddScene.setColorFilter(themeColor)
        binding.tvAddScene.setTextColor(themeColor)
        binding.btnSave.setBtnBackgroundColor(themeColor)
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }.right {
            // Asks for confirmation before clearing the bound scene on the device
            MXDialog.Builder(this)
                .title(getString(R.string.mx_tips))
                .content(
                    getString(R.string.mx_scene_reset_des)
                )
                .leftButton(
                    getString(R.string.mx_cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .rightButton(
                    getString(R.string.mx_confirm)
                ) { dialog, _ ->
                    dialog.dismiss()
                    bindScene(true)
                }.create().show()
        }
        binding.addScene.setOnClickListener {
            MxRouter.build("/page/scene/ManualSceneActivity")
                .withString("fromPage", "ChooseSceneActivity")
                .navigation(this)
        }
        binding.btnSave.setOnClickListener {
            save()
        }
        // A scene broadcast on this bus, such as one sent after a scene is created from the add
        // button, reloads the list.
        LiveDataBus.with<HomeDataRefresh>("home.data.refresh").observe(this) { dataRefresh ->
            if (dataRefresh == HomeDataRefresh.SCENE) {
                getSceneList()
            }
        }
    }

    private fun initData() {
        sceneIds = intent.getStringArrayListExtra("bind_values") ?: ArrayList()
        initSelected()
        iotId = intent.getStringExtra("iotId") ?: ""
        attrType = intent.getStringExtra("attrType") ?: ""
        uuid = intent.getStringExtra("uuid") ?: ""
        identifier = intent.getStringExtra("identifier") ?: ""
        attrValue = intent.getStringExtra("attrValue") ?: "00"
        getSceneList()
    }

    private fun getSceneList() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                vm.getSceneList().collect { sceneList ->
                    adapter.submitData(sceneList)
                }
            }
        }
    }

    private fun initSelected() {
        selectedData.clear()
        selectedData.addAll(sceneIds!!)
        adapter.setSelectList(selectedData)
    }

    private fun save() {
        // An unchanged selection sends nothing; compareList sorts both lists in place, so their
        // order is not kept.
        if (compareList(sceneIds!!, selectedData)) {
            finish()
            return
        } else {
            bindScene(false)
        }
    }

    /**
     * With isReset true, or when nothing is selected, it sends one entry ending in "00" and later
     * posts value 0 instead of a binding.
     */
    fun bindScene(isReset: Boolean = false) {
        // Without a target uuid or attribute type there is nothing to address, so the screen
        // closes without sending.
        if (uuid.isEmpty() || attrType.isEmpty()) {
            finish()
            return
        }
        showLoading()
        // The payload is the converted "000B", then one group per selected ID: the converted
        // attrType, then attrValue, then the ID. For example, selection ["0A"] with attrValue "00"
        // gives converted "000B" + converted attrType + "00" + "0A".
        var list = "000B"
        list = MeshSDKManage.stringReversedToLittleEndian(list)
        var isBind = true
        if (selectedData.size > 0 && !isReset) {
            for (i in selectedData) {
                list +=
                    MeshSDKManage.stringReversedToLittleEndian(attrType) + attrValue + i
            }
        } else {
            list += MeshSDKManage.stringReversedToLittleEndian(attrType) + attrValue + "00"
            isBind = false
        }
        MeshSDKManage.setMsg(
            uuid,
            list,
            object : MapCallback() {
                override fun onResult(resultMap: Map<String, Any>) {
                    // The server-side record is written only after the device accepts the mesh
                    // message; on error the loading indicator is cleared and the screen stays
                    // open.
                    setOneKey(isBind)
                }

                override fun onError(callbackMsg: CallbackMsg) {
                    super.onError(callbackMsg)
                    if (isReset) showToast(getString(R.string.mx_clean_setting_fail))
                    dismissLoading()
                }
            })
    }

    /**
     * Uses an order-insensitive, size-checked comparison, so ["0A","03"] equals ["03","0A"], but
     * ["0A","0A"] does not equal ["0A"].
     */
    private fun compareList(list1: ArrayList<String>, list2: ArrayList<String>): Boolean {
        if (list1.size != list2.size) {
            return false
        }
        list1.sort()
        list2.sort()
        for (i in 0 until list1.size) {
            if (list1[i] != list2[i]) {
                return false
            }
        }
        return true
    }

    fun select(scene: SceneBean, position: Int) {
        selectedData.clear()
        // Formats the vid as uppercase hex, padded to two digits, so vid 10 becomes "0A"; this
        // matches the form of the IDs in the payload and in bind_value.
        selectedData.add(String.format("%02X", scene.vid))
        // setOneKey later reads scene_id and vid from this bean, so a bind needs a tapped row.
        sceneBean = scene
        adapter.setSelectList(selectedData)
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds one property entry for iotId and identifier: value 1 plus an extend_rule that
     * describes the mesh binding, or value 0 for a reset.
     */
    private fun setOneKey(isBind: Boolean = false) {
        val mutableMap = mutableMapOf<String, Any?>(
            "iotid" to iotId, "identifier" to identifier
        )
        if (isBind) {
            mutableMap["value"] = 1
            val bind_value = String.format(
                "%02X",
                sceneBean!!.vid
            )
            // Repeats the opcode, attribute type, value and hex vid used in the mesh payload, so
            // the stored rule matches what the device received.
            mutableMap["extend_rule"] = mapOf(
                "type" to 0,
                "opcode" to "000B",
                "attr_type" to attrType,
                "attr_value" to attrValue,
                "scene_id" to sceneBean!!.scene_id,
                "bind_value" to bind_value
            )
        } else {
            mutableMap["value"] = 0
        }
        val resultFlow =
            ccsVM.setDevicePropertiesFunction(mapOf("list" to listOf(mutableMap)))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // The first response shows success and closes the screen; the response content is
                // not inspected.
                resultFlow.collect { rep ->
                    showToast(getString(R.string.mx_set_success))
                    dismissLoading()
                    finish()
                }
            }
        }

    }
}
