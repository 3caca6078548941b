/*
 * Shows one image from the intent under a titled top bar whose left button closes the screen.
 */
package com.belderix.mxapp.page.pair.ui

import coil.load
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ActivityPairGuidePicBinding

/** The pairing guide's help picture (extra "image"). */
class PairGuideHelpActivity : MXBusinessActivity<ActivityPairGuidePicBinding>() {
    override fun getLayoutBinding() = ActivityPairGuidePicBinding.inflate(layoutInflater)

    override fun onInit() {
        binding.toolbar.title(getString(R.string.mx_pair_guide_help)).left { finish() }
        // A missing extra passes null to the loader.
        binding.ivGuide.load(intent.getStringExtra("image"))
    }
}
