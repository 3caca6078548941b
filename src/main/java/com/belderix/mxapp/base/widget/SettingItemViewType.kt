package com.belderix.mxapp.base.widget

/**
 * Whether a [SettingItemView] row takes taps (and shows its arrow).
 */
enum class SettingItemViewType {
    TYPE_CLICKABLE,
    TYPE_UN_CLICKABLE
}
