package app.api

import androidx.fragment.app.FragmentActivity

/** Told when a fragment is attached to its activity. */
interface ViewCallbacks {

    fun onFragmentAttached(fragment: FragmentActivity)
}
