/*
 * Shows a full-screen, title-less dialog that lists scenes loaded through SceneViewModel and lets
 * the user pick several of them and hand them back to the caller. Setup runs in a fixed order: the
 * window is configured, the list and buttons are wired, listeners are attached, and then the paged
 * data starts flowing into the adapter. Each tap flips a bean's isSelected flag and keeps
 * selectedData in step with it. Confirming sends selectedData as a parcelable list under
 * "scene.bean.list" through the fragment result for REQUEST_KEY, or shows a toast if nothing is
 * picked.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.ToastUtil
import com.belderix.mxapp.base.utils.getScreenHeight
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.ChooseOneKeyAdapter
import com.belderix.mxapp.page.scene.databinding.DialogChooseOneKeyBinding
import kotlinx.coroutines.launch

class ChooseOneKeyDialog : DialogFragment() {

    companion object {
        /**
         * The caller must register a fragment-result listener under this key to receive the chosen
         * scenes.
         */
        const val REQUEST_KEY = "ChooseOneKeyDialog"
    }

    private lateinit var binding: DialogChooseOneKeyBinding

    private val vm by viewModels<SceneViewModel>()
    val adapter = ChooseOneKeyAdapter()
    /**
     * Chosen beans in tap order, kept in step with each bean's isSelected flag and sent unchanged
     * on confirm.
     */
    private val selectedData = arrayListOf<SceneBean>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogChooseOneKeyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initDialog()
        initView()
        // Listeners are attached before data loading starts, so the first refresh already reaches
        // the load-state listener.
        initEvent()
        initData()
    }

    private fun initDialog() {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(null)
        dialog?.window?.setDimAmount(0F)
        val height = getScreenHeight()
        // Sets full width and a height equal to the screen's height, so the dialog covers the
        // screen instead of wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { dismiss() }

        binding.tvRight.setOnClickListener { setResult() }

        binding.rvOneKeyList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvOneKeyList.adapter = adapter
    }

    private fun initEvent() {
        adapter.addLoadStateListener { loadStates ->
            if (loadStates.refresh is LoadState.NotLoading || loadStates.refresh is LoadState.Error) {
                val hasData = adapter.itemCount > 0
                if (hasData) {
                    binding.emptyView.visibility = View.GONE
                    binding.tvRight.visibility = View.VISIBLE
                } else {
                    binding.emptyView.visibility = View.VISIBLE
                    binding.tvRight.visibility = View.GONE
                }
            }
        }
        adapter.setItemClickListener { position, sceneBean ->
            if (sceneBean.isSelected != true) {
                sceneBean.isSelected = true
                selectedData.add(sceneBean)
            } else {
                sceneBean.isSelected = false
                // Matches by id rather than by reference, so the entry is removed even if the list
                // holds a different instance with the same id.
                selectedData.removeIf { it.id == sceneBean.id }
            }
            // Only the tapped row is rebound so that it shows its new flag.
            adapter.notifyItemChanged(position)
        }
    }


    private fun initData() {
        lifecycleScope.launch {
            // collect suspends for as long as the flow keeps emitting, and it ends when
            // lifecycleScope is cancelled as the fragment is destroyed.
            vm.getSceneList("one_click").collect { pagingData ->
                adapter.submitDataClick(pagingData)
            }
        }
    }

    private fun setResult() {
        // With nothing selected the dialog stays open and the user is asked to choose.
        if (selectedData.size > 0) {
            dismiss()
            val bundle = Bundle()
            bundle.putParcelableArrayList("scene.bean.list", selectedData)
            setFragmentResult(REQUEST_KEY, bundle)
        } else {
            ToastUtil.showLongToast(requireActivity(), getString(R.string.mx_scene_select))
        }
    }
}
