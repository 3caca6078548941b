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
    fun clearCurrentData(){
        // Restores the same defaults as the declarations: empty nk and id 0.
        CURRENT_HOME_NK = ""
        CURRENT_HOME_ID = 0
    }
}
