/*
 * Assigns each smart-home state kind an integer code, with LOCAL_BLE alone set below zero.
 */
package com.belderix.mxapp.page.smarthome.consts

enum class SmartHomeStateType(val code : Int){
    LOCAL_BLE(-1),
    ALARM(0),
    GETAWAY(1),
    LIGHT(2),
    OTA(3),
}
