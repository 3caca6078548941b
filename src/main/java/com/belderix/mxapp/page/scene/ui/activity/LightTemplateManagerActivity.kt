/*
 * Shows the saved light scene templates in a list and lets the user pick one, edit one or create a
 * new one. onInit reads the intent extras and builds the list, then starts two loads: the template
 * list and the catalog of selectable properties, which is kept in cachePropertyBean. showBoard
 * hands that catalog to an ActionDialog. When the dialog completes, a naming dialog opens, and
 * confirming it calls createTemplate or updateTemplate depending on whether an id was supplied. A
 * successful save reloads the list through fetchList. Tapping a template returns it to the caller
 * as JSON and closes the screen.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.belderix.lib.api.scene.bean.LightSceneTemplateBean
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.utils.generateStoke
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.TemplateManagerAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityLigntSceneTemplateManagerBinding
import com.belderix.mxapp.page.scene.ui.dialog.ActionDialog

/**
 * The base class receives the view binding from getLateBinding-style inflation below and exposes
 * it as binding, which every method here reads.
 */
class LightTemplateManagerActivity : MXBusinessActivity<ActivityLigntSceneTemplateManagerBinding>() {

    private var sceneType: String? = null
    /**
     * Catalog of every property a template may contain. A successful property load refills it in
     * place with clear and addAll. It is never reassigned.
     */
    private val cachePropertyBean = mutableListOf<PropertyBean>()
    private val viewModel: SceneViewModel by viewModels()


    /**
     * Lazy, so the listeners are attached once, when initView first reads the adapter. Inside the
     * listeners, this@LightTemplateManagerActivity refers to the activity, not the adapter.
     */
    private val adapter: TemplateManagerAdapter by lazy {
        TemplateManagerAdapter().apply {
            // The template's properties preselect the board. Passing id and name makes confirming
            // an update rather than a create.
            itemEditClickListener = {
                showBoard(it.propertys.orEmpty(), it.id, it.name.orEmpty())
            }
            // The whole bean is serialized with Gson under the key "template.item" and returned
            // with RESULT_OK. The caller has to parse it back into the matching type.
            itemClickListener = {
                setResult(RESULT_OK, Intent().apply {
                    putExtra("template.item", Gson().toJson(it))
                })
                finish()
            }
            // A long press asks for confirmation. The dialog has a cancel button and a confirm
            // button drawn with the main-color background.
            itemLongClickListener = {
                MXDialog.Builder(this@LightTemplateManagerActivity)
                    .title(getString(R.string.mx_del_scene_item_confirm))
                    .leftButton(getString(R.string.mx_cancel)) { dialog, which -> }
                    .rightButton(getString(R.string.mx_confirm),
                        reminderColor = R.drawable.bg_solid_main_color_button
                    ) { _, _ ->

                    }
                    .create().show()

            }
        }
    }
    /**
     * Holds -1 when the launching intent has no "type" extra.
     */
    private var actionType: Int = -1

    /**
     * Inflated from layoutInflater, with no parent view.
     */
    override fun getLayoutBinding(): ActivityLigntSceneTemplateManagerBinding {
        return ActivityLigntSceneTemplateManagerBinding.inflate(layoutInflater)
    }

    override fun onInit() {
        // Both extras may be absent. sceneType then stays null, and actionType falls back to -1.
        sceneType = intent?.getStringExtra("sceneType")
        actionType = intent?.getIntExtra("type", -1) ?: -1
        // The views and the adapter are set up before either load starts, so the load callbacks
        // always find binding.templates configured. Nothing here makes the two loads wait for each
        // other.
        initView()
        initEvent()
        fetchList()
        getLightSceneProperty()
    }



    private fun initView() {
        binding.templates.layoutManager = LinearLayoutManager(this)
        binding.templates.addItemDecoration(
            RVItemDecorationSpace(null, null, dp2px(10), null)
        )
        binding.templates.adapter = adapter
    }

    private fun initEvent() {
        // Going back without calling setResult leaves the caller with RESULT_CANCELED.
        binding.toolbar.left {
            onBackPressed()
        }
        binding.newTemplate.setOnClickListener {
            // An empty preselection together with the default id of -1 sends the finished board
            // down the create path.
            showBoard(mutableListOf())
        }
    }

