/*
 * Declares the Retrofit query for the latest app release, and a repository that wraps it in
 * stateApiCall.
 */
package com.belderix.lib.api.mine.api

import com.belderix.lib_http.repository.BaseRepository
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface MineAPI {
    /** The app's latest release (AppUpgradeBean: version_code, version, upgrade_type, remark, url). */
    @GET("/app/v3/app/version")
    suspend fun checkAppVersion(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): ResponseBody
}

class MineRepository : BaseRepository<MineAPI>(MineAPI::class.java) {
    /**
     * The platform is fixed to android, so callers pass nothing.
     */
    suspend fun checkAppVersion() = stateApiCall { apiService.checkAppVersion(mapOf("platform" to "android")) }
}
