/*
 * Screen callbacks the home guide presenter uses for loading, errors and home results.
 */
package com.belderix.bta.page.device.home.guide.view

interface IHomeGuideView {
    fun showLoading()
    fun hideLoading()
    fun showToast(msg: String)
    fun showErrorView()
    fun addHomeSuccess(homeId: String)
    fun showHomeInfo()
    fun updateNameSuccess(name: String)
}
