package com.belderix.mxapp.base.base

import androidx.viewbinding.ViewBinding
import com.belderix.lib_base.base.BaseFragment

/** Base of the app's fragments: the binding and onInit of [BaseFragment]. */
abstract class MXBusinessFragment<Binding : ViewBinding> : BaseFragment<Binding>()
