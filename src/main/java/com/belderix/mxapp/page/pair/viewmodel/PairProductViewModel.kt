package com.belderix.mxapp.page.pair.viewmodel

import com.belderix.lib.api.pair.api.AppPairRepository
import com.belderix.lib_http.vm.BaseViewModel

/** The product catalogue of the product picker. */
class PairProductViewModel : BaseViewModel() {
    private val repository by lazy { AppPairRepository() }

    fun findProducts() = launchFlow { repository.findProduct() }
}
