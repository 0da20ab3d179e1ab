// Stand-in for the reactive library's maybe-observer base: an observer that keeps its upstream
// disposal in an atomic reference.
package operators

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

open class MaybeReference : AtomicReference<Disposable?>()
