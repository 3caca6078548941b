// Stand-in for Nordic's no.nordicsemi.android.mesh.transport.ProvisionedMeshNode (the members the app reads).
package no.nordicsemi.android.mesh.transport

class ProvisionedMeshNode(val uuid: String, val unicastAddress: Int) {
    val deviceKey: ByteArray = ByteArray(16)
}
