package com.belderix.mxapp.page.scene.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.belderix.mxapp.page.scene.callback.IRefresh

/**
 * The recommended page of the scenes tab. The cloud API of the checkout has no list of recommended
 * scenes, so the page stays empty.
 */
class RecommendSceneFragment : Fragment(), IRefresh {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onRefresh() {}
}
