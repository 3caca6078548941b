/*
 * Lets the user filter the countries read from the "countrys.json" asset by typing, then saves the
 * chosen entry's iso3 code through LoginManager and closes. onInit sets up the listeners and ends
 * by calling getCountryList, which fills regionList once. Each text change then calls
 * searchResult, which filters that list and passes the matches to the adapter. Clearing the field
 * hides the clear button and resets the adapter.
 */
package com.belderix.mxapp.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belderix.mxapp.adapter.RegionAdapter
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.bean.CountryBean
import com.belderix.mxapp.base.utils.AssetsUtil
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.base.utils.LanguageUtil
import com.belderix.mxapp.base.utils.LoginManager
import com.belderix.mxapp.databinding.ActivitySearchRegionBinding

class AccountRegionSearchActivity : MXBusinessActivity<ActivitySearchRegionBinding>() {
    private val adapter by lazy { RegionAdapter() }
    /**
     * Filled only by getCountryList and read by searchResult, so if parsing fails, every search
     * comes back empty.
     */
    private val regionList = mutableListOf<CountryBean>()
    override fun getLayoutBinding(): ActivitySearchRegionBinding = ActivitySearchRegionBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.tvCancel.setOnClickListener {
            finish()
        }

        binding.ivClear.setOnClickListener {
            binding.etSearch.setText("")
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Emptiness is tested on the raw text, so spaces alone count as input; trimmed to
                // "", that key matches every entry, because any string contains "".
                s.toString().let {
                    if (it.isEmpty()) {
                        binding.ivClear.visibility = View.GONE
                        adapter.setData(null)
                    } else {
                        binding.ivClear.visibility = View.VISIBLE
                        searchResult(it.trim())
                    }
                }
            }
        })
        binding.rvRegion.layoutManager = LinearLayoutManager(this)
        binding.rvRegion.adapter = adapter
        // Choosing a row saves its iso3 code and closes the screen; the code is stored, not handed
        // back to the caller.
        adapter.setItemClickListener { _, regionBean ->
            LoginManager.saveSelectRegionCode(regionBean.iso3)
            finish()
        }
        getCountryList()
    }

    private fun searchResult(key: String) {
        // In Chinese mode a match is a case-sensitive hit in zh_name or a case-insensitive hit in
        // pinyin, so "ZHONG" finds pinyin "zhongguo"; otherwise only en_name is checked, ignoring
        // case.
        val isZh = LanguageUtil.isZh()
        val result = regionList.filter {
            if (isZh) {
                it.zh_name.contains(key) || it.pinyin.contains(key, true)
            } else {
                it.en_name.contains(key, true)
            }
        }
        adapter.setData(result)
    }

    private fun getCountryList() {
        // A null parse result is skipped, so regionList stays empty and no error is raised.
        JsonUtil.fromJsonToArray(AssetsUtil.readJsonFromAssets(this, "countrys.json"), CountryBean::class.java)?.let {
            regionList.addAll(it)
        }
    }
}
