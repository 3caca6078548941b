/*
 * Shows the settings page for one scene: a type label, a favourite toggle and a delete button. The
 * scene id and type arrive as intent extras, and the type decides the label and the delete
 * wording. Toggling the favourite updates the icon at once, sends a modify request, and restores
 * the icon if the request fails; a successful update is remembered so that going back can tell the
 * home screen to refresh. Deleting asks for confirmation first. For one_click and local_auto
 * scenes the code fetches the scene before deleting it, then rewrites its action statuses and
 * hands the scene to filterNeedWriteDevice; other types are deleted and the page finishes.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.databinding.ActivitySceneSettingBinding
import com.belderix.mxapp.scene.util.SceneManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SceneSettingActivity : SceneBaseActivity<ActivitySceneSettingBinding>() {

    /**
     * Stays null until a favourite update succeeds; onBackPressed posts it only when it is
     * non-null, so leaving without a successful change sends nothing.
     */
    private var homeDataRefresh: HomeDataRefresh? = null

    /**
     * Stays -1 when the intent has no "scene.id" extra, and that value is passed unchanged into
     * every request below.
     */
    private var sceneId = -1

    override fun getLayoutBinding() = ActivitySceneSettingBinding.inflate(layoutInflater)

    override fun onInit() {
        super.onInit()
        binding.toolbar.left { onBackPressed() }
        sceneId = intent.getIntExtra("scene.id", -1)
        // The !! throws if the "sceneType" extra is missing; a type not matched below keeps the
        // layout's default type row and delete text.
        mSceneType = intent.getStringExtra("sceneType")!!
        when (mSceneType) {
            "gateway_auto" -> {
                binding.itemType
                    .startContent(getString(R.string.mx_action_type))
                    .endContent(getString(R.string.mx_scene_auto_gateway)).implement()
                binding.tvDelete.text = getString(R.string.mx_del_auto)
            }
            "cloud_auto" -> {
                binding.itemType
                    .startContent(getString(R.string.mx_action_type))
                    .endContent(getString(R.string.mx_scene_auto_cloud)).implement()
                binding.tvDelete.text = getString(R.string.mx_del_auto)
            }

            "cloud_auto_tca" -> {
                binding.itemType
                    .startContent(getString(R.string.mx_action_type))
                    .endContent(getString(R.string.mx_scene_auto_cloud)).implement()
                binding.tvDelete.text = getString(R.string.mx_del_auto)
            }

            "local_auto" -> {
                binding.itemType
                    .startContent(getString(R.string.mx_action_type))
                    .endContent(getString(R.string.mx_scene_auto_local)).implement()
                binding.tvDelete.text = getString(R.string.mx_del_auto)
            }

            "one_click" -> {
                // One-click scenes have no type row, so it is hidden instead of filled in.
                binding.itemType.visibility = View.GONE
                binding.tvDelete.text = getString(R.string.mx_del_scene)
            }
        }

        // When setting favourites is unsupported, the whole row is hidden and no click listener is
        // attached.
        if (SceneManager.isSupportSetCommonly()) {
            // The scene's favourite flag as the editor passed it.
            val show = intent.getBooleanExtra("favorite", false)
            binding.ivFavorite.isSelected = show
            // Sets the icon to match the initial selection before the user touches it.
            notifyUI(show)
            binding.ivFavorite.setOnClickListener {
                // The icon flips before the request is sent, and an ERROR flips it back.
                it.isSelected = !it.isSelected
                notifyUI(it.isSelected)
                updateScene(it.isSelected)
            }
        } else {
            binding.layoutCommonly.visibility = View.GONE
        }

        binding.tvDelete.setOnClickListener {
            MXDialog.Builder(this).title(getString(R.string.mx_tips))
                .content(getString(R.string.mx_del_scene_confirm))
                .leftButton(
                    getString(R.string.mx_cancel)
                ) { dialog, _ -> dialog.cancel() }
                .rightButton(getString(R.string.mx_confirm)) { dialog, _ ->
                    dialog.cancel()
                    // These two types take the fetch-then-delete path so their actions can be
                    // rewritten after deletion; every other type is deleted directly.
                    if (mSceneType == "one_click" || mSceneType == "local_auto") {
                        getSceneInfo()
                    } else {
                        deleteScene()
                    }
                }
                .create().show()
        }
    }

    /**
     * Picks one of two drawables from the flag; the selected state itself is set by the callers.
     */
    private fun notifyUI(isShow: Boolean) {
        if (isShow) {
            binding.ivFavorite.setImageResource(R.drawable.icon_password_show)
        } else {
            binding.ivFavorite.setImageResource(R.drawable.icon_password_hide)
        }
    }

    /**
     * Fetches the scene as a JSON string; a parsed scene starts the delete-and-rewrite path, and
     * an unusable reply only finishes the page.
     */
    fun getSceneInfo() {
        val flow = viewModel.getSceneInfo(sceneId)
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED and is cancelled when it is
            // destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // Null or empty data, or a parse that yields null, falls through the
                            // elvis to finishPage with nothing deleted; deleteSceneWriteRule
                            // returns Unit, so the elvis never fires after a parsed scene.
                            response.data?.takeUnless { s -> s.isEmpty() }
                                ?.let { s -> JsonUtil.fromJson(s, SceneBean::class.java) }?.let { sceneBean ->
                                    deleteSceneWriteRule(sceneBean)
                                } ?: finishPage()
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            // The FILTER reply is parsed, the result is discarded and nothing
                            // further happens.
                            response.data?.takeUnless { s -> s.isEmpty() }
                                ?.let { s -> JsonUtil.fromJson(s, SceneBean::class.java) }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = response.state.code
                            val message = response.state.message
                            // Code 10404 is handled like a finished deletion and leaves the page;
                            // any other error only shows its message.
                            if (10404 == code)
                                finishPage()
                            else
                                showToast("$message")
                        }
                        else -> Unit
                    }
                }
            }
        }
    }


    /**
     * Deletes the scene by id and, on success, rewrites the statuses of the scene's actions before
     * passing the scene on.
     */
    private fun deleteSceneWriteRule(sceneBean: SceneBean) {
        val flow = viewModel.deleteScene(arrayListOf(sceneId))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                            // An action with a non-empty uuid gets status 3 only when its status
                            // is 1 and valid is not false; otherwise it gets 1. Example: status 1
                            // with valid null becomes 3, status 2 becomes 1, and status 1 with
                            // valid false becomes 1.
                            sceneBean.actions.forEach { action ->
                                action.params.uuid?.takeIf { it1 -> it1.isNotEmpty() }?.let {
                                    action.params.status =
                                        if (action.params.valid != false && action.params.status == 1) 3 else 1
                                }

                                // A null group_id counts as 0, so only actions with a positive
                                // group id get the same remap applied to each of their nodes.
                                if ((action.params.group_id ?: 0) > 0) {
                                    action.params.nodes?.forEach { node ->
                                        node.status =
                                            if (node.valid != false && node.status == 1) 3 else 1
                                    }
                                }
                            }
                            // This path does not call finishPage itself; what happens next is left
                            // to filterNeedWriteDevice.
                            filterNeedWriteDevice(sceneBean, sceneBean.scene_id)
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            showToast("${response.state.message}")
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Deletes the scene by id and leaves the page on success; an error shows its message and keeps
     * the page open.
     */
    fun deleteScene() {
        val flow = viewModel.deleteScene(arrayListOf(sceneId))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                            finishPage()
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            showToast("${response.state.message}")
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    private fun updateScene(isShow: Boolean) {
        // Only the id and the new favourite flag are sent.
        val flow = viewModel.modifyScene(mapOf("scene_id" to sceneId, "favorite" to isShow))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect { response ->
                    when (response.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                            // Remembered here and posted by onBackPressed.
                            homeDataRefresh = HomeDataRefresh.SCENE
                            showToast(getString(R.string.mx_update_success))
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            response.data?.takeUnless { s -> s.isEmpty() }?.let { JsonUtil.fromJson(it, Any::class.java) }
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            // Reverses the flip made in the click listener, so the icon again
                            // shows the state before the failed request.
                            binding.ivFavorite.isSelected = !isShow
                            notifyUI(!isShow)
                            showToast("${response.state.message}")
                        }
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Posts the pending refresh, if there is one, before the normal back handling.
     */
    override fun onBackPressed() {
        homeDataRefresh?.let {
            LiveDataBus.with("home.data.refresh").postValue(it)
        }
        super.onBackPressed()

    }

    /**
     * Always posts a SCENE refresh, then routes to the main activity; this override does not call
     * finish() itself.
     */
    override fun finishPage() {
        LiveDataBus.with("home.data.refresh")
            .postValue(HomeDataRefresh.SCENE)
        MxRouter.build("/page_start/MainActivity").navigation(this)
    }
}
