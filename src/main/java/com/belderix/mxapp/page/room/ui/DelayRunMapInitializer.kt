/*
 * Supplies a new, empty mutable map of DelayDeleteMeshRun entries keyed by string on each call.
 */
package com.belderix.mxapp.page.room.ui

internal object DelayRunMapInitializer : () -> MutableMap<String, RoomDeviceManagerActivity.DelayDeleteMeshRun> {
    override fun invoke(): MutableMap<String, RoomDeviceManagerActivity.DelayDeleteMeshRun> = mutableMapOf()
}
