/*
 * Singleton factory that returns a new MeshCommand on every call.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.mxapp.base.mesh.MeshCommand

internal object MeshCommandProvider : Function0<MeshCommand> {
    override fun invoke(): MeshCommand = MeshCommand()
}
