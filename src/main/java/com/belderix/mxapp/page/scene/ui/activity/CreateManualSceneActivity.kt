/*
 * Builds a new manual ("one_click") scene or edits an existing one. The screen shows an icon and
 * color, a quick-execute switch and the chosen actions held in adapter. Actions arrive first from
 * the launching intent and later over LiveDataBus, and both paths go through parseResult and
 * parseListResult. The icon list from the view model fills the icon dialog. The dialog's callback
 * and getEditSceneBeanSuccess both set iconImageUrl and iconColor. The next button, which
 * saveAndQuit also triggers, builds the scene and passes it to next: a sceneId above -1 updates
 * mSceneBean, otherwise a name is asked for first and a new SceneBean is built.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.SceneIconBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.HomeManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVLinearItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivityCreateManualSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.ManualIconAndColorDialog
import kotlinx.coroutines.launch

/**
 * 创建手动场景---Activity
 */
class CreateManualSceneActivity : SceneBaseActivity<ActivityCreateManualSceneBinding>() {


    /**
     * Quick-execute flag, set by the switch or by getEditSceneBeanSuccess, and written into the
     * scene as favorite when saving.
     */
    var mFavorite = false


    /**
     * Built lazily on first use, by the icon list collector or by a click on the icon row,
     * whichever comes first. The completion callback stores the picked URL and color and redraws
     * the icon row.
     */
    private val iconStyleDialog by lazy {
        ManualIconAndColorDialog(this).apply {
            setCompleteListener { imageUrl, color ->
                iconImageUrl = imageUrl
                iconColor = color
                // The color is kept without '#', so it is prepended here: "FF8800" becomes
                // "#FF8800". Color.parseColor throws IllegalArgumentException for text it cannot
                // parse.
                binding.iconStyle.endIcon(imageUrl, Color.parseColor("#$color"))
                    .implement()
            }
        }
    }

    override fun getLayoutBinding(): ActivityCreateManualSceneBinding {
        return ActivityCreateManualSceneBinding.inflate(layoutInflater)
    }

