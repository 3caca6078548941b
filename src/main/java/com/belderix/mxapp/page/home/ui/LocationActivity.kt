/*
 * Reads three trimmed fields and sends them with the home ID through viewModel.updateFamilyName.
 * On success it posts a LocationBean on the bus and closes. The posted bean is the one parsed from
 * the response data, or the one built from the inputs when parsing gives null.
 */
package com.belderix.mxapp.page.home.ui

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.belderix.lib.api.home.bean.LocationBean
import com.belderix.lib.api.home.vm.HomeViewModel
import com.belderix.lib_http.response.NetState
import com.belderix.lib_utils.LiveDataBus
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.base.utils.JsonUtil
import com.belderix.mxapp.page.home.R
import com.belderix.mxapp.page.home.databinding.ActivityLocationBinding
import kotlinx.coroutines.launch

/**
 * The place of home "home.id": country, province and city. Saved to the home, then told on the
 * "location.selected" bus, which the home settings show.
 */
class LocationActivity : MXBusinessActivity<ActivityLocationBinding>() {
    private val viewModel: HomeViewModel by viewModels()

    override fun getLayoutBinding() = ActivityLocationBinding.inflate(layoutInflater)

    override fun onInit() = binding.btnSave.setOnClickListener { save() }

    private fun save() {
        // Each input is trimmed and an empty result is mapped to null; for example, "  " becomes
        // null, so the check below rejects fields that hold only whitespace.
        val (country, province, city) = listOf(binding.etCountry, binding.etProvince, binding.etCity).map { it.text.toString().trim().ifEmpty { null } }
        if (country == null || province == null || city == null) return showToast(getString(R.string.mx_no_input))
        val place = LocationBean(null, country, province, city)
        // home_id is -1 when the intent carries no home.id.
        val param = mapOf("home_id" to intent.getIntExtra("home.id", -1), "country_name" to (country ?: ""),
            "province_name" to (province ?: ""), "city_name" to (city ?: ""))
        lifecycleScope.launch {
            viewModel.updateFamilyName(param).collect {
                // LOADING shows the indicator; any other state hides it.
                loading(it.state.status == NetState.Status.LOADING)
                when (it.state.status) {
                    NetState.Status.SUCCESS -> {
                        // Falls back to place when JsonUtil.fromJson returns null for it.data.
                        LiveDataBus.with<LocationBean>("location.selected").postValue(JsonUtil.fromJson(it.data, LocationBean::class.java) ?: place)
                        finish()
                    }
                    NetState.Status.ERROR -> if (!onException(it.state.code)) showToast(it.state.message)
                    else -> {}
                }
            }
        }
    }
}
