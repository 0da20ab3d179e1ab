package jobs

import java.util.concurrent.CancellationException

/** A time limit ran out for [coroutine], which is cancelled with this exception. */
class StepViewCommand(message: String, val coroutine: Any?) : CancellationException(message)
