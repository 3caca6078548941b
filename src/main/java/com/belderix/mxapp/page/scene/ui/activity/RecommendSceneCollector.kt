/*
 * Builds the device actions for a recommended scene from a device-list response. Each emitted
 * value's JSON is parsed into devices and appended to the list the caller passes in. The devices
 * are then sorted by room and optionally limited to one room. For every action in the bean,
 * devices are matched by category and then by product key, and each match becomes an ItemsBean
 * that targets either a group or a single device. The filled bean is then handed to the callback.
 */
package com.belderix.mxapp.page.scene.ui.activity

import com.belderix.lib.api.scene.bean.RecommendSceneBean
import com.belderix.lib_http.response.NetStateResponse
import com.belderix.mxapp.base.bean.ItemsBean
import com.belderix.mxapp.base.bean.ParamsBean
import com.belderix.mxapp.base.bean.PropertyBean
import com.belderix.mxapp.base.utils.JsonUtil
import kotlinx.coroutines.flow.FlowCollector

internal class RecommendSceneCollector(private val list: ArrayList<TempDevice>, private val roomId: Int, private val bean: RecommendSceneBean, private val block: (RecommendSceneBean) -> Unit) :
    FlowCollector<NetStateResponse<String>> {

    override suspend fun emit(value: NetStateResponse<String>) {
        // If the data doesn't parse, nothing is added, and the steps below still run on whatever
        // the list already holds.
        JsonUtil.fromJsonMXList(value.data, TempDevice::class.java)?.let {
            list.addAll(it)
        }
        if (list.size > 1) {
            list.sortWith(compareBy { it.room_id })
        }
        // A roomId of -1 turns off the room filter; with roomId 3, only devices whose room_id is 3
        // are kept.
        val tempDevices = if (roomId != -1) list.filter { it.room_id == roomId } else list

        val actions = bean.actions

        actions?.forEach {
            val tempDeviceList = arrayListOf<TempDevice>()

            it.categorys?.forEach { category ->
                tempDeviceList.addAll(tempDevices.filter { device -> device.category_id == category.category_id })
            }

            it.products?.forEach { product ->
                tempDevices.filter { device ->
                    device.product_key == product.product_key
                }.forEach { d1 ->
                    if (tempDeviceList.firstOrNull { d2 -> d1.iotid == d2.iotid } == null) {
                        tempDeviceList.add(d1)
                    }
                }
            }

            val items = arrayListOf<ItemsBean>()
            tempDeviceList.forEach { device ->
                device.apply {
                    val name =
                        if (group_id != 0) name else if (nick_name.isNullOrEmpty()) product_name else nick_name
                    val propertys = arrayListOf<PropertyBean>()
                    propertys.addAll(this.propertys ?: arrayListOf())

                    // An empty or null iotid sends the item to the group property endpoint with
                    // the group's nodes; otherwise it goes to the device endpoint with iotid and
                    // uuid.
                    if (this.iotid.isNullOrEmpty()) {
                        ParamsBean(
                            group_id = group_id,
                            image = category_group_image,
                            name = name,
                            nodes = nodes,
                            propertys = propertys,
                        ).apply {
                            room_name = device.room_name
                            items.add(ItemsBean("mx/action/group/property/set", this))
                        }
                    } else {
                        ParamsBean(
                            image = product_image,
                            iotid = iotid,
                            name = name,
                            propertys = propertys,
                            uuid = uuid
                        ).apply {
                            room_name = device.room_name
                            items.add(ItemsBean("mx/action/device/property/set", this))
                        }
                    }
                }

            }
            // This replaces the action's items on every emission.
            it.itemsBean = items
        }
        // The callback runs once per emitted value, even when the bean has no actions.
        block(bean)
    }
}
