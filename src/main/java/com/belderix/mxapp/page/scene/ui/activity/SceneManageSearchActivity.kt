/*
 * Lets the user search the scenes of one type by name and open the chosen scene for editing.
 * onInit needs a sceneType extra; it sets up the search box and then starts collecting the view
 * model's scene-list flow. Each successful result is parsed and appended to sceneList, and the
 * text already typed is filtered again. Every text change runs searchResult, which filters
 * sceneList and shows either the matching list or the empty view. Clicks on results return a
 * position into the adapter's current list, and goSceneSetting uses it to route to the manual or
 * automatic scene screen.
 */
package com.belderix.mxapp.page.scene.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.vm.SceneViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.SceneBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.generateShape
import com.belderix.mxapp.page.scene.R
import com.belderix.mxapp.page.scene.adapter.SceneManagerAdapter
import com.belderix.mxapp.page.scene.databinding.ActivitySceneManageSearchBinding
import kotlinx.coroutines.launch

class SceneManageSearchActivity : MXBusinessActivity<ActivitySceneManageSearchBinding>() {
    private val viewModel: SceneViewModel by viewModels()

    /**
     * Only the second callback is handled here: it receives the clicked position and passes it to
     * goSceneSetting.
     */
    private val adapter by lazy {
        SceneManagerAdapter({
        }, {
            goSceneSetting(it)
        })
    }
    /**
     * Holds every scene parsed from successful loads. searchResult always filters this full list
     * and never the adapter's list.
     */
    private val sceneList: MutableList<SceneBean> by lazy {
        mutableListOf()
    }

    override fun getLayoutBinding(): ActivitySceneManageSearchBinding {
        return ActivitySceneManageSearchBinding.inflate(layoutInflater)
    }

    //初始化view
    override fun onInit() {
        initView()
        initEvent()
        // A null or empty sceneType closes the screen before any request is made. The return
        // inside apply leaves onInit itself.
        intent.getStringExtra("sceneType").apply {
            if (this.isNullOrEmpty()) {
                finish()
                return
            }
            getSceneList(this)
        }
    }

    private fun initView() {
        binding.etSearch.background =
            generateShape(
                getColor(R.color.global_background_cancel_color),
                20
            )
        binding.deviceList.layoutManager = LinearLayoutManager(this)
        binding.deviceList.adapter = adapter
        // Focusing the field on start lets the user begin typing a keyword at once.
        binding.etSearch.requestFocus()

        // Tints the empty-view icon with the app's configured theme color.
        val themeColor = ContextCompat.getColor(applicationContext, AppConfigManager.appColorRes)
        binding.emptyView.setIconColor(themeColor)
    }

    private fun initEvent() {
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val searchKey = s.toString()
                // The clear button shows only while there is text. Its setText("") runs
                // afterTextChanged again, so clearing also resets the results.
                binding.clearText.visibility = if (searchKey.isEmpty()) View.GONE else View.VISIBLE
                searchResult(searchKey)
            }
        })
        binding.cancel.setOnClickListener {
            finish()
        }
        binding.clearText.setOnClickListener {
            binding.etSearch.setText("")
        }
    }

    private fun getSceneList(type: String) {
        val flow = viewModel.getSceneList(type, 1)
        // Collect the scene list while the activity is at least CREATED
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                flow.collect {
                    when (it.state.status) {
                        NetState.Status.SUCCESS -> {
                            JsonUtil.fromJsonMXList(it.data,SceneBean::class.java)?.let { list ->
                                sceneList.addAll(list)
                                // Filtering again with the current text shows matches even if the
                                // user typed before the data arrived.
                                searchResult(binding.etSearch.text.toString())
                            }
                        }
                        NetState.Status.FILTER -> {
                            val data = JsonUtil.fromJsonMXList(it.data,SceneBean::class.java)
                            val code = it.state.code
                            val msg = it.state.message
                        }
                        NetState.Status.ERROR -> {
                            val code = it.state.code
                            val message = it.state.message
                            val data = it.data

                            // The server message is shown as a toast only when onException returns
                            // false for this code.
                            if (!onException(code)) {
                                showToast(message.toString())
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    private fun searchResult(keyword: String) {
        // An empty keyword gives no results, so the empty view appears instead of the full list.
        val lst = if (keyword.isEmpty()){
            listOf()
        }else{
            val result = mutableListOf<SceneBean>()
            for (item in sceneList) {
                // The match ignores case, so "light" matches "Night Lights". A scene with a null
                // name never matches.
                if (item.name?.contains(keyword, true) == true) {
                    result.add(item)
                }
            }
            result
        }
        if (lst.isEmpty()) {
            binding.tvSearchResult.visibility = View.GONE
            binding.deviceList.visibility = View.GONE
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.tvSearchResult.visibility = View.VISIBLE
            binding.deviceList.visibility = View.VISIBLE
            binding.emptyView.visibility = View.GONE
            // Only a non-empty result reaches the adapter. An empty result just hides the list, so
            // the adapter keeps its previous data.
            adapter.setData(lst)
        }
    }

    fun goSceneSetting(pos: Int) {
        // pos indexes the adapter's filtered list, which differs from sceneList, so the scene must
        // be looked up through the adapter.
        adapter.getList()[pos].run {
            // "one_click" scenes open the manual scene screen. Every other type opens the
            // automatic scene screen, which receives its own type.
            if (this.scene_type == "one_click"){
                MxRouter.build("/page/scene/ManualSceneActivity")
                    .withInt("scene.id", this.scene_id)
                    .withString("sceneType", "one_click")
                    .navigation(this@SceneManageSearchActivity)
            }else{
                MxRouter.build("/page/scene/AutoSceneActivity")
                    .withInt("scene.id", this.scene_id)
                    .withString("sceneType", this.scene_type)
                    .navigation(this@SceneManageSearchActivity)
            }
        }
    }

}