    /**
     * Called from onInit and again after every successful create or update, so the list always
     * reflects what the server returns instead of being edited locally.
     */
    fun fetchList() {
        viewModel.lightModeTemplateList.loadFlowList(this, Lifecycle.State.CREATED) {

            when (it.state.status) {
                NetState.Status.SUCCESS -> {
                    val templates = JsonUtil.fromJsonMXList(it.data, LightSceneTemplateBean::class.java)
                    // A body that parses to null and one that parses to an empty array, for
                    // example "[]", both hide the list and show the empty view.
                    if (templates.isNullOrEmpty()) {
                        binding.emptyView.visibility = View.VISIBLE
                        binding.templates.visibility = View.GONE
                        adapter.setData(mutableListOf())
                    } else {
                        binding.emptyView.visibility = View.GONE
                        binding.templates.visibility = View.VISIBLE
                        adapter.setData(templates)
                    }
                    adapter.setData(if (templates.isNullOrEmpty()) mutableListOf() else templates)
                }
                NetState.Status.FILTER -> {
                    val data = JsonUtil.fromJsonMXList(it.data, LightSceneTemplateBean::class.java)
                    val errCode = it.state.code
                    val errMsg = it.state.message
                }
                NetState.Status.ERROR -> {
                    val errCode = it.state.code
                    val errMsg = it.state.message
                    val data = it.data

                    // Only ERROR responses produce a toast here. FILTER responses are parsed but
                    // show nothing.
                    showToast(errMsg.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * An id of -1 marks a new template. name matters only when id is not -1, where it prefills the
     * naming field.
     */
    fun showBoard(chosePropertyBean: List<PropertyBean>, id : Int = -1, name: String = "") {
        // The dialog receives the property cache as it is when it shows. Only a SUCCESS from
        // getLightSceneProperty fills it, so before that response arrives it is empty.
        val actionDialog = ActionDialog(cachePropertyBean, chosePropertyBean.toMutableList(), true).apply {
            // The listener receives the properties chosen in the board as it. The naming dialog's
            // right-button callback then supplies the entered text as msg.
            setCompleteListener {
                MXDialog.Builder(this@LightTemplateManagerActivity)
                    .title(this@LightTemplateManagerActivity.getString(R.string.mx_set_name))
                    .edittextHint(this@LightTemplateManagerActivity.getString(R.string.mx_input_name))
                    .edittextText(if (id == -1) "" else name)
                    .edittextBg(generateStoke(2,
                        ContextCompat.getColor(this@LightTemplateManagerActivity, R.color.global_main_color), 8)
                    )
                    .leftButton(this@LightTemplateManagerActivity.getString(R.string.mx_cancel)) { dialog, which -> dialog.dismiss() }
                    .rightButton(this@LightTemplateManagerActivity.getString(R.string.mx_next),
                        reminderColor = R.drawable.bg_solid_main_color_button
                    ) { dialog, msg ->
                        if (id == -1)
                            // The choice between create and update depends only on the id
                            // sentinel. The entered text becomes the name in both cases.
                            createTemplate(msg, it)
                        else
                            updateTemplate(id, msg, it)
                        dialog.dismiss()
                    }
                    .create().show()
                // The board is dismissed as soon as the naming dialog opens. Cancelling the name
                // therefore goes back to the list, not to the board.
                dismiss()
            }
        }
        actionDialog.show(supportFragmentManager, "dialog")
    }


    /**
     * LOADING turns the loading indicator on, and each of SUCCESS, FILTER and ERROR turns it off.
     */
    private fun getLightSceneProperty() {
        viewModel.lightSceneProperty.loadFlowList(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }
                NetState.Status.SUCCESS -> {
                    loading(false)
                    var properties =
                        JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                    // A null parse keeps the previous catalog. A parsed empty list clears it.
                    if (properties != null) {
                        cachePropertyBean.clear()
                        cachePropertyBean.addAll(properties)
                    }
                }
                NetState.Status.FILTER -> {
                    loading(false)
                    val data = JsonUtil.fromJsonMXList(it.data, PropertyBean::class.java)
                    val errCode = it.state.code
                    val errMsg = it.state.message
                }
                NetState.Status.ERROR -> {
                    loading(false)
                    val errCode = it.state.code
                    val errMsg = it.state.message
                    val data = it.data

                    showToast(errMsg.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * The request body is a map with the keys "name" and "propertys". The second key is spelled to
     * match the bean's propertys field.
     */
    fun createTemplate(name: String, properties: List<PropertyBean>) {
        viewModel.createLightModeTemplate(
            mapOf(
                "name" to name,
                "propertys" to properties
            )
        ).loadFlow(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }
                NetState.Status.SUCCESS -> {
                    loading(false)
                    val data =
                        if (it.data.isNullOrEmpty())
                            Any::class.java
                        else
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                    // After the server accepts the template, the full list is fetched again rather
                    // than the new item being inserted locally.
                    fetchList()
                }
                NetState.Status.FILTER -> {
                    loading(false)
                    val data =
                        if (it.data.isNullOrEmpty())
                            Any::class.java
                        else
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                    val errCode = it.state.code
                    val errMsg = it.state.message

                }
                NetState.Status.ERROR -> {
                    loading(false)
                    val errCode = it.state.code
                    val errMsg = it.state.message
                    val data = it.data

                    showToast(errMsg.toString())
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the same body as createTemplate plus "id", which tells the server which template to
     * replace. Success also triggers fetchList.
     */
    fun updateTemplate(id: Int, name: String, properties: List<PropertyBean>) {
        viewModel.updateLightModeTemplate(
            mapOf(
                "id" to id,
                "name" to name,
                "propertys" to properties
            )
        ).loadFlow(this, Lifecycle.State.CREATED) {
            when (it.state.status) {
                NetState.Status.LOADING -> {
                    loading(true)
                }
                NetState.Status.SUCCESS -> {
                    loading(false)
                    val data =
                        if (it.data.isNullOrEmpty())
                            Any::class.java
                        else
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                    fetchList()
                }
                NetState.Status.FILTER -> {
                    loading(false)
                    val data =
                        if (it.data.isNullOrEmpty())
                            Any::class.java
                        else
                            JsonUtil.fromJson(it.data!!, Any::class.java)
                    val errCode = it.state.code
                    val errMsg = it.state.message

                }
                NetState.Status.ERROR -> {
                    loading(false)
                    val errCode = it.state.code
                    val errMsg = it.state.message
                    val data = it.data

                    showToast(errMsg.toString())
                }
                else -> {}
            }
        }
    }
}
