/*
 * Renders one pairing row per PairDeviceBean given to setData. Each bean's pairState becomes a
 * status text, a state icon and a failure label. stateText maps every state to its string and is
 * also used by PairFailedActivity.
 */
package com.belderix.mxapp.page.pair.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import coil.load
import com.belderix.lib.api.pair.bean.PairDeviceBean
import com.belderix.lib.api.pair.consts.PairState
import com.belderix.lib_http.adapter.BaseViewHolder
import com.belderix.mxapp.base.adapter.BaseItemClickAdapter
import com.belderix.mxapp.page.pair.R
import com.belderix.mxapp.page.pair.databinding.ItemPairingBinding

/** The devices being paired, each with its pairing state. */
class PairingAdapter : BaseItemClickAdapter<ItemPairingBinding>() {
    val data = mutableListOf<PairDeviceBean>()

    fun setData(list: List<PairDeviceBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getViewBinding(parent: ViewGroup) =
        ItemPairingBinding.inflate(LayoutInflater.from(parent.context), parent, false)

    override fun onBindViewHolder(holder: BaseViewHolder<ItemPairingBinding>, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = data[position]
        val b = holder.binding
        b.icon.load(bean.image)
        b.name.text = bean.name
        // A null state reads as the IDLE text, while the icon below falls into the loading case.
        b.tvState.setText(stateText(bean.pairState ?: PairState.IDLE))
        // The failure label shows only for PAIR_STATE_FAIL; null and every other state hide it.
        b.tvFailed.visibility = if (bean.pairState == PairState.PAIR_STATE_FAIL) View.VISIBLE else View.GONE
        b.ivState.setImageResource(
            when (bean.pairState) {
                PairState.PAIR_STATE_SUCCESS -> R.drawable.ic_successful
                PairState.PAIR_STATE_FAIL -> R.drawable.ic_exclamation_point
                else -> R.drawable.ic_loading
            }
        )
    }
}

/** The words the app shows for a pairing state. */
fun stateText(state: PairState) = when (state) {
    // The when has no else branch, so as an expression it must cover every PairState value, and a
    // new state needs a line here.
    PairState.IDLE -> R.string.mx_pair_state_idle
    PairState.PAIR_STATE_START -> R.string.mx_pair_state_start
    PairState.PAIR_STEP_GET_QUADRUPLES -> R.string.mx_pair_state_quadruples
    PairState.PAIR_STEP_SET_WIFI -> R.string.mx_pair_state_wifi
    PairState.BINDING -> R.string.mx_pair_state_binding
    PairState.SYNCING -> R.string.mx_pair_state_syncing
    PairState.PAIR_STATE_SUCCESS -> R.string.mx_add_success
    PairState.PAIR_STATE_FAIL -> R.string.mx_pair_state_fail
}
