// Stand-in for the Aliyun channel SDK's AError (com.aliyun.alink.linksdk.channel.core.base).
package com.aliyun.alink.linksdk.channel.core.base

class AError(val code: Int, val msg: String?)
