/*
 * Wraps the mesh-network-key request in an RxJava Observable: the request goes out through
 * BaseApiClient on subscription, and the reply is parsed into GetMeshNetKey and emitted once in an
 * MXBaseBean before completion, while a failure becomes an error.
 */
package belderix.sdk.ilop.belderix_component.ilop

import belderix.sdk.ilop.belderix_component.http.base.MXBaseBean
import belderix.sdk.ilop.belderix_component.http.bean.GetMeshNetKey
import com.alibaba.fastjson.JSON
import com.belderix.bta.base.ApiDataCallBack
import com.belderix.bta.network.BaseApiClient
import io.reactivex.Observable

/** The component's API calls as Observables. */
object HttpHelper {
    class Service {
        fun getMeshNetwork(homeId: String): Observable<MXBaseBean<GetMeshNetKey>> = Observable.create { emitter ->
            BaseApiClient.send("/living/mesh/network/get", "1.0.0", mapOf("homeId" to homeId), object : ApiDataCallBack<Any?> {
                override fun onSuccess(data: Any?) {
                    // The code can be BaseApiClient.SUCCESS here because BaseApiClient calls
                    // onSuccess only for code 200.
                    emitter.onNext(MXBaseBean(BaseApiClient.SUCCESS, null, JSON.parseObject(data.toString(), GetMeshNetKey::class.java)))
                    emitter.onComplete()
                }

                // The message joins code and text, so code 500 with "busy" gives "500 busy".
                override fun onFail(errorCode: Int, msg: String?) = emitter.onError(RuntimeException("$errorCode $msg"))
            })
        }
    }

    private val service = Service()

    fun getService(): Service? = service
}
