/*
 * Offers delete, cancel and an optional run-immediately button; each closes the dialog before
 * calling its listener, if any. The visibility of the optional button is fixed when the view is
 * created.
 */
package com.belderix.mxapp.page.scene.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.belderix.mxapp.page.scene.databinding.DialogDeleteSceneItemBinding

/** Confirms removing a scene row; a gateway trigger with a duration may instead be set to run immediately. */
class DeleteSceneItemDialog : DialogFragment() {
    var delListener: (() -> Unit)? = null
    private var showDuration = false
    private var durationListener: (() -> Unit)? = null
    /**
     * The public var already gives the JVM a setDelListener setter with the same signature, so
     * this one is renamed onDelete to avoid the clash.
     */
    @JvmName("onDelete") fun setDelListener(listener: () -> Unit) { delListener = listener }
    /**
     * The button shows only for (true, false); (true, true) or any false show hides it. This also
     * clears durationListener, so setDurationListener must come after it.
     */
    fun setContinueDuration(show: Boolean, performImmediately: Boolean) = apply { showDuration = show && !performImmediately; durationListener = null }
    fun setDurationListener(listener: () -> Unit) { durationListener = listener }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogDeleteSceneItemBinding.inflate(inflater, container, false)
        binding.performImmediately.visibility = if (showDuration) View.VISIBLE else View.GONE
        binding.performImmediately.setOnClickListener { dismiss(); durationListener?.invoke() }
        binding.delete.setOnClickListener { dismiss(); delListener?.invoke() }
        binding.cancel.setOnClickListener { dismiss() }
        return binding.root
    }
}
