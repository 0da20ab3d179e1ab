// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): references that run a
// clean-up action once their object has been collected (used by Cleaner).
package ru.alneria.sdk

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

interface Cleanable {
    fun clean()
}

/** Keeps the registered references reachable until they are cleaned. */
class CleanableRefList {
    private val refs = HashSet<CleanableRef>()

    @Synchronized
    fun add(ref: CleanableRef) {
        refs.add(ref)
    }

    @Synchronized
    fun remove(ref: CleanableRef): Boolean = refs.remove(ref)
}

/**
 * The action runs at most once: on [clean], called by hand or by the Cleaner thread after the
 * object is collected.
 */
class CleanableRef(
    obj: Any,
    queue: ReferenceQueue<Any>,
    private val action: () -> Unit,
    private val list: CleanableRefList,
) : PhantomReference<Any>(obj, queue), Cleanable {
    init {
        list.add(this)
    }

    override fun clean() {
        if (list.remove(this)) {
            clear()
            action()
        }
    }
}
