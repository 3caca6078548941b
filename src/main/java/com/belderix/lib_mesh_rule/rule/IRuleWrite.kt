package com.belderix.lib_mesh_rule.rule

/**
 * @Description:
 * 具体规则写入&清除 接口
 */
interface IRuleWrite {
    /**
     * 写入规则
     * @param writeResult 回调是否写入成功
     */
    fun writing(writeResult: (Boolean) -> Unit)

    /**
     * 清除规则
     * @param writeResult 回调是否清除成功
     */
    fun clear(writeResult: (Boolean) -> Unit)
}
