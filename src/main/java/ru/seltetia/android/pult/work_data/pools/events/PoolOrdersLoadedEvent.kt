package ru.seltetia.android.pult.work_data.pools.events

import app.order3.Order

/** The open pool's orders were loaded again from the server; [orders] is the new list. */
class PoolOrdersLoadedEvent(val orders: List<Order>) : app.model.result.ResultNothing()
