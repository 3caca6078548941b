/*
 * Lists the sections of the home page in two lists, rooms and the rest, and opens each section's
 * edit page on a tap. Each onResume asks the view model for the home data again. The homeDate
 * observer set up in onInit keeps only the section titles and hands each group to its
 * SectionAdapter, which replaces its rows. The home passed in the intent only titles the page and
 * enables the settings action.
 */
package com.belderix.mxapp.page.smarthome.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib.api.home.bean.HomeBean
import com.belderix.lib.api.smart_home.viewmodel.SmartHomeViewModel
import com.belderix.lib_http.adapter.BaseAdapter
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.DataListTitleBean
import com.belderix.mxapp.base.utils.AppConfigManager
import com.belderix.mxapp.page.home.ui.HomeEditActivity
import com.belderix.mxapp.page.smarthome.adapter.sectionName
import com.belderix.mxapp.page.smarthome.R
import com.belderix.page.smarthome.databinding.ActivitySmarthomeEditSortBinding
import com.belderix.page.smarthome.databinding.ItemSmarthomeEditBinding

/**
 * The home tab's edit page (its home-edit entry, extra "home.bean"): the rooms it shows, each opening
 * SmartHomeEditAreaActivity, and its other sections, each opening the page its title opens on the
 * tab. The toolbar action opens the settings of the home (HomeEditActivity).
 */
class SmartHomeEditActivity : MXBusinessActivity<ActivitySmarthomeEditSortBinding>() {
    /**
     * Source of homeDate, which findHomeData fills.
     */
    private val viewModel: SmartHomeViewModel by viewModels()
    /**
     * Rooms (type 0) go to areaAdapter; every other section type goes to favoriteAdapter.
     */
    private val areaAdapter = SectionAdapter()
    private val favoriteAdapter = SectionAdapter()

    override fun getLayoutBinding() = ActivitySmarthomeEditSortBinding.inflate(layoutInflater)

    override fun onInit() {
        // Without a home extra, the title falls back to the saved home name and no settings action
        // is set.
        val home: HomeBean? = intent.getParcelableExtra("home.bean")
        binding.toolbar.title(home?.name ?: AppConfigManager.useHomeName).left { onBackPressed() }
        home?.let { binding.toolbar.rightText(getString(R.string.mx_home_setting)).right {
            startActivity(Intent(this, HomeEditActivity::class.java).putExtra("home.bean", it))
        } }
        binding.rvArea.layoutManager = LinearLayoutManager(this)
        binding.rvArea.adapter = areaAdapter
        binding.rvFavorite.layoutManager = LinearLayoutManager(this)
        binding.rvFavorite.adapter = favoriteAdapter
        // This page shows only the two lists, so the list of hidden sections and its title stay
        // gone.
        binding.titleNotDisplay.visibility = View.GONE
        binding.rvNotDisplay.visibility = View.GONE
        viewModel.homeDate.observe(this) { rows ->
            val (rooms, others) = rows.orEmpty().filterIsInstance<DataListTitleBean>().partition { it.type == 0 }
            areaAdapter.show(rooms)
            favoriteAdapter.show(others)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings back counts that changed on the pages this one opens.
        viewModel.findHomeData(AppConfigManager.useHomeId, 1)
    }

    private fun open(section: DataListTitleBean) {
        // Types other than 0, 2, 3 and 4 open nothing.
        when (section.type) {
            // A section without room data sends id -1 and an empty name.
            0 -> startActivity(Intent(this, SmartHomeEditAreaActivity::class.java)
                .putExtra("room_id", section.extendedId ?: -1).putExtra("room_name", section.title ?: ""))
            2 -> MxRouter.build("/page/share/DeviceShareListActivity").navigation(this)
            3 -> MxRouter.build("/page/smarthome/SmartHomeEditFavoriteDeviceActivity").navigation(this)
            4 -> MxRouter.build("/page/smarthome/SmartHomeEditFavoriteSceneActivity").navigation(this)
        }
    }

    /** One row a section: its name and item count; a tap opens its edit page. */
    private inner class SectionAdapter : BaseAdapter<ItemSmarthomeEditBinding>() {
        private var sections: List<DataListTitleBean> = emptyList()

        /**
         * The new list replaces the old one whole, without diffing.
         */
        fun show(list: List<DataListTitleBean>) { sections = list; notifyDataSetChanged() }

        override fun getItemCount() = sections.size

        override fun getViewBinding(parent: ViewGroup) =
            ItemSmarthomeEditBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        override fun onBindViewHolder(holder: BaseViewHolder<ItemSmarthomeEditBinding>, position: Int) {
            val section = sections[position]
            holder.binding.tvTitle.text = section.sectionName(this@SmartHomeEditActivity)
            holder.binding.tvDesc.text = section.dataCount.toString()
            // These lists are not sortable, so the drag handle is hidden.
            holder.binding.ivDrag.visibility = View.GONE
            holder.binding.root.setOnClickListener { open(section) }
        }
    }
}
