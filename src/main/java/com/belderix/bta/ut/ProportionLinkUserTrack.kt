/*
 * The Builder collects the optional product key and entrance type; sendUT writes both as one debug
 * line, and an unset field prints as null.
 */
package com.belderix.bta.ut

import com.belderix.bta.ILog

/** A pairing-funnel event (product key, entrance type), written to the log. */
class ProportionLinkUserTrack private constructor(private val pk: String?, private val entranceType: String?) {
    fun sendUT() = ILog.d("ProportionLinkUserTrack", "pk=$pk entranceType=$entranceType")

    class Builder {
        private var pk: String? = null
        private var entranceType: String? = null
        fun pk(pk: String) = apply { this.pk = pk }
        fun entranceType(type: String) = apply { entranceType = type }
        fun build() = ProportionLinkUserTrack(pk, entranceType)
    }
}
