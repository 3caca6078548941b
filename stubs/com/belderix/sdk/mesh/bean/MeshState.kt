// Stand-in for the mesh SDK's state enum (com.belderix.sdk.mesh.bean.MeshState).
package com.belderix.sdk.mesh.bean

enum class MeshState { SUCCESS, FAIL, CONNECTED, DISCONNECTED }
