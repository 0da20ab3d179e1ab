package listeners

/** Told when the main map screen is hidden, so a layer can stop what only shows on it. */
interface FragmentHiddenListener {
    fun onFragmentHidden()
}
