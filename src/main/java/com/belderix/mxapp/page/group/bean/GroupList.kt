/*
 * Wraps a list of rule groups in one data object with a read-only property.
 */
package com.belderix.mxapp.page.group.bean

import com.belderix.mxapp.base.bean.RuleGroupBean

data class GroupList(val groups: List<RuleGroupBean>)
