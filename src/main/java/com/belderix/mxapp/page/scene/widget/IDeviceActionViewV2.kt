/*
 * Contract for action rows that bind a PropertyBean, report selection and accept a default-value
 * flag.
 */
package com.belderix.mxapp.page.scene.widget

import com.belderix.mxapp.base.bean.PropertyBean

interface IDeviceActionViewV2 {
    fun getProperty(): PropertyBean?

    fun setProperty(bean: PropertyBean)

    fun isPropertySelected(): Boolean = true

    fun isSetDefaultValue(set:Boolean){}
}
