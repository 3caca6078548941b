/*
 * Pairs each editable smart-home content kind with a fixed lowercase string code.
 */
package com.belderix.mxapp.page.smarthome.consts

enum class SmartHomeEditContentType(val code : String){
    FAVORITE_DEVICE("device"),
    FAVORITE_SCENE("scene"),
    ROOM("room"),
    SHARED("share")
}
