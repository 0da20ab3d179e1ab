/*
 * Suspending action that emits the stored error into the producer flow as a failed Result.
 */
package app.location3

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

class EmitErrorLambda(
    val producer: MutableSharedFlow<Result<Location>>,
    val error: Exception?,
) {
    /**
     * A null error throws NullPointerException here instead of emitting.
     */
    suspend operator fun invoke(): Unit = producer.emit(Result.failure(error!!))
}
