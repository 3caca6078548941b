/*
 * Adds click helpers to any View, keeping per-view state in view tags: the last accepted click
 * time and a click counter. singleClick drops taps that arrive within an interval of the last
 * accepted one, except on Checkable views. doubleClick fires only when a second tap follows the
 * first within 500 ms by default.
 */
package com.belderix.mxapp.base.utils

import android.view.View
import android.widget.Checkable

import com.belderix.mxapp.base.R

/**
 * Stored as a view tag so each view keeps its own time; a missing or non-Long tag reads as 0, so a
 * first click passes an ordinary interval.
 */
var <T : View> T.lastClickTime: Long
    set(value) = setTag(R.id.TAG_SINGLE_CLICK_ID, value)
    get() = getTag(R.id.TAG_SINGLE_CLICK_ID) as? Long ?: 0

var <T : View> T.clickCount: Int
    set(value) = setTag(R.id.TAG_DOUBLE_CLICK_COUNT_ID, value)
    get() = getTag(R.id.TAG_DOUBLE_CLICK_COUNT_ID) as? Int ?: 0

/**
 * 点击事件的有效间隔 单位毫秒
 */
private const val CLICK_INTERVAL: Long = 1000

/**
 * 双击或多击事件有效间隔 单位毫秒
 */
private const val DOUBLE_CLICK_INTERVAL: Long = 500


/**
 * 最常用的单击事件
 * 添加点击事件
 */
fun <T : View> T.singleClick(time: Long = CLICK_INTERVAL, block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With the 1000 ms default, taps at 0 and 600 ms run block once, and a tap at 1100 ms runs
        // it again. Checkable views skip the check and run block on every tap.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = CLICK_INTERVAL) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}


/**
 * 双击事件
 */
fun <T : View> T.doubleClick(time: Long = DOUBLE_CLICK_INTERVAL, block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()

        // The first tap only arms the counter and records its time.
        if (clickCount == 0) {
            clickCount += 1
            lastClickTime = currentTimeMillis
            return@setOnClickListener
        }

        //连续两次点击时间间隔小于设定的间隔，两次点击都算成功
        if (currentTimeMillis - lastClickTime <= time) {
            lastClickTime = currentTimeMillis
            clickCount = 0

            block(this)

        } else { //否则开启下一轮
            lastClickTime = currentTimeMillis
        }
    }
}

/**
 * Same counting as the block overload, but it calls the listener.
 */
fun <T : View> T.doubleClick(onClickListener: View.OnClickListener, time: Long = DOUBLE_CLICK_INTERVAL) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()

        if (clickCount == 0) {
            clickCount += 1
            lastClickTime = currentTimeMillis
            return@setOnClickListener
        }

        //连续两次点击时间间隔小于设定的间隔，两次点击都算成功
        if (currentTimeMillis - lastClickTime <= time) {
            lastClickTime = currentTimeMillis
            clickCount = 0
            onClickListener.onClick(this)

        } else { //否则开启下一轮
            lastClickTime = currentTimeMillis
        }
    }
}
