package H7

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

/**
 * An observer that forwards to the downstream observer [b] and holds its upstream subscription.
 */
open class b_2(@JvmField val b: Any?) : AtomicReference<Disposable>()
