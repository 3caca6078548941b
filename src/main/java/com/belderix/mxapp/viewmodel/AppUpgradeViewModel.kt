/*
 * Asks the repository whether an upgrade exists for a given version and publishes the wrapped
 * network result through LiveData for observers.
 */
package com.belderix.mxapp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.lib_http.vm.BaseViewModel
import com.belderix.mxapp.base.bean.AppUpgradeBean
import com.belderix.mxapp.repository.MainRepository

class AppUpgradeViewModel : BaseViewModel() {
    /**
     * Built lazily, on the first update check.
     */
    private val repository: MainRepository by lazy { MainRepository() }

    //app升级
    val appUpdateState = MutableLiveData<NetStateResponse<AppUpgradeBean>>()

    fun checkAppUpdate(version: String) {
        launchMain {
            val netResponse = repository.checkUpdateApp(version)
            // postValue hands the result to observers on the main thread, whatever thread runs
            // this block.
            appUpdateState.postValue(netResponse)
        }
    }
}
