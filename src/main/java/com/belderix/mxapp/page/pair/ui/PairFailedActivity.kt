/*
 * Fills a pairing-row layout, used as the whole screen, from the intent extras and closes on any
 * tap.
 */
package com.belderix.mxapp.page.pair.ui

import android.view.View
import coil.load
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.mxapp.base.base.MXBusinessActivity
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.adapter.stateText
import com.belderix.mxapp.page.pair.databinding.ItemPairingBinding

/** One device's pairing result: its icon and name (extras "icon", "name") and the last step it reached ("state"). */
class PairFailedActivity : MXBusinessActivity<ItemPairingBinding>() {
    override fun getLayoutBinding() = ItemPairingBinding.inflate(layoutInflater)

    override fun onInit() {
        // A missing or non-PairState extra gives null: the state text is cleared, and the failure
        // label and exclamation icon show.
        val state = intent.getSerializableExtra("state") as? PairState
        binding.icon.load(intent.getStringExtra("icon"))
        binding.name.text = intent.getStringExtra("name")
        binding.tvState.text = state?.let { getString(stateText(it)) }
        // Only PAIR_STATE_SUCCESS hides the label and shows the tick; every other state,
        // in-progress ones included, shows as failed.
        binding.tvFailed.visibility = if (state == PairState.PAIR_STATE_SUCCESS) View.GONE else View.VISIBLE
        binding.ivState.setImageResource(if (state == PairState.PAIR_STATE_SUCCESS) R.drawable.ic_successful else R.drawable.ic_exclamation_point)
        binding.root.setOnClickListener { finish() }
    }
}
