/*
 * Each public method builds a request map for one home operation and hands the API call to call,
 * so every method returns the flow that launchFlow makes from repo.stateApiCall. Optional fields
 * are added only when non-null, so the server gets no key at all, rather than a null, for anything
 * the caller left out.
 */
package com.belderix.lib.api.home.vm

import com.belderix.lib.api.home.api.HomeRepository
import com.belderix.lib_http.vm.BaseViewModel

/** Homes: creating, renaming, deleting, members, hand-over, sharing and the weather. */
class HomeViewModel : BaseViewModel() {
    private val repo by lazy { HomeRepository() }
    private val api get() = repo.apiService
    /**
     * This is the one path every request here takes, so changing it changes the result of all
     * methods at once.
     */
    private fun call(block: suspend () -> okhttp3.ResponseBody) = launchFlow { repo.stateApiCall(block) }

    fun homeList() = call { api.homeList() }
    fun createFamilyFlow(name: String, rooms: List<String>) = call { api.createFamily(mapOf("name" to name, "rooms" to rooms)) }
    fun memberList(homeId: Int) = call { api.memberList(mapOf("home_id" to homeId)) }
    fun deleteFamily(homeId: Int) = call { api.deleteFamily(mapOf("home_id" to homeId)) }
    fun updateFamilyName(param: Map<String, Any>) = call { api.updateFamilyName(param) }
    fun handOverCode(homeId: Int, memberId: Int) = call { api.handOverCode(mapOf("home_id" to homeId, "member_id" to memberId)) }
    fun handOverVerify(homeId: Int, memberId: Int, code: String) = call { api.handOverVerify(mapOf("home_id" to homeId, "member_id" to memberId, "code" to code)) }
    fun handOverByAccount(homeId: Int, account: String) = call { api.handOverByAccount(mapOf("home_id" to homeId, "account" to account)) }
    fun removeMember(homeId: Int, memberId: Int) = call { api.removeMember(mapOf("home_id" to homeId, "member_id" to memberId)) }
    fun updateMember(homeId: Int, memberId: Int, name: String?, role: Int?, roomIds: List<Int>?) = call {
        // Map.plus with a list of pairs adds them, and listOfNotNull drops the absent ones: name
        // "A", role null and roomIds [3] send only home_id, member_id, name and room_ids.
        api.updateMember(mapOf<String, Any>("home_id" to homeId, "member_id" to memberId) +
            listOfNotNull(name?.let { "name" to it }, role?.let { "role" to it }, roomIds?.let { "room_ids" to it }))
    }

    /** Whether an account exists: type 0 phone (with its area code), 1 e-mail. */
    fun checkAccountExist(type: Int, account: String, areaCode: String?) =
        call { api.checkAccountExist(mapOf<String, Any>("type" to type, "account" to account) + listOfNotNull(areaCode?.let { "area_code" to it })) }

    /**
     * This call sends the key id, while the other calls here send home_id.
     */
    fun shareCancel(id: Int) = call { api.shareCancel(mapOf("id" to id)) }
    fun shareInProgress(homeId: Int) = call { api.shareInProgress(mapOf("home_id" to homeId)) }
    fun getWeatherOneHour(locationKey: String) = call { api.getWeatherOneHour(mapOf("location_key" to locationKey)) }
}
