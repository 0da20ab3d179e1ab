package collect

import java.util.Collections

object ListCopies {

    /** A read-only copy, so later changes to [source] do not reach it. */
    @JvmStatic
    fun copyOf(source: Collection<Any?>): List<Any?> = Collections.unmodifiableList(ArrayList(source))
}
