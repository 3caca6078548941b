package com.belderix.mxapp.page.scene.consts

import com.belderix.mxapp.base.bean.SceneBean

/** The scenes the scenes tab last found invalid (all conditions or actions gone) or not yet written to their devices. */
object SceneDataCenter {
    val invalidSceneList = mutableListOf<SceneBean>()
    val unSyncSceneList = mutableListOf<SceneBean>()
}
