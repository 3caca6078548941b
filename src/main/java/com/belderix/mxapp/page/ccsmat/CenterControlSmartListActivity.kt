/*
 * Loads, edits and saves two lists of devices, groups or scenes for the target named by the iotId
 * extra: an in list of shown items and an out list of hidden ones. The listType extra picks which
 * of the three kinds is used. onInit reads both extras first, then sets up views, the toolbar,
 * drag handling and both adapters, and starts two loads: code 0 fills the in list and code 1 fills
 * the out list. Removing an item through the confirm dialog, or adding one from the out list,
 * moves it between the two adapters and sets modify. Dragging reorders inAdapter.list and sets
 * moved. Saving sends the in list's ids in their current order through vm.update and closes the
 * page once the request succeeds.
 */
package com.belderix.mxapp.page.ccsmat

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belderix.lib.api.ccsmart.bean.BaseBean
import com.belderix.lib.api.ccsmart.enum_.CCSmartEnum
import com.belderix.lib.api.ccsmart.vm.CCSmartViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.dialog.MXDialog
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.vibrateShot
import com.belderix.mxapp.page.ccsmat.adapter.CCSmartInAdapter
import com.belderix.mxapp.page.ccsmat.adapter.CCSmartOutAdapter
import com.belderix.mxapp.page.device.R
import com.belderix.mxapp.page.device.databinding.ActivityCcsmartDeviceListBinding
import kotlinx.coroutines.launch
import java.util.Collections

class CenterControlSmartListActivity: MXBusinessActivity<ActivityCcsmartDeviceListBinding>() {

    /**
     * Every when in the class switches on this route string. It is assigned in onInit before any
     * view, event or load code reads it. A value other than the three known routes, including ""
     * when the extra is missing, falls into the else branches; for loading and adapter setup those
     * branches mean group.
     */
    private lateinit var listType: String
    /**
     * Set only by onMove. Together with modify, it decides whether saving sends a request or just
     * closes the page.
     */
    private var moved = false
    /**
     * Set by a confirmed removal and by addToCCS, and never cleared. A removal followed by
     * re-adding the same item still counts as a change.
     */
    var modify = false

    /**
     * Falls back to "" when the extra is absent. The same value goes to every list load and to the
     * update call.
     */
    private lateinit var iotId: String
    private val vm: CCSmartViewModel by viewModels()

    /**
     * Created lazily and given showRemoveDialog as its callback, so removing from the in list
     * always goes through the confirmation dialog.
     */
    private val inAdapter: CCSmartInAdapter by lazy { CCSmartInAdapter(this, ::showRemoveDialog) }
    /**
     * Given addToCCS as its callback, so adding from the out list takes effect at once, with no
     * dialog.
     */
    private val outAdapter: CCSmartOutAdapter by lazy { CCSmartOutAdapter(this, ::addToCCS) }

    override fun getLayoutBinding(): ActivityCcsmartDeviceListBinding {
        return ActivityCcsmartDeviceListBinding.inflate(layoutInflater)
    }

    /**
     * Builds the dialog text from listType. selectGroup and selectScene get their own strings;
     * selectDevice and any unknown type share the device strings.
     */
    fun showRemoveDialog(baseBean: BaseBean) {
        val title: String
        val content: String
        if (listType == "/page/centerControl/selectGroup"){
            title = getString(R.string.ccs_del_group_title)
            content = getString(R.string.ccs_del_group_des)
        }else if (listType == "/page/centerControl/selectScene"){
            title = getString(R.string.ccs_del_scene_title)
            content = getString(R.string.ccs_del_scene_des)
        }else {
            title = getString(R.string.ccs_del_device_title)
            content = getString(R.string.ccs_del_device_des)
        }
        // Cancel only dismisses the dialog; the lists and flags stay as they were.
        MXDialog.Builder(this)
            .title(title)
            .content(content)
            .leftButton(getString(R.string.mx_cancel)){ alertDialog, _ ->
                alertDialog.dismiss()
            }
            .rightButton(getString(R.string.mx_confirm)){ alertDialog, _ ->
                alertDialog.dismiss()
                modify = true
                // The removed item joins the hidden list, so that section must be shown even if it
                // was hidden because the out list came back empty on load.
                binding.clOut.visibility = View.VISIBLE
                inAdapter.deleteCCS(baseBean)
                outAdapter.deleteFromCCS(baseBean)
                // Runs after deleteCCS so it sees the shortened list and shows the placeholder
                // when the last item leaves. Hiding the placeholder again is left to addToCCS.
                checkInEmpty()
            }
            .create()
            .show()
    }

