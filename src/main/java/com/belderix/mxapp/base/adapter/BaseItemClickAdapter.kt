package com.belderix.mxapp.base.adapter

import androidx.viewbinding.ViewBinding
import com.belderix.lib_http.adapter.BaseAdapter

/** A binding list adapter (the base of the app's clickable lists). */
abstract class BaseItemClickAdapter<Binding : ViewBinding> : BaseAdapter<Binding>()
