/*
 * Loads the recommended scenes from a bundled JSON asset into a list; a tap on one opens the room
 * choice with that bean as an extra. It loads once on init and again whenever onRefresh is called
 * through IRefresh, rereading the asset each time.
 */
package com.belderix.mxapp.page.scene.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.mxapp.base.base.MXBusinessFragment
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.scene.adapter.RecommendSceneAdapter
import com.belderix.mxapp.page.scene.callback.IRefresh
import com.belderix.mxapp.page.scene.databinding.FragmentRecommendSceneBinding
import com.belderix.mxapp.page.scene.ui.activity.RecommendSceneRoomActivity

/**
 * The recommended page of the scenes tab: the scenes of assets/recommend_scenes.json (the cloud API has no list of
 * them); a tap opens the room choice (RecommendSceneRoomActivity) with the scene as recommend.scene.bean.
 */
class RecommendSceneFragment : MXBusinessFragment<FragmentRecommendSceneBinding>(), IRefresh {
    /**
     * The adapter is built with the fragment, but its click calls requireContext, which only works
     * while the fragment is attached. The bean goes into the Intent through putExtra, so its type
     * must be one that putExtra accepts.
     */
    private val adapter = RecommendSceneAdapter { bean ->
        startActivity(Intent(requireContext(), RecommendSceneRoomActivity::class.java).putExtra("recommend.scene.bean", bean))
    }

    override fun getLayoutBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentRecommendSceneBinding.inflate(inflater, container, false)

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        binding.sceneList.layoutManager = LinearLayoutManager(requireContext())
        binding.sceneList.adapter = adapter
        onRefresh()
    }

    override fun onRefresh() {
        // Reads the whole asset on the calling thread; use closes the reader even if reading
        // fails.
        val json = requireContext().assets.open("recommend_scenes.json").bufferedReader().use { it.readText() }
        // A null parse shows an empty list instead.
        adapter.setData(JsonUtil.fromJsonMXList(json, RecommendSceneBean::class.java).orEmpty())
    }
}
