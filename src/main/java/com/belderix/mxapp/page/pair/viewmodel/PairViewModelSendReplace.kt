/*
 * Forwards a received device rule, with the UUID and bind parameters, to sendReplaceInfo; a null
 * rule publishes failure instead.
 */
package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.consts.PairState
import com.belderix.mxapp.base.bean.DeviceRuleBean
import kotlin.jvm.internal.Ref

internal class PairViewModelSendReplace(
    private val viewModel: PairViewModel,
    private val uuid: Ref.ObjectRef<String>,
    private val bindParams: MutableMap<String, Any>
) : (DeviceRuleBean?) -> Unit {
    override fun invoke(t: DeviceRuleBean?) {
        if (t == null) {
            viewModel._pairState.value = PairState.PAIR_STATE_FAIL
            return
        }
        // The UUID reference is read when the rule arrives, not at construction.
        viewModel.sendReplaceInfo(
            uuid.element,
            bindParams,
            t,
        )
    }
}
