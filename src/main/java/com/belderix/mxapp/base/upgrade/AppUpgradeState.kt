package com.belderix.mxapp.base.upgrade

/** The outcome of comparing the installed app with the cloud's latest release. */
enum class AppUpgradeState { FORCE_UPGRADE, NORMAL_UPGRADE, NO_UPGRADE }
