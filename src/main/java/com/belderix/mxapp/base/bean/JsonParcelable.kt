package com.belderix.mxapp.base.bean

import android.os.Parcel
import android.os.Parcelable
import com.belderix.mxapp.base.utils.JsonUtil

/** A bean carried in an Intent as its JSON text (nested beans and lists included). */
abstract class JsonParcelable : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(JsonUtil.toJson(this))
}

/** The CREATOR of a [JsonParcelable] bean. */
inline fun <reified T> jsonCreator() = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = JsonUtil.fromJson(source.readString(), T::class.java)!!
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
