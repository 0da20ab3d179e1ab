package app.lorrabex.support

import T6.h_2
import T6.j_2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import W7.F_2
import Z7.G_2
import androidx.work.impl.WorkDatabase_Impl
import u1.v_2

/**
 * Each invoke gets its own channel and subscription, so one instance can be invoked more than once
 * without sharing state between runs.
 */
class b_2(
    private val database: WorkDatabase_Impl,
    private val flow: Z7.h_2,
    private val tableNames: Array<String>,
    private val block: h_2,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val channel = j_2.a(-1, 6, null)
        val subscription = v_2(tableNames, channel)

        channel.l(Unit)

        if (scope.coroutineContext[t_2.a] != null) {
            throw ClassCastException()
        }

        // The dispatcher is cached in database.j under "QueryDispatcher", so every flow on the
        // same database reuses one instance. internalQueryExecutor must be set before the first
        // invoke, or this throws.
        val queryDispatcher = (database.j.getOrPut("QueryDispatcher") {
            val executor = with(database) {
                b ?: throw UninitializedPropertyAccessException(
                    "lateinit property internalQueryExecutor has not been initialized"
                )
            }
            executor.asCoroutineDispatcher()
        } as CoroutineDispatcher)

        val resultChannel = j_2.a(0, 7, null)
        F_2.h(
            scope, queryDispatcher, null,
            b3.c_2(database, subscription, channel, block, resultChannel, null), 2
        )

        G_2.g(flow, resultChannel, true)
    }
}
