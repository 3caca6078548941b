package com.belderix.bta.data.find

/** A product's link type: "ble_aux", "wifi_mesh", "mesh" or "combo_mesh" (else one-key Wi-Fi). */
class MxProduct(val product_key: String, val product_type: Int, val link_type: String) {
    fun isBleAuxiliary() = link_type == "ble_aux"
    fun isWifiAndMeshLink() = link_type == "wifi_mesh"
    fun isMeshLink() = link_type == "mesh"
    fun isComboMesh() = link_type == "combo_mesh"
}

/** The products whose information has been fetched, by product key. */
object ProductConfig {
    private val products = HashMap<String, MxProduct>()

    @JvmStatic
    fun put(data: DistributionData) {
        products[data.productKey] = MxProduct(data.productKey, if (data.nodeType == "GATEWAY") 1 else 0, data.linkType)
    }

    @JvmStatic
    fun getMxProductByProductKey(productKey: String?): MxProduct? = products[productKey]
}

class ProductInfoModel private constructor() {
    private val infos = HashMap<String, DistributionData>()

    fun addProductInfo(productKey: String, data: DistributionData) {
        infos[productKey] = data
    }

    companion object {
        private val instance = ProductInfoModel()
        @JvmStatic fun getInstance() = instance
    }
}
