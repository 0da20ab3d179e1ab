package app.model.result

import ru.seltetia.android.pult.work_data.pools.events.PoolOpenEvent

/**
 * A finished pool step that carries no data for the presenter, which decides what to show next:
 * the open pool's loader sends one ([ru.seltetia.android.pult.work_data.pools.events.PoolOrdersLoadedEvent])
 * after each load.
 */
open class ResultNothing : PoolOpenEvent()
