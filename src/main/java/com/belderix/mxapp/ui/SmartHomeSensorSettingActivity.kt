package com.belderix.mxapp.ui

import com.belderix.mxapp.R
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.databinding.ActivityTitlePageBinding

/**
 * The sensors shown on the home page: a route of the app table that nothing in the app opens; the page shows its title.
 */
class SmartHomeSensorSettingActivity : MXBusinessActivity<ActivityTitlePageBinding>() {

    override fun getLayoutBinding(): ActivityTitlePageBinding = ActivityTitlePageBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.left { finish() }.title(getString(R.string.mx_smart_home_sensor_setting))
    }
}
