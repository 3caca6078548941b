package com.belderix.mxapp.base.bean

/** A product of the catalogue (kept by ProductInfoManager as JSON under its productKey). */
data class ProductInfo(
    var productKey: String = "",
    var name: String? = null,
    var image: String? = null,
    var categoryId: Int = 0,
    var linkTypeId: Int = 0,
    var isPresetScene: Boolean = false,
    var attrMap: String? = null,
    var cloudPlatform: Int = 0,
    var productId: Int? = null,
    var hide: Boolean = false,
    var isComposite: Int = 0,
    var compositeProducts: MutableList<CompositeProductInfo?> = mutableListOf(),
) : JsonParcelable() {
    /** Gateways: the Wi-Fi/Ethernet gateways 140101-140102 and 140301-140303. */
    fun isGateWay() = categoryId in 140101..140102 || categoryId in 140301..140303

    companion object { @JvmField val CREATOR = jsonCreator<ProductInfo>() }
}

/** One product of a composite product, picked by the feature-flag index in the device uuid. */
data class CompositeProductInfo(var index: Int = 0, var productKey: String? = null)

/** A top category of the catalogue and its sub-categories. */
data class FirstCategory(var categoryId: Int = 0, var name: String? = null, var categorys: MutableList<SecondCategory> = mutableListOf()) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<FirstCategory>() }
}

/** A sub-category and its products. */
data class SecondCategory(var categoryId: Int = 0, var name: String? = null, var products: MutableList<ProductInfo> = mutableListOf()) : JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<SecondCategory>() }
}

/** The app's newest version on the cloud. */
data class AppUpgradeBean(var version: String? = null, var version_code: Long = 0, var upgrade_type: Int = 0, var url: String? = null, var content: String? = null, var remark: String? = null)
