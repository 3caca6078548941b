// Stand-in for ShareSDK's WeChat platform name (cn.sharesdk.wechat.friends.Wechat).
package cn.sharesdk.wechat.friends

object Wechat { @JvmField val NAME = "Wechat" }
