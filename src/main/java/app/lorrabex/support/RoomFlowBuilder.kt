package app.lorrabex.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import W7.F_2
import java.util.concurrent.Callable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import androidx.work.impl.WorkDatabase_Impl
import u1.v_2

/**
 * Each invoke gets its own channel and subscription, so one instance can be invoked more than once
 * without sharing state between runs.
 */
class b_2(
    private val database: WorkDatabase_Impl,
    private val flow: FlowCollector<Any?>,
    private val tableNames: Array<String>,
    private val block: Callable<*>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val channel = Channel<Unit>(Channel.CONFLATED)
        val subscription = v_2(tableNames, channel)

        channel.trySend(Unit)

        if (scope.coroutineContext[t_2.a] != null) {
            throw ClassCastException()
        }

        // The dispatcher is cached in the backing field map under "QueryDispatcher", so every flow
        // on the same database reuses one instance. internalQueryExecutor must be set before the
        // first invoke, or this throws.
        val queryDispatcher = (database.backingFieldMap.getOrPut("QueryDispatcher") {
            val executor = with(database) {
                queryExecutor
            }
            executor.asCoroutineDispatcher()
        } as CoroutineDispatcher)

        val resultChannel = Channel<Any?>()
        F_2.h(
            scope, queryDispatcher, null,
            b3.c_2(database, subscription, channel, block, resultChannel, null), 2
        )

        flow.emitAll(resultChannel)
    }
}
