package com.belderix.mxapp.page.scene.ui.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.belderix.mxapp.page.scene.callback.IRefresh

/** The pages of the scenes tab, in the order of its tabs. */
class SceneViewPagerAdapter(private val pages: List<IRefresh>, host: Fragment) : FragmentStateAdapter(host) {
    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position] as Fragment
}
