/*
 * Each request first sets its LiveData to LOADING, then passes that LiveData and the repository's
 * answer to launchFlowUnit, so observers see LOADING before any result.
 */
package com.belderix.lib.api.mine.vm

import androidx.lifecycle.MutableLiveData
import com.belderix.lib.api.account.api.AccountRepository
import com.belderix.lib.api.mine.api.MineRepository
import com.belderix.lib_http.response.NetState
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel

/** The mine pages: app upgrade check and the agreement documents. */
class UserViewModel : BaseViewModel() {
    private val repository by lazy { MineRepository() }
    /**
     * The documents come from the account repository, not from MineRepository.
     */
    private val accountRepository by lazy { AccountRepository() }

    val checkAppUpgradeState = MutableLiveData<NetStateResponse<String>>()
    val docInfoState = MutableLiveData<NetStateResponse<String>>()

    fun checkAppVersion() = launchMain {
        // LiveData.value may only be set on the main thread; the LOADING state is set before the
        // request suspends.
        checkAppUpgradeState.value = NetStateResponse(NetState.LOADING)
        launchFlowUnit(checkAppUpgradeState, repository.checkAppVersion())
    }

    /** The document of [type], as the login page asks it (/app/v1/help/docInfo). */
    fun docInfo(type: Int) = launchMain {
        docInfoState.value = NetStateResponse(NetState.LOADING)
        launchFlowUnit(docInfoState, accountRepository.docInfo(mutableMapOf("type" to type)))
    }
}