    /**
     * initView attaches the adapter before initData feeds the intent's actions to the parsers, and
     * initEvent then wires the listeners and the LiveDataBus observers.
     */
    override fun onInit() {
        super.onInit()
        initView()
        initData()
        initEvent()
        val iconList = viewModel.iconList
        lifecycleScope.launch {
            // With CREATED the collection runs from creation until destroy and keeps going while
            // the activity is stopped, unlike STARTED.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                iconList.collect {
                    when (it.state.status) {
                        // A null parse result skips the whole block, so the dialog list and the
                        // default icon stay unset.
                        NetState.Status.SUCCESS -> JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)
                            ?.let { resp ->
                                iconStyleDialog.setIconList(resp)
                                // Only a new scene starts with the default icon and color
                                if (sceneId == -1) {
                                    // For an edited scene the icon comes from
                                    // getEditSceneBeanSuccess instead, so the saved choice is not
                                    // overwritten here.
                                    val default = iconStyleDialog.`default`()
                                    iconImageUrl = default.imageUrl
                                    iconColor = default.color
                                    binding.iconStyle.endIcon(
                                        default.imageUrl,
                                        Color.parseColor("#${default.color}")
                                    )
                                        .implement()
                                }
                            }
                        NetState.Status.FILTER ->
                            it.run {
                                JsonUtil.fromJsonMXList(data, SceneIconBean::class.java)
                            }
                        NetState.Status.ERROR -> Unit
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun initView() {
        binding.iconStyle.startContent(getString(R.string.mx_scene_icon_style)).implement()
        binding.quickStart.startContent(getString(R.string.mx_scene_quick_execute))
            .showSwitchAction(true, false) { isChecked, v ->
                mFavorite = isChecked
            }.implement()
        binding.deviceList.background =
            generateShape(getColor(R.color.global_background_third), 16)
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        // Adds 12dp of spacing between action rows.
        binding.deviceList.addItemDecoration(RVLinearItemDecorationSpace(12.dp2px()))
        binding.deviceList.adapter = adapter
        binding.deleteScene.setText(R.string.mx_del_scene)
        // A sceneId greater than -1 means an existing scene is being edited, and -1 means a new
        // one. The name row and the delete button appear only when editing, because a new scene's
        // name is asked for in fullSceneData at save time.
        if (sceneId > -1) {
            binding.toolbar.title(getString(R.string.mx_scene_manual_edit))
            binding.manualSceneName.visibility = View.VISIBLE
            binding.manualSceneName.startContent(getString(R.string.mx_name))
                .endContent(
                    sceneName
                ).implement()
            binding.deleteScene.visibility = View.VISIBLE
            binding.next.text = getString(R.string.mx_save)
        } else {
            binding.toolbar.title(getString(R.string.mx_scene_manual_create))
            binding.manualSceneName.visibility = View.GONE
            binding.deleteScene.visibility = View.GONE
            binding.next.text = getString(R.string.mx_create)
        }
    }

    private fun initEvent() {
        binding.toolbar.left {
            onBackPressed()
        }
        // Builds the list sent to the picker. Adapter items that are not ItemsBean are skipped.
        // For a group, nodes with statuses [3, 3] drop the item, [3, 1] keep it, and null nodes
        // drop it. A device is kept unless valid is exactly false, so a null valid counts as kept.
        binding.addTask.setOnClickListener {
            val data = adapter.items
            val filter = ArrayList<ItemsBean>()
            data.forEach {
                if (it is ItemsBean) {
                    // Groups are kept only while at least one node has a status other than 3
                    if (it.params.iotid.isNullOrEmpty()) {
                        it.params.nodes?.find { g ->
                            g.status != 3
                        }?.let { _ ->
                            filter.add(
                                it
                            )
                        }
                    } else {
                        if (it.params.valid != false)
                            filter.add(
                                it
                            )
                    }
                }
            }
            // The picker gets the kept items under "chosen.actions", together with scene type
            // "one_click" and type 1.
            MxRouter.build("/page/scene/SelectActionActivity")
                .withParcelableArrayList("chosen.actions", filter)
                .withString("scene.type", "one_click").withInt("type", 1)
                .navigation(this)
        }
        // The bus keys match the intent extra keys read in initData, so returned results reach the
        // same two parsers. Observing with this activity as owner stops delivery once it is
        // destroyed.
        LiveDataBus.with<ParamsBean>("scene.params.bean").observe(this) { item ->
            parseResult(item)
        }
        LiveDataBus.with<ArrayList<ItemsBean>>("chosen.actions").observe(this) {
            parseListResult(it)
        }
        binding.iconStyle.setOnClickListener {
            iconStyleDialog.apply {
                show(supportFragmentManager, "dialog")
            }
        }
        binding.manualSceneName.setOnClickListener {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(sceneName)
                .edittextBg(
                    generateStoke(
                        2,
                        ContextCompat.getColor(this, R.color.global_main_color), 8
                    )
                )
                .leftButton(getString(R.string.mx_cancel)) { alertDialog, _ ->
                    alertDialog.cancel()
                }
                .rightButton(
                    getString(R.string.mx_confirm),
                    { alertDialog, text ->
                        alertDialog.cancel()
                        // Length is checked before trimming, so "  abcdefghijklmn " (17
                        // characters) is rejected even though it trims to 14. Only an accepted
                        // name calls setEdit(true) and updates sceneName and the row.
                        when {
                            text.isNullOrBlank() -> {
                                showToast(getString(R.string.mx_no_input))
                            }
                            text.length > 15 -> {
                                showToast(getString(R.string.mx_name_invalid))
                            }
                            else -> {
                                setEdit(true)
                                sceneName = text.trim()
                                binding.manualSceneName.endContent(sceneName).implement()
                            }
                        }
                    },
                    R.drawable.bg_solid_main_color_button
                )
                .create().show()
        }
        binding.deleteScene.setOnClickListener{
            deleteScene(mSceneBean!!)
        }
        binding.next.setOnClickListener {
            fullSceneData()
        }
    }

    /**
     * Copies the adapter items into a fresh list. For an edit, mSceneBean is changed in place and
     * sent to next, and nothing is sent if it is null. For a new scene nothing is sent until the
     * name dialog is confirmed with a name that passes the same blank and 15-character checks, and
     * cancelling sends nothing.
     */
    private fun fullSceneData() {
        val listItems = ArrayList<Any>()
        val data = adapter.items as ArrayList<ItemsBean>
        listItems.addAll(data)
        if (sceneId > -1) {
            mSceneBean?.apply {
                name = sceneName
                icon_image = iconImageUrl!!
                icon_color = iconColor!!
                favorite = mFavorite
                actions = listItems as List<Any>
            }?.also { next(it) }
        } else {
            MXDialog.Builder(this)
                .title(getString(R.string.mx_set_name))
                .edittextHint(getString(R.string.mx_input_name))
                .edittextText(sceneName)
                .edittextBg(
                    generateStoke(
                        2,
                        ContextCompat.getColor(this, R.color.global_main_color), 8
                    )
                )
                .leftButton(getString(R.string.mx_cancel)) { alertDialog, _ ->
                    alertDialog.cancel()
                }
                .rightButton(
                    getString(R.string.mx_confirm),
                    { alertDialog, text ->
                        alertDialog.cancel()
                        when {
                            text.isNullOrBlank() -> {
                                showToast(getString(R.string.mx_no_input))
                            }
                            text.length > 15 -> {
                                showToast(getString(R.string.mx_name_invalid))
                            }
                            else -> {
                                setEdit(true)
                                sceneName = text.trim()
                                // The home is read from HomeManager.CURRENT_HOME_ID when the name
                                // is confirmed, not when the screen opens.
                                SceneBean(
                                    sceneName,
                                    iconImageUrl!!,
                                    iconColor!!,
                                    "one_click",
                                    listItems,
                                    favorite = mFavorite,
                                    homeId = HomeManager.CURRENT_HOME_ID
                                ).also { scene ->
                                    next(scene)
                                }
                            }
                        }
                    },
                    R.drawable.bg_solid_main_color_button
                )
                .create().show()
        }
    }

    private fun initData() {
        // Both extras are optional, and a missing one is simply skipped.
        intent.getParcelableExtra<ParamsBean>("scene.params.bean")?.apply(::parseResult)
        intent.getParcelableArrayListExtra<ItemsBean>("chosen.actions")?.also(::parseListResult)
    }

    /**
     * Unlike the add-task button, this sends the whole adapter list to the picker without the
     * group and validity filter.
     */
    override fun emptyClickAction() {
        val data = adapter.items as ArrayList<ItemsBean>
        MxRouter.build("/page/scene/SelectActionActivity")
            .withParcelableArrayList("chosen.actions", data)
            .withString("scene.type", "one_click").withInt("type", 1)
            .navigation(this)
    }

    /**
     * Runs the same path as the next button, so a new scene still asks for its name before it is
     * saved.
     */
    override fun saveAndQuit() {
        binding.next.callOnClick()
    }

    /**
     * Copies the loaded icon, color, favorite flag and name into the activity's fields, so a save
     * without changes writes them back as they were. It also preselects them in the icon dialog
     * and the rows.
     */
    override fun getEditSceneBeanSuccess() {
        mSceneBean?.apply {
            iconImageUrl = icon_image
            iconColor = this.icon_color
            mFavorite = this@apply.favorite
            sceneName = this@apply.name
            // Preselects the saved icon and color, so the dialog opens on the current choice.
            iconStyleDialog.setImageUrl(
                this.icon_image,
                icon_color
            )
            binding.iconStyle.endIcon(
                iconImageUrl!!,
                Color.parseColor("#$iconColor")
            ).implement()
            binding.manualSceneName.endContent(sceneName).implement()
            // Sets the switch to the saved favorite value, keeping the switch in line with
            // mFavorite.
            binding.quickStart.switch(mFavorite).implement()
        }
    }

    override fun getSceneItemAdapterType(): String = "action"



}
