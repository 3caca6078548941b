// Stand-in for ShareSDK's QQ platform name (cn.sharesdk.tencent.qq.QQ).
package cn.sharesdk.tencent.qq

object QQ { @JvmField val NAME = "QQ" }
