/*
 * A Parcelable device row for the group pages, written and read by hand in one fixed field order.
 * That order includes the mutable isSelected flag, which is not a constructor property.
 */
package com.belderix.lib.api.group.bean

import android.os.Parcel
import android.os.Parcelable

/** A device row of the group pages: [image] and [name] are the device's picture and nickname. */
data class GroupItemBean(
    val type: Int,
    val roomId: Int,
    val roomName: String,
    val iotId: String,
    val uuid: String,
    val image: String,
    val name: String,
    val productName: String = "",
    val productKey: String = "",
    val isAddedNode: Boolean = false,
) : Parcelable {
    var isSelected = false

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(roomId)
        // The seven strings go in this order and createFromParcel reads them back by index, so
        // adding or reordering a field means changing both methods.
        listOf(roomName, iotId, uuid, image, name, productName, productKey).forEach(dest::writeString)
        dest.writeInt(if (isAddedNode) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<GroupItemBean> {
        override fun createFromParcel(p: Parcel): GroupItemBean {
            val type = p.readInt()
            val roomId = p.readInt()
            // A null string read back becomes empty, matching the non-null properties.
            val s = List(7) { p.readString().orEmpty() }
            return GroupItemBean(type, roomId, s[0], s[1], s[2], s[3], s[4], s[5], s[6], p.readInt() == 1)
                .apply { isSelected = p.readInt() == 1 }
        }

        override fun newArray(size: Int) = arrayOfNulls<GroupItemBean>(size)
    }
}
