// Stand-in for the mesh SDK's advertisement kinds (MeshDevice, and MeshPBAdvDevice for a node
// waiting to be provisioned).
package com.belderix.sdk.mesh.bean

open class MeshDevice

class MeshPBAdvDevice : MeshDevice()
