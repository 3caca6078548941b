package com.belderix.mxapp.base.utils

/**
 * 描述: 首页
 */
object HomeManager {

    //当前切换版本的homeNkId
    var CURRENT_HOME_NK = ""
    var CURRENT_HOME_ID = 0

    /**
     * 描述: 清除当前集团nk和id数据
     */
    /** Whether homes are shared with members (member list, invitations, hand-over to a member). */
    fun isSupportHomeShare() = true

    /** Whether a home has a location (its row in the home settings). */
    fun isSupportHomeLocation() = true

    /** The app's download page, appended to a copied invite code when there is one. */
    fun getShareAppDownloadUrl(): String? = null

    fun clearCurrentData(){
        // Restores the same defaults as the declarations: empty nk and id 0.
        CURRENT_HOME_NK = ""
        CURRENT_HOME_ID = 0
    }
}
