package com.belderix.mxapp.base.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's screens: inflates the screen's binding, sets it as content and calls [onInit].
 */
abstract class MXBusinessActivity<Binding : ViewBinding> : AppCompatActivity() {

    lateinit var binding: Binding
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getLayoutBinding()
        setContentView(binding.root)
        onInit()
    }

    abstract fun getLayoutBinding(): Binding

    abstract fun onInit()
}
