package com.belderix.lib.api.scene.bean

import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.JsonParcelable
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.bean.jsonCreator

/** A scene icon the user can pick, with its colour. */
data class SceneIconBean(var id: Int = 0, var name: String? = null, var icon_image: String? = null, var icon_color: String? = null)

/** A recommended scene: its actions name the categories or products whose devices take part. */
data class RecommendSceneBean(var name: String? = null, var icon_image: String? = null, var icon_color: String? = null, var actions: MutableList<Action>? = null) :
    JsonParcelable() {
    companion object { @JvmField val CREATOR = jsonCreator<RecommendSceneBean>() }
}

/** One action of a recommended scene. */
data class Action(
    var name: String? = null,
    var icon_image: String? = null,
    var properties: MutableList<PropertyBean>? = null,
    var categorys: MutableList<Category>? = null,
    var products: MutableList<Product>? = null,
    var itemsBean: MutableList<ItemsBean>? = null,
) {
    data class Category(var category_id: Int = 0)
    data class Product(var product_key: String? = null)
}

/** A saved light-effect template. */
data class LightSceneTemplateBean(var id: Int = 0, var name: String? = null, var propertys: MutableList<PropertyBean>? = null)