    fun addToCCS(baseBean: BaseBean) {
        // The placeholder is swapped for the list before adding, so a list that was empty becomes
        // visible.
        // An addition is a change too, so saving sends it.
        modify = true
        binding.ccsmartInEmpty.visibility = View.GONE
        binding.ccsmartInList.visibility = View.VISIBLE
        outAdapter.addToCCS(baseBean)
        inAdapter.addCCS(baseBean)
    }

    /**
     * Only switches to the placeholder when the list is empty; it never switches back.
     */
    private fun checkInEmpty() {
        if (inAdapter.list.isEmpty()){
            binding.ccsmartInEmpty.visibility = View.VISIBLE
            binding.ccsmartInList.visibility = View.GONE
        }
    }

    override fun onInit() {
        // Both extras must be read before the calls below, because each of them reads listType or
        // iotId.
        listType = intent.getStringExtra("listType") ?: ""
        iotId = intent.getStringExtra("iotId")?:""
        // initView attaches the adapters before setAdapterType configures them and before
        // initData's results arrive to fill them.
        initView()
        initEvent()
        setAdapterType(listType)
        initData()
    }

    private fun initEvent() {
        binding.toolbar
            .left {
                onBackPressed()
            }
            .title(when(listType) {
                "/page/centerControl/selectDevice" -> getString(R.string.mx_device_list)
                "/page/centerControl/selectGroup" -> getString(R.string.mx_group_list)
                "/page/centerControl/selectScene" -> getString(R.string.mx_scene_list)
                else -> "列表"
            })
            .rightText(getString(R.string.mx_save))
            .right {
                // With no add, remove or drag since the page opened, the page closes without a
                // network call.
                if (!modify && !moved){
                    finish()
                }else{
                    // The enum mirrors the route, and unknown routes are sent as DEVICE.
                    val listtype = when (this.listType) {
                        "/page/centerControl/selectDevice" -> CCSmartEnum.DEVICE
                        "/page/centerControl/selectGroup" -> CCSmartEnum.GROUP
                        "/page/centerControl/selectScene" -> CCSmartEnum.SCENE
                        else -> {CCSmartEnum.DEVICE}
                    }
                    val ids = ArrayList<Any>()
                    // The ids follow the order of inAdapter.list, which onMove rearranges, so the
                    // saved order matches the order on screen. Each item must carry the id for the
                    // current kind, or the !! throws. For an unknown route the when adds nothing,
                    // so ids stays empty.
                    for (baseBean in inAdapter.list) {
                        when(listType) {
                            "/page/centerControl/selectDevice" -> ids.add(baseBean.iotid!!)
                            "/page/centerControl/selectGroup" -> ids.add(baseBean.group_id!!)
                            "/page/centerControl/selectScene" -> ids.add(baseBean.scene_id!!)
                        }
                    }
                    // A new flow is built and collected on each save tap that finds changes.
                    val updateFlow = vm.update(listtype,iotId,ids)
                    lifecycleScope.launch {
                        // Collection is tied to lifecycleScope and repeatOnLifecycle, so it stops
                        // when the activity is destroyed.
                        repeatOnLifecycle(Lifecycle.State.CREATED) {
                            updateFlow.collect {
                                when(it.state.status){
                                    NetState.Status.LOADING -> loading(true)
                                    // The page closes on SUCCESS whether or not the response
                                    // carried a body.
                                    NetState.Status.SUCCESS -> {
                                        loading(false)
                                        if (!it.data.isNullOrEmpty()) {
                                            JsonUtil.fromJson(it.data!!, Any::class.java)
                                        }
                                        finish()
                                    }
                                    // FILTER only clears the loading state and keeps the page open
                                    // with the edits intact, so the user can tap save again.
                                    NetState.Status.FILTER -> {
                                        loading(false)
                                        if (!it.data.isNullOrEmpty()) {
                                            JsonUtil.fromJson(it.data!!, Any::class.java)
                                        }
                                        it.state.code
                                        it.state.message
                                    }
                                    NetState.Status.ERROR -> {
                                        loading(false)
                                        val code = it.state.code
                                        val message = it.state.message
                                        it.data
                                        // The message is toasted only when onException does not
                                        // handle the code.
                                        if (!onException(code)) {
                                            showToast("$message")
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
    }


    private fun initView() {
        // The in-list header depends on the kind; an unknown route leaves it blank.
        binding.ccsmartIn.text = when(listType) {
            "/page/centerControl/selectDevice" -> getString(R.string.ccs_device_show)
            "/page/centerControl/selectGroup" -> getString(R.string.ccs_group_show)
            "/page/centerControl/selectScene" -> getString(R.string.ccs_scene_show)
            else -> ""
        }
        binding.ccsmartInList.layoutManager = LinearLayoutManager(this)
        binding.ccsmartInList.adapter = inAdapter
        binding.ccsmartOutList.layoutManager = LinearLayoutManager(this)
        binding.ccsmartOutList.adapter = outAdapter
        // Only the in list can be reordered; the out list has no touch helper.
        itemTouchHelper.attachToRecyclerView(binding.ccsmartInList)
    }

    /**
     * The getter builds a new helper each time it is read. It is read only in initView, so one
     * helper ends up attached.
     */
    private val itemTouchHelper: ItemTouchHelper
        get() = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            // A holder at position list.size, one past the last list entry, can neither be dragged
            // nor swiped. Every other row may move up or down, and none may be swiped.
            return if (viewHolder.bindingAdapterPosition == inAdapter.list.size) {
                makeMovementFlags(0, 0)
            } else {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
            }
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            // Any non-idle state, which here means the start of a drag, calls vibrateShot.
            // Dropping the row returns to idle and does not call it.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) vibrateShot(
                applicationContext,
                70L
            )
        }

        override fun isLongPressDragEnabled(): Boolean {
            // With zero or one item there is nothing to reorder, so long-press drag stays off.
            return inAdapter.list.size >= 2
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Moves the row by adjacent swaps. From 1 to 3 in a five-item list, the loop swaps
            // (1,2) and then (2,3), so the dragged item ends at index 3.
            val fromPosition = viewHolder.bindingAdapterPosition
            var toPosition = target.bindingAdapterPosition
            if (fromPosition < toPosition) {
                // A target past the end is clamped to the last index. In a three-item list,
                // dragging from 0 onto position 3 becomes 0 to 2, with swaps (0,1) and (1,2).
                if (toPosition >= inAdapter.list.size) {
                    toPosition = inAdapter.list.size - 1
                }
                var i = fromPosition
                while (i < toPosition) {
                    if (i + 1 < inAdapter.list.size) {
                        Collections.swap(inAdapter.list, i, i + 1)
                    }
                    i++
                }
            } else {
                // For an upward move from 3 to 1, the loop swaps (3,2) and then (2,1). When from
                // equals to, the condition fails and nothing is swapped.
                if (toPosition + 1 <= fromPosition) {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(inAdapter.list, i, i - 1)
                    }
                }
            }
            // The adapter is notified with the clamped target, so the animation matches the data.
            inAdapter.notifyItemMoved(fromPosition, toPosition)
            // A reorder alone is enough to make saving send the new order.
            moved = true
            return true
        }

        // Swipe flags are always 0, so this is never reached.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    private fun initData() {
        // Both selectGroup and any unknown route load groups, which matches the GROUP fallback in
        // setAdapterType.
        when(this.listType){
            "/page/centerControl/selectDevice" -> getDeviceList(iotId)
            "/page/centerControl/selectScene" -> getSceneList(iotId)
            else -> getGroupList(iotId)
        }
    }

    // type 0 loads the items shown on the panel, type 1 the hidden ones
    private fun getDeviceList(iotId: String) {
        // Two independent requests run at the same time. This one fills the in list, and the one
        // further down fills the out list; each touches only its own views.
        val shownList = vm.getDeviceList(iotId,0)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                shownList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // The cast below requires fromJsonMXList to return an ArrayList; any
                            // other list type throws ClassCastException.
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            // A null or empty result shows the placeholder instead of the list.
                            if (list.isNullOrEmpty()) {
                                binding.ccsmartInEmpty.visibility = View.VISIBLE
                                binding.ccsmartInList.visibility = View.GONE
                            } else {
                                binding.ccsmartInEmpty.visibility = View.GONE
                                binding.ccsmartInList.visibility = View.VISIBLE
                                inAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        // FILTER changes nothing on screen, so the layout keeps its initial
                        // visibility.
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        // On error the in list is treated as empty and the placeholder is shown.
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            binding.ccsmartInEmpty.visibility = View.VISIBLE
                            binding.ccsmartInList.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
        // Hidden items use code 1 and control the whole out section, clOut.
        val hiddenList = vm.getDeviceList(iotId,1)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                hiddenList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            if (list.isNullOrEmpty()) {
                                // When nothing is hidden, the out section is hidden entirely;
                                // showRemoveDialog shows it again once an item is removed.
                                binding.clOut.visibility = View.GONE
                            } else {
                                binding.clOut.visibility = View.VISIBLE
                                // The header is only set when there is something to show.
                                binding.ccsmartOut.text = when(listType) {
                                    "/page/centerControl/selectDevice" -> getString(R.string.ccs_device_hide)
                                    "/page/centerControl/selectGroup" -> getString(R.string.ccs_group_hide)
                                    "/page/centerControl/selectScene" -> getString(R.string.ccs_scene_hide)
                                    else -> ""
                                }
                                // The same ArrayList cast requirement applies as for the in list.
                                outAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            // An error hides the out section just as an empty result does.
                            binding.clOut.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Works the same way as getDeviceList, using the view model's scene lists: code 0 fills the in
     * list, and code 1 fills the out section and its header.
     */
    private fun getSceneList(iotId: String) {
        val shownList = vm.getSceneList(iotId,0)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                shownList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // The result must cast to ArrayList, and null or empty switches to the
                            // placeholder.
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            if (list.isNullOrEmpty()) {
                                binding.ccsmartInEmpty.visibility = View.VISIBLE
                                binding.ccsmartInList.visibility = View.GONE
                            } else {
                                binding.ccsmartInEmpty.visibility = View.GONE
                                binding.ccsmartInList.visibility = View.VISIBLE
                                inAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            // An error shows the placeholder, just as an empty result does.
                            binding.ccsmartInEmpty.visibility = View.VISIBLE
                            binding.ccsmartInList.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
        // The hidden scenes decide whether clOut is visible at all.
        val hiddenList = vm.getSceneList(iotId,1)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                hiddenList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            if (list.isNullOrEmpty()) {
                                binding.clOut.visibility = View.GONE
                            } else {
                                binding.clOut.visibility = View.VISIBLE
                                binding.ccsmartOut.text = when(listType) {
                                    "/page/centerControl/selectDevice" -> getString(R.string.ccs_device_hide)
                                    "/page/centerControl/selectGroup" -> getString(R.string.ccs_group_hide)
                                    "/page/centerControl/selectScene" -> getString(R.string.ccs_scene_hide)
                                    else -> ""
                                }
                                outAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            // An error collapses the out section.
                            binding.clOut.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Works the same way as the other loaders, using the view model's group lists. It serves
     * selectGroup and every unknown route.
     */
    private fun getGroupList(iotId: String) {
        val shownList = vm.getGroupList(iotId,0)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                shownList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            // Cast and empty handling are the same as in the other in-list
                            // loaders.
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            if (list.isNullOrEmpty()) {
                                binding.ccsmartInEmpty.visibility = View.VISIBLE
                                binding.ccsmartInList.visibility = View.GONE
                            } else {
                                binding.ccsmartInEmpty.visibility = View.GONE
                                binding.ccsmartInList.visibility = View.VISIBLE
                                inAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            // An error falls back to the placeholder.
                            binding.ccsmartInEmpty.visibility = View.VISIBLE
                            binding.ccsmartInList.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
        // The hidden groups drive clOut and the out adapter.
        val hiddenList = vm.getGroupList(iotId,1)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                hiddenList.collect {
                    when(it.state.status) {
                        NetState.Status.SUCCESS -> {
                            val list = JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            if (list.isNullOrEmpty()) {
                                binding.clOut.visibility = View.GONE
                            } else {
                                binding.clOut.visibility = View.VISIBLE
                                binding.ccsmartOut.text = when(listType) {
                                    "/page/centerControl/selectDevice" -> getString(R.string.ccs_device_hide)
                                    "/page/centerControl/selectGroup" -> getString(R.string.ccs_group_hide)
                                    "/page/centerControl/selectScene" -> getString(R.string.ccs_scene_hide)
                                    else -> ""
                                }
                                outAdapter.notifyList(list as ArrayList<BaseBean>)
                            }
                        }
                        NetState.Status.FILTER ->{
                            JsonUtil.fromJsonMXList(it.data, BaseBean::class.java)
                            it.state.code
                            it.state.message
                        }
                        NetState.Status.ERROR -> {
                            it.state.code
                            it.state.message
                            it.data
                            // An error collapses the out section.
                            binding.clOut.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Both adapters always get the same enum, so items moved between them are handled as the same
     * kind. The mapping matches initData: any route other than device or scene is treated as
     * GROUP.
     */
    private fun setAdapterType(type: String) {
        when(type) {
            "/page/centerControl/selectDevice" -> {
                inAdapter.setListType(CCSmartEnum.DEVICE)
                outAdapter.setListType(CCSmartEnum.DEVICE)
            }
            "/page/centerControl/selectScene" -> {
                inAdapter.setListType(CCSmartEnum.SCENE)
                outAdapter.setListType(CCSmartEnum.SCENE)
            }
            else -> {
                inAdapter.setListType(CCSmartEnum.GROUP)
                outAdapter.setListType(CCSmartEnum.GROUP)
            }
        }
    }


}
