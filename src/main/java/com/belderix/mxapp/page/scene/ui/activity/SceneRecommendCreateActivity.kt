/*
 * Lets the user create a one-click scene from a recommended template passed in the intent.
 * initView reads the template, builds the title and starts loading devices through
 * RecommendSceneCollector. When loading finishes, the adapter is filled with the template's
 * actions. onInit also loads the icon list for the icon-and-color dialog. Device choices are
 * stored per adapter position, and changes to the icon or favorite set edit so that back press can
 * offer to save. saveAndQuit merges the choices by iotid into a SceneBean and sends it. After
 * that, it finishes or goes on to mesh writing, depending on the returned scene id and the mesh
 * connection.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.consts.HomeDataRefresh
import com.belderix.mxapp.base.dialog.BottomDialog
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.dp2px
import com.belderix.mxapp.base.widget.RVItemDecorationSpace
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.CreateRecommendSceneAdapter
import com.belderix.mxapp.page.scene.databinding.ActivityCreateRecommendSceneBinding
import com.belderix.mxapp.page.scene.ui.dialog.SceneIconAndColorDialog
import com.belderix.sdk.mesh.MXMesh
import com.belderix.lib.api.scene.bean.SceneIconBean
import kotlinx.coroutines.launch

class SceneRecommendCreateActivity : SceneBaseActivity<ActivityCreateRecommendSceneBinding>() {

    private var recommendSceneBean: RecommendSceneBean? = null
    private var iconImageUrl: String? = null
    private var iconColor: String? = null
    private var mFavorite = true
    /**
     * -1 means no room was given, and the collector then keeps devices from every room.
     */
    private var roomId = -1
    private var roomName = ""
    private var title = ""

    /**
     * Keyed by adapter position; each selection change replaces that position's whole list, so
     * only the latest choice per action is kept.
     */
    private val selectDevices = hashMapOf<Int, ArrayList<ItemsBean>>()

    /**
     * "Save and exit" runs saveAndQuit; "exit" finishes without saving.
     */
    private val bottomDialog by lazy {
        BottomDialog(this).title(getString(R.string.mx_exit_not_saved))
            .addItem(getString(R.string.mx_saved_exit)) { _, _ -> saveAndQuit() }.addItem(getString(R.string.mx_exit)) { _, _ -> finish() }
            .create()
    }
    private val recommendAdapter by lazy {
        CreateRecommendSceneAdapter().apply {
            // Stores a shallow copy of the adapter's items and sets edit, which onBackPressed
            // reads to decide whether to ask before leaving.
            setSelectChangedListener { position, items ->
                selectDevices[position] = ArrayList(items)
                edit = true
            }
        }
    }
    private val iconStyleDialog by lazy {
        SceneIconAndColorDialog().apply {
            setCompleteListener { image, color ->
                iconImageUrl = image
                iconColor = color
                edit = true
                // The color is stored without a leading '#', so "FF8800" is parsed as "#FF8800".
                binding.iconStyle.endIcon(image, Color.parseColor("#$color")).implement()
            }
        }
    }

    override fun getLayoutBinding(): ActivityCreateRecommendSceneBinding {
        return ActivityCreateRecommendSceneBinding.inflate(layoutInflater)
    }

    /**
     * initView must run before the icon request, because it sets iconImageUrl and iconColor, which
     * the SUCCESS branch reads.
     */
    override fun onInit() {
        super.onInit()
        initView()
        initEvent()
        val iconList = viewModel.getIconList()
        lifecycleScope.launch {
            // With Lifecycle.State.CREATED, collection runs for the activity's whole life and is
            // cancelled when the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                iconList.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> {

                        }
                        NetState.Status.SUCCESS -> {
                            JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)?.let { list ->
                                iconStyleDialog.setIconList(list)
                                // Preselects the template's icon and color in the dialog.
                                iconStyleDialog.setImageUrl(iconImageUrl!!, iconColor!!)
                            }

                        }
                        NetState.Status.FILTER -> {
                            val bean = JsonUtil.fromJsonMXList(it.data, SceneIconBean::class.java)
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val message = it.state.message
                            val error = it.data
                            // On error, only the server message is shown.
                            showToast(message)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    private fun initView() {
        binding.actions.layoutManager = LinearLayoutManager(this)
        binding.actions.addItemDecoration(RVItemDecorationSpace(top = 12.dp2px()))
        binding.actions.adapter = recommendAdapter

        // If the extra is absent, the room, title and device loading below are all skipped.
        intent.getParcelableExtra<RecommendSceneBean>("recommend.scene.bean")?.let {
            iconImageUrl = it.icon_image
            iconColor = it.icon_color
            roomId = intent.getIntExtra("recommend.scene.room", -1)
            roomName = intent.getStringExtra("recommend.scene.room.name") ?: ""
            // With roomName "Kitchen" and a scene named "Dinner", the title becomes
            // "Kitchen_Dinner"; with no room, it is just "Dinner".
            title = if (roomName.isEmpty()) {
                it.name.orEmpty()
            } else {
                "${roomName}_${it.name}"
            }
            recommendSceneBean = it
            binding.toolbar.title(title)


            // The adapter receives the actions only after the collector has filled each action's
            // itemsBean.
            parseRecommendScene(it, roomId) { bean ->
                recommendAdapter.setData(bean.actions)
            }
        }

        // This step depends on recommendSceneBean having been set from the intent above.
        binding.iconStyle.startContent(getString(R.string.mx_scene_icon_style))
            .endIcon(
                recommendSceneBean!!.icon_image,
                Color.parseColor("#${recommendSceneBean!!.icon_color}")
            ).implement()

        //style
        ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes).apply {
            binding.next.setBtnBackgroundColor(this)
        }
        binding.next.setOnClickListener { saveAndQuit() }
    }

    private fun initEvent() {
        binding.toolbar.left { finish() }
        binding.iconStyle.setOnClickListener { iconStyleDialog.show(supportFragmentManager, "dialog") }
        // Favorite starts as true; each tap flips it, marks the page edited and swaps the icon.
        binding.ivFavorite.setOnClickListener {
            mFavorite = !mFavorite
            edit = true
            if (mFavorite) {
                binding.ivFavorite.setImageResource(R.drawable.icon_password_show)
            } else {
                binding.ivFavorite.setImageResource(R.drawable.icon_password_hide)
            }
        }
    }

    private fun parseRecommendScene(bean: RecommendSceneBean, roomId: Int, block: (RecommendSceneBean) -> Unit) {
        recommendSceneBean = bean
        val actions = bean.actions
        // With no actions, no device request is made and the adapter never receives data.
        if (actions.isNullOrEmpty()) return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // A new list is created each time the block starts, so the collector always begins
                // appending to an empty list.
                val list = arrayListOf<TempDevice>()
                viewModel.getDeviceList().collect(RecommendSceneCollector(list, roomId, bean, block))
            }
        }
    }

    private fun saveAndQuit() {

        val itemsBeans: ArrayList<ItemsBean> = arrayListOf()

        // Merges all positions into one item per iotid. For example, if position 0 picks device A
        // with [power] and position 1 picks A with [brightness], the result is a single item for A
        // with [power, brightness].
        selectDevices.forEach {
            it.value.forEach { action ->

                val find = itemsBeans.firstOrNull { dev -> dev.params.iotid == action.params.iotid }

                if (find == null) {
                    // A copy with its own list, so merging leaves the stored selection as it was.
                    itemsBeans.add(action.copy(params = action.params.copy(propertys = action.params.propertys?.toMutableList())))
                } else {
                    // If the first item already has a property list, the new properties are
                    // appended to it. Otherwise a copy of the later action's list is adopted.
                    find.params.propertys?.run {
                        this as java.util.ArrayList<PropertyBean>
                    }?.addAll(action.params.propertys ?: arrayListOf()) ?: run {
                        find.params.propertys = action.params.propertys?.toMutableList()
                    }

                }
            }
        }

        // With nothing selected, a hint is shown and the page stays open.
        if (itemsBeans.isEmpty()) {
            showToast(getString(R.string.mx_select_device_hint))
            return
        }

        // The name is the room-prefixed title, the type is fixed to "one_click", and the scene
        // goes to the current home from AppConfigManager.
        val sceneBean = SceneBean(
            name = title,
            icon_image = iconImageUrl!!,
            icon_color = iconColor!!,
            scene_type = "one_click",
            actions = itemsBeans,
            home_id = AppConfigManager.useHomeId,
            favorite = mFavorite
        )
        val createScene = viewModel.createScene(sceneBean)

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                createScene.collect {
                    when (it.state.status) {
                        NetState.Status.LOADING -> loading(true)
                        NetState.Status.SUCCESS -> {
                            loading(false)
                            // Empty response data gives no scene id, which leads straight to
                            // finishPage.
                            val bean = if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                            }
                            // With a scene id, filterNeedWriteDevice runs when the mesh is
                            // connected; otherwise the disconnect dialog is shown, and both
                            // receive the scene that was sent.
                            val sceneId = bean?.scene_id
                            if (sceneId == null) {
                                finishPage()
                            } else if (MXMesh.isConnected()) {
                                filterNeedWriteDevice(sceneBean, sceneId)
                            } else {
                                showMeshDisconnectDialog(sceneBean, sceneId)
                            }
                        }
                        NetState.Status.FILTER -> {
                            loading(false)
                            val bean = if (it.data.isNullOrEmpty()) {
                                null
                            } else {
                                JsonUtil.fromJson(it.data!!, SceneBean::class.java)
                            }
                            val code = it.state.code
                            val message = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            loading(false)
                            val code = it.state.code
                            val message = it.state.message
                            val error = it.data
                            // On error, loading is hidden and the server message is shown as a
                            // toast.
                            showToast(message.toString())
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The save dialog appears only when something changed and it isn't already showing; a
        // second back press while it is open falls through to the default handling.
        if (edit && !bottomDialog.isShowing) {
            bottomDialog.show()
        } else {
            super.onBackPressed()

        }
    }

    override fun finishPage() {
        // Asks home pages to refresh their scenes, then navigates to the main activity route
        // instead of only finishing this page.
        LiveDataBus.with("home.data.refresh").postValue(HomeDataRefresh.SCENE)
        MxRouter.build("/page_start/MainActivity").navigation(this)
    }
}
