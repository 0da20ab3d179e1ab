package app.model.result

import ru.seltetia.android.pult.work_data.pools.events.PoolOpenEvent

/** A refresh of the open pool's orders has started while the list already shows orders. */
class OrdersRefreshingState : PoolOpenEvent()
