/*
 * Lets the user pick a property action for one device as a scene condition, then routes the result
 * to the automation scene page. On init it reads sceneType, iotId, fromPage and the already chosen
 * items from the intent, and finishes if sceneType or iotId is null or empty. It loads the device
 * through the view model flow, titles the toolbar with the device name and hands its properties to
 * the adapter. A click in the adapter reaches setAction, which writes the value and compare type
 * into the property and wraps it in a ParamsBean; for the "h5" origin a scene lookup runs before
 * navigating.
 */
package com.belderix.mxapp.page.scene.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_log.MXLog
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.bean.SceneDeviceBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.DeviceActionAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityDeviceActionBinding
import com.belderix.mxapp.scene.util.formatInt
import kotlinx.coroutines.launch

class SceneConditionDeviceActionActivity : MXBusinessActivity<ActivityDeviceActionBinding>() {

    companion object {
        private const val TAG = "DeviceActionActivity"
    }

    private val viewModel by viewModels<SceneViewModel>()
    /**
     * Created lazily on first access in onInit; the click listener unpacks the (value,
     * compareType) pair into setAction.
     */
    private val adapter by lazy {
        DeviceActionAdapter(this).apply {
            setItemClickListener { propertyBean, action ->
                setAction(action.first, action.second, propertyBean)
            }
        }
    }
    /**
     * Set only when the device lookup returns a non-empty list; until then setAction returns early
     * and does nothing.
     */
    private var sceneDevice: SceneDeviceBean? = null
    private var fromPage: String? = null
    private var sceneType: String? = null

    override fun getLayoutBinding(): ActivityDeviceActionBinding {
        return ActivityDeviceActionBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        binding.toolbar.left {
            finish()
        }
        binding.deviceActions.layoutManager = LinearLayoutManager(this)
        binding.deviceActions.adapter = adapter

        initData()
    }

    private fun initData() {
        fromPage = intent.getStringExtra("fromPage")
        sceneType = intent.getStringExtra("sceneType")
        // Checked before loading because getDevice and goAutoPage dereference sceneType with !!.
        if (sceneType.isNullOrEmpty()) {
            MXLog.e(TAG, "sceneType is null")
            finish()
            return
        }
        // May be null; it is passed to the adapter unchanged.
        val chosenActionsList = intent.getParcelableArrayListExtra<ItemsBean>("scene.item.list")
        val iotid = intent.getStringExtra("iotId")
        if (iotid.isNullOrEmpty()) {
            MXLog.e(TAG, "iotId is null")
            finish()
            return
        }
        this.getDevice(iotid, chosenActionsList)
    }

    private fun getDevice(iotId: String, chosenActionsList: ArrayList<ItemsBean>? = null) {
        val flow = viewModel.findDeviceListNoPaging(sceneType!!, 0, iotId = iotId)
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // Only the first device in the list is used. An empty list leaves
                            // sceneDevice null and the screen empty, and a device whose propertys
                            // is null throws at notifyData.
                            val list = JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                            if (!list.isNullOrEmpty()) {
                                sceneDevice = list[0]
                                binding.toolbar.title(sceneDevice!!.name)
                                adapter
                                    .setIotId(iotId)
                                    .setChosenActions(chosenActionsList)
                                    .notifyData(sceneDevice!!.propertys!!)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            JsonUtil.fromJsonMXList(it.data, SceneDeviceBean::class.java)
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            showToast(it.state.message.toString())
                        }
                        else -> {}
                    }
                }
            }
        }
    }


    /**
     * 设置属性动作
     * @param value 属性值
     * @param compareType 比较类型
     */
    internal fun setAction(value: Any?, compareType: String?, propertyBean: PropertyBean) {
        if (sceneDevice == null) return
        // Mutates the adapter's own PropertyBean, so that same object, now carrying the value,
        // becomes the single entry of the ParamsBean list.
        propertyBean.value = value
        propertyBean.compare_type = compareType
        val itemsBean = ParamsBean(
            iotid = sceneDevice!!.iotid,
            propertys = arrayListOf(propertyBean),
            image = sceneDevice!!.image,
            name = sceneDevice!!.name,
        )
        // Only the "h5" origin looks up an existing scene; any other origin navigates at once with
        // no scene id.
        if (fromPage == "h5") {
            // The lookup key is the current home id, the device iotid, the identifier of the only
            // property and the value passed through formatInt.
            val flow = viewModel.getSceneInfo(
                AppConfigManager.getUseHomeId(),
                sceneDevice!!.iotid!!,
                itemsBean.propertys!![0].identifier,
                formatInt(value)
            )
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.CREATED) {
                    flow.collect {
                        when (it.state.status) {
                            NetState.Status.LOADING -> loading(true)
                            NetState.Status.SUCCESS -> {
                                loading(false)
                                // Empty response data yields a null sceneBean, and navigation
                                // still happens without a scene id.
                                val sceneBean = if (it.data.isNullOrEmpty()) null else {
                                    JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                                }
                                goAutoPage(itemsBean, sceneId = sceneBean?.scene_id)
                            }
                            NetState.Status.FILTER -> {
                                loading(false)
                                if (!it.data.isNullOrEmpty()) {
                                    JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                                }
                            }
                            NetState.Status.ERROR -> {
                                loading(false)
                                // A failed lookup does not block the user: the page still opens,
                                // only without a scene id.
                                goAutoPage(itemsBean, sceneId = null)
                            }
                            else -> {}
                        }
                    }
                }
            }
        } else {
            goAutoPage(itemsBean, sceneId = null)
        }
    }

    /**
     * For fromPage "h5" and sceneId 12 the route carries scene.params.bean, scene.id = 12,
     * fromPage = "h5" and sceneType. For other origins only scene.params.bean and sceneType are
     * sent, and a null sceneId adds no scene.id.
     */
    private fun goAutoPage(paramsBean: ParamsBean, sceneId: Int?) {
        val builder = MxRouter.build("/page/scene/AutoSceneActivity")
            .withParcelable("scene.params.bean", paramsBean)

        if (fromPage == "h5") {
            sceneId?.let { builder.withInt("scene.id", sceneId) }
            builder.withString("fromPage", "h5")
        }

        // Non-null here because initData finishes the activity before getDevice when sceneType is
        // null or empty.
        builder.withString("sceneType", sceneType!!)
        builder.navigation(this)
    }
}
