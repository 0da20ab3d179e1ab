package ru.seltetia.android.pult.work_data.pools.events

/**
 * An event of the open pool's loader: the orders were loaded again ([PoolOrdersLoadedEvent]) or a
 * refresh has started ([app.model.result.OrdersRefreshingState]). The screens that show the open
 * pool load their orders again when one comes.
 */
abstract class PoolOpenEvent
