/*
 * Drives an IHomeGuideView through HomeManagerModel calls: getHomeNum shows loading, fetches the
 * homes, and then either stores the first home's id as current or creates a home. Every reply goes
 * through callBack, which switches to the UI thread and hides loading before acting. attachView
 * should come first; without a view the requests still run but nothing is shown.
 */
package com.belderix.bta.page.device.home.guide.presenter

import com.alibaba.fastjson.JSON
import com.aliyun.alink.linksdk.tools.ThreadTools
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.page.device.home.guide.view.IHomeGuideView
import com.belderix.bta.page.device.home.model.HomeManagerModel
import belderix.sdk.ilop.belderix_component.utils.MXPreference

/**
 * First-home guide: a user who has a home goes on to it; one without gets a home made and shown.
 * Code 10401 (signed out) shows the error view.
 */
class HomeGuidePresenter {
    private var view: IHomeGuideView? = null
    private val model = HomeManagerModel.getInstance()

    fun attachView(view: IHomeGuideView) {
        this.view = view
    }

    fun getHomeNum() {
        view?.showLoading()
        model.getHomeListData(callBack { data ->
            val homes = JSON.parseObject(data.toString()).getJSONArray("data")
            // A missing or empty "data" array means no home yet, so one named "My Home" is
            // created; otherwise the first entry becomes the current home.
            if (homes.isNullOrEmpty()) addHome() else {
                MXPreference.setCurrentHomeId(homes.getJSONObject(0).getString("homeId"))
                view?.showHomeInfo()
            }
        })
    }

    private fun addHome(name: String = "My Home") = model.addHomeInfo(name, callBack { data ->
        MXPreference.setCurrentHomeId(data.toString())
        view?.addHomeSuccess(data.toString())
        view?.updateNameSuccess(name)
    })

    fun updateHomeName(homeId: String, name: String) {
        view?.showLoading()
        model.updateHomeName(homeId, name, null, callBack { view?.updateNameSuccess(name) })
    }

    private fun callBack(onData: (Any?) -> Unit) = object : ApiDataCallBack<Any?> {
        override fun onSuccess(data: Any?) = ThreadTools.runOnUiThread { view?.hideLoading(); onData(data) }
        override fun onFail(errorCode: Int, msg: String?) = ThreadTools.runOnUiThread {
            view?.hideLoading()
            // Other codes show the server message, or "" when there is none.
            if (errorCode == 10401) view?.showErrorView() else view?.showToast(msg ?: "")
        }
    }
}
