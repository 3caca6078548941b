/*
 * Builds a one-click scene from a recommended scene template passed in the launching intent.
 * initView reads the template and room extras, sets the toolbar title and icon row, and fills the
 * action list. The adapter then reports each selection or deselection into selectDevices. On the
 * next button, selections are merged per device, the user confirms a name in a dialog, and the
 * resulting SceneBean is passed to next. The icon list collected in onInit feeds the
 * icon-and-color dialog, whose choice updates the stored icon fields and the icon row.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.CreateRecommendSceneAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityCreateRecommendSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.ManualIconAndColorDialog
import java.lang.ref.WeakReference

class CreateRecommendSceneActivity : SceneBaseActivity<ActivityCreateRecommendSceneBinding>() {

    /**
     * Set in initView from the intent extra and read later by the icon row and the next button.
     */
    private var recommendSceneBean: RecommendSceneBean? = null
    private var roomId = -1
    private var roomName = ""
    private var title = ""
    /**
     * Quick-execute flag, written by the switch in initView and copied into the SceneBean; it
     * stays false until the switch reports a change.
     */
    var mFavorite: Boolean = false

    private val recommendAdapter by lazy {
        CreateRecommendSceneAdapter().apply {
            setSelectChangedListener(SelectChangedListener(this@CreateRecommendSceneActivity))
        }
    }

    /**
     * Receives selection changes from the adapter and reaches the activity only through a
     * WeakReference, so it does nothing once the activity has been collected.
     */
    private class SelectChangedListener(activity: CreateRecommendSceneActivity) :
        ((ItemsBean, Boolean) -> Unit) {

        private val ref = WeakReference(activity)

        override fun invoke(itemsBean: ItemsBean, isUnselected: Boolean) {
            ref.get()?.apply {
                val topic = itemsBean.commandTopic
                // Entries are keyed by commandTopic, so deselecting drops the whole entry and
                // selecting again replaces it. Each stored list therefore holds exactly one item.
                if (isUnselected) {
                    selectDevices.remove(topic)
                } else {
                    val list = arrayListOf<ItemsBean>()
                    list.add(itemsBean)
                    selectDevices[topic] = list
                }
            }
        }

    }

    private val iconStyleDialog by lazy {
        ManualIconAndColorDialog(this).apply {
            setCompleteListener(CompleteListener(this@CreateRecommendSceneActivity))
        }
    }

    /**
     * Receives the icon and color picked in the dialog, again through a WeakReference, and is
     * ignored once the activity is gone.
     */
    private class CompleteListener(activity: CreateRecommendSceneActivity) :
        ((String, String) -> Unit) {
        private val ref = WeakReference(activity)
        override fun invoke(iconUrl: String, color: String) {
            ref.get()?.apply {
                iconImageUrl = iconUrl
                iconColor = color
                // The color arrives without a leading '#', e.g. "FF8800" becomes "#FF8800" for
                // Color.parseColor.
                binding.iconStyle.endIcon(iconUrl, Color.parseColor("#$color")).implement()
            }
        }

    }

    override fun getLayoutBinding(): ActivityCreateRecommendSceneBinding {
        return ActivityCreateRecommendSceneBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // initView runs first so that iconImageUrl and iconColor are already set from the template
        // when the SUCCESS branch passes them to the dialog with !!.
        initView()
        initEvent()
        // Collection runs while the activity is at least CREATED.
        viewModel.iconList.launchAndCollectIn(this@CreateRecommendSceneActivity,
            Lifecycle.State.CREATED, { response ->
                when (response.state.status) {
                    NetState.Status.SUCCESS -> {
                        val iconList =
                            JsonUtil.fromJsonMXList(response.data, SceneIconBean::class.java)
                        // A null parse result leaves the dialog without icons.
                        iconList?.apply {
                            iconStyleDialog.setIconList(this)
                            iconStyleDialog.setImageUrl(iconImageUrl!!, iconColor!!)
                        }
                    }
                    NetState.Status.FILTER -> {
                        JsonUtil.fromJsonMXList(response.data, SceneIconBean::class.java)
                        response.state.code
                        response.state.message
                    }
                    NetState.Status.ERROR -> {
                        response.state.code
                        // Only the error message is shown, and a null message shows nothing.
                        response.state.message?.let { showToast(it) }
                        response.data
                    }
                    else -> {}
                }
            })
    }

    private fun initView() {
        binding.actions.layoutManager = LinearLayoutManager(this)
        binding.actions.addItemDecoration(
            RVItemDecorationSpace(
                paddingBottom = 12.dp2px()
            )
        )
        binding.actions.adapter = recommendAdapter
        // Everything in this block is skipped when the extra is missing.
        val recommendSceneBean = intent.getParcelableExtra<RecommendSceneBean>("recommend.scene.bean")
        recommendSceneBean?.apply {
            setIconImageUrl(this.icon_image)
            setIconColor(this.icon_color)
            roomId = intent.getIntExtra("recommend.scene.room", -1)
            roomName = intent.getStringExtra("recommend.scene.room.name") ?: ""
            // Example: room name "Bedroom" and template name "Sleep" give "Bedroom_Sleep"; with no
            // room name, the title is just "Sleep".
            title = if (roomName.isEmpty()) this.name else "${roomName}_${this.name}"
            this@CreateRecommendSceneActivity.recommendSceneBean = recommendSceneBean
            binding.toolbar.title(title)
            // The actions parsed for this room become the adapter rows the user selects from.
            parseRecommendScene2(this, roomId) {
                recommendAdapter.setData(it.actions)
            }
        }

        binding.iconStyle.startContent(getString(R.string.mx_scene_icon_style))
            .endIcon(
                this.recommendSceneBean!!.icon_image,
                Color.parseColor("#${this.recommendSceneBean!!.icon_color}")
            ).implement()
        binding.quickStart.startContent(getString(R.string.mx_scene_quick_execute))
            .showSwitchAction(true, false) { checked, _ ->
                mFavorite = checked
            }.implement()
        binding.next.setOnClickListener {
            this@CreateRecommendSceneActivity.recommendSceneBean!!.apply {
                setSceneName(title)
                val selectDevices = arrayListOf<ItemsBean>()
                // Merge the selected items of the same device into one entry
                this@CreateRecommendSceneActivity.selectDevices.forEach { (_, list) ->
                    list.forEach { item ->
                        val findDevice =
                            selectDevices.firstOrNull { it.params.iotid == item.params.iotid }
                        // Devices are matched by params.iotid. For example, two selected items of
                        // one device with propertys [a] and [b] end up as one entry whose list is
                        // [a, b], in map iteration order.
                        if (findDevice == null) {
                            // A copy with its own list, so merging leaves the stored selection as it was.
                            selectDevices.add(item.copy(params = item.params.copy(propertys = item.params.propertys?.toMutableList())))
                        } else {
                            if (findDevice.params.propertys == null) {
                                // Assigns a fresh list so that later addAll calls leave the item's
                                // own list unchanged.
                                findDevice.params.propertys = item.params.propertys?.toMutableList()
                            } else {
                                (findDevice.params.propertys as ArrayList<PropertyBean>).addAll(
                                    item.params.propertys ?: ArrayList()
                                )
                            }
                        }
                    }
                }
                // Checked after merging, so no name dialog appears when nothing is selected.
                if (selectDevices.isEmpty()) {
                    showToast(getString(R.string.mx_select_device_hint))
                    return@setOnClickListener
                }
                MXDialog.Builder(this@CreateRecommendSceneActivity).title(getString(R.string.mx_set_name))
                    .edittextHint(getString(R.string.mx_input_name))
                    .edittextText(sceneName)
                    .edittextBg(
                        generateStoke(
                            2,
                            ContextCompat.getColor(
                                this@CreateRecommendSceneActivity,
                                R.color.global_main_color
                            ),
                            8
                        )
                    ).leftButton(getString(R.string.mx_cancel), { alertDialog, _ ->
                        alertDialog.cancel()
                    })
                    .rightButton(getString(R.string.mx_confirm), { mActivity, text ->
                        mActivity.cancel()
                        // The dialog is closed before validation, so a rejected name needs another
                        // tap on next.
                        if (text.isNullOrBlank()) {
                            showToast(getString(R.string.mx_no_input))
                            return@rightButton
                        }
                        // 名字不能大于15个字符
                        if (text.length > 15) {
                            // Length is checked before trimming, so surrounding spaces count
                            // toward the limit.
                            showToast(getString(R.string.mx_name_invalid))
                            return@rightButton
                        }
                        setEdit(true)
                        setSceneName(text.trim())
                        // The scene gets type "one_click", the merged device list, the current
                        // home id and the quick-execute flag; next receives it.
                        val item = SceneBean(
                            sceneName,
                            iconImageUrl!!,
                            iconColor!!,
                            "one_click",
                            selectDevices,
                            homeId = HomeManager.CURRENT_HOME_ID,
                            favorite = mFavorite
                        )
                        next(item)
                    }, R.drawable.bg_solid_main_color_button).create().show()
            }
        }
    }

    private fun initEvent() {
        binding.toolbar.left {
            finish()
        }
        binding.iconStyle.setOnClickListener {
            // The dialog gets its icon list only after the collection in onInit succeeds.
            iconStyleDialog.show(supportFragmentManager, "dialog")
        }
    }

    /**
     * Maps commandTopic to the selected items; filled by SelectChangedListener and read by the
     * next button.
     */
    private val selectDevices = hashMapOf<Int, ArrayList<ItemsBean>>()

    /**
     * Base-class hooks that this screen leaves empty; getSceneItemAdapterType below returns an
     * empty string.
     */
    override fun getEditSceneBeanSuccess() {
    }

    override fun getSceneItemAdapterType(): String {
        return ""
    }

    override fun emptyClickAction() {

    }

    override fun saveAndQuit() {
        // do nothing.
    }

}
