package com.belderix.lib_link.consts

/**
 * Platform of a link device, held in LinkDeviceBean.platform.
 */
enum class LinkPlatform {
    PLATFORM_ALI, // 阿里云
    PLATFORM_FOG, // FOG 平台
}
