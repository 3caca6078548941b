/*
 * Base for fragments whose views come from a ViewBinding: onCreateView asks the subclass for a
 * binding through getLayoutBinding, stores it in binding and returns its root, then onViewCreated
 * hands control to the subclass's onInit. The inflater passed to onCreateView is the host
 * activity's, supplied by onGetLayoutInflater. Between onAttach and onDetach the fragment keeps
 * lifecycle callbacks registered on its fragment manager, which log each lifecycle event of the
 * fragments held there and in child managers.
 */
package com.belderix.lib_base.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<Binding : ViewBinding> : Fragment() {
    companion object {
        private const val TAG = "BaseFragment"
    }

    /**
     * Held in a field so onDetach can unregister the very instance onAttach registered. Each log
     * names f, the fragment the event is for, but the activity shown is this fragment's own, read
     * through the outer activity.
     */
    private val lifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {

        // Logs under TAG, while the other callbacks log under the fixed tag MXLog, so filtering on
        // one tag misses the other.
        override fun onFragmentPreCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentPreCreated(fm, f, savedInstanceState)
            Log.d(TAG, "FragmentLifecycle--->onFragmentPreCreated-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}")
        }

        override fun onFragmentCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentCreated(fm, f, savedInstanceState)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentCreated-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }


        override fun onFragmentActivityCreated(
            fm: FragmentManager,
            f: Fragment,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentActivityCreated-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentViewCreated-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentStarted-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentResumed-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            super.onFragmentPaused(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentPaused-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentStopped-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
            super.onFragmentSaveInstanceState(fm, f, outState)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentSaveInstanceState-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentViewDestroyed(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentViewDestroyed-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            Log.d(
                "MXLog",
                "BaseFragment: ------> FragmentLifecycle--->onFragmentDestroyed-->${f.javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
            )
        }
    }

    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException,
     * and after the view is destroyed it still points to the old views until the next
     * onCreateView.
     */
    lateinit var binding: Binding
        protected set

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // Inflate with the host activity's inflater
        return requireActivity().layoutInflater
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The fragment framework adds the returned root to container itself, so the subclass's
        // binding should not attach it there.
        binding = getLayoutBinding(inflater, container, savedInstanceState)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after binding is stored, so subclasses can use it here; savedInstanceState is null
        // on a first creation.
        onInit(view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration is recursive, so fragments in child managers are logged too; each
        // BaseFragment attached to the same manager adds its own callbacks, so one event can
        // appear once per such fragment. A null manager skips registration.
        fragmentManager?.registerFragmentLifecycleCallbacks(lifecycleCallbacks, true)
        Log.d(
            "MXLog",
            "BaseFragment: ------> FragmentLifecycle--->onFragmentAttach-->${javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
        )
    }

    override fun onDetach() {
        // Removes the instance that onAttach registered.
        fragmentManager?.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks)
        Log.d(
            "MXLog",
            "BaseFragment: ------> FragmentLifecycle--->onFragmentDetach-->${javaClass.simpleName}-->activity: ${activity?.javaClass?.simpleName}"
        )
        super.onDetach()
    }

    /**
     * Called from onViewCreated, so it runs again whenever the view is recreated, such as when the
     * fragment comes back from the back stack.
     */
    abstract fun onInit(view: View, savedInstanceState: Bundle?)
    /**
     * Must inflate the subclass's layout and return its binding; onCreateView calls it with the
     * activity's inflater.
     */
    abstract fun getLayoutBinding(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): Binding
}
