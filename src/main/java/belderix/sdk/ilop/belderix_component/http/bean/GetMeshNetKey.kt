package belderix.sdk.ilop.belderix_component.http.bean

/** A home's mesh network key. */
class GetMeshNetKey {
    var netKey: String = ""
}
