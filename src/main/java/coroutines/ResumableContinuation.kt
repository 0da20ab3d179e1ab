package coroutines

import kotlinx.coroutines.CancellableContinuation

/** A suspended call waiting for a yes/no outcome, such as whether review info could be had. */
typealias ResumableContinuation = CancellableContinuation<Boolean>
