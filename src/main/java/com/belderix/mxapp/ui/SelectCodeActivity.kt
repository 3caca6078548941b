/*
 * Lists every country from "countrys.json" sorted by initial, with section titles from
 * RegionTitleItemDecoration and a sidebar of the initials that occur. The language check chooses
 * pinyin in Chinese mode and en_name otherwise. The sort, sidebar letters and sidebar lookup all
 * use the same choice and must stay in step. Touching a letter scrolls to the first row with that
 * initial. Picking a row saves its iso3 code and closes the screen, and the search button opens
 * the search screen and finishes this one.
 */
package com.belderix.mxapp.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.lib_router_api.MxRouter
import com.belderix.mxapp.R
import com.belderix.mxapp.adapter.RegionAdapter
import com.belderix.mxapp.adapter.RegionTitleItemDecoration
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.CountryBean
import com.belderix.mxapp.base.utils.AssetsUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.databinding.ActivitySelectRegionCodeBinding

class SelectCodeActivity : MXBusinessActivity<ActivitySelectRegionCodeBinding>() {
    /**
     * Parsed lazily, on first access from parseCountry; it is null when parsing gives nothing.
     */
    private val countrys: List<CountryBean>? by lazy {
        JsonUtil.fromJsonToArray(AssetsUtil.readJsonFromAssets(this, "countrys.json"), CountryBean::class.java)
    }
    private val adapter by lazy { RegionAdapter() }
    override fun getLayoutBinding(): ActivitySelectRegionCodeBinding = ActivitySelectRegionCodeBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left {
            finish()
        }

        val manager = LinearLayoutManager(this)
        binding.rvRegion.layoutManager = manager
        binding.rvRegion.adapter = adapter
        val isZh = LanguageUtil.isZh()
        // Scroll the list to the entry whose initial matches the touched sidebar letter
        binding.sidebar.setOnTouchLetterListener {
            // Stays -1 when no row starts with the touched letter, and then no scroll happens.
            var position = -1
            // Stops at the first entry whose initial matches.
            for ((index, i) in adapter.getList().withIndex()) {
                // Each name must be non-empty, because its first character is read to compare with
                // the sidebar letter.
                val letter = (if (isZh) i.pinyin else i.en_name)[0].toString().uppercase()
                if (letter == it) {
                    position = index
                    break
                }
            }
            if (position != -1) {
                // An offset of 0 puts the matching row at the top of the visible list.
                manager.scrollToPositionWithOffset(position, 0)
            }
        }
        binding.btnSearch.setOnClickListener {
            MxRouter.build("/page_count/AccountRegionSearchActivity").navigation(this)
            // Finishing here means backing out of the search screen does not come back to this
            // list.
            finish()
        }
        adapter.setItemClickListener { _, regionBean ->
            LoginManager.saveSelectRegionCode(regionBean.iso3)
            finish()
        }
        parseCountry()
    }

    private fun parseCountry() {
        val countrys = ArrayList<CountryBean>()
        val isZh = LanguageUtil.isZh()
        this@SelectCodeActivity.countrys?.let {
            countrys.addAll(it)
        }
        // sortBy is stable and keys only on the first character, so countries with the same
        // initial keep their asset order.
        if (countrys.size > 1) {
            countrys.sortBy {
                if (isZh) it.pinyin[0] else it.en_name[0]
            }
        }
        // The decoration gets the same sorted list that the adapter shows.
        val itemDecoration = RegionTitleItemDecoration(this@SelectCodeActivity, countrys)
        itemDecoration.backgroundColor(R.color.color_00afff_a8).textColor(R.color.global_primary_text_color)
        binding.rvRegion.addItemDecoration(itemDecoration)

        adapter.setData(countrys)

        // The set drops repeated initials; the sidebar shows them in alphabetical order.
        val sets = HashSet<String>()
        for (i in adapter.getList()) {
            sets.add(
                if (isZh)
                    i.pinyin[0].toString().uppercase()
                else
                    i.en_name[0].toString().uppercase()
            )
        }

        // Sorting gives the sidebar alphabetical order; initials {"Z","A","C"} become A, C, Z.
        binding.sidebar.letters = sets.sorted().toTypedArray()
    }
}
