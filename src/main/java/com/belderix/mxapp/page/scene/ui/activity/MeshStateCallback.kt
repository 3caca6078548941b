/*
 * Turns a property map into a mesh state for the activity, defaulting to true.
 */
package com.belderix.mxapp.page.scene.ui.activity

class MeshStateCallback(private val activity: SceneAutoInfoActivity) : (Map<String, Any>) -> Unit {
    override fun invoke(map: Map<String, Any>) {
        if (map.containsKey("device.mesh.state")) {
            // A value under this key that is not a Boolean makes the cast throw.
            val state = map["device.mesh.state"] as Boolean
            activity.changeMeshState(state)
        } else {
            activity.changeMeshState(true)
        }
    }
}
