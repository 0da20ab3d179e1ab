package ru.seltetia.android.pult.work_data.pools.events

import app.order3.Order

/**
 * The open pool's orders were loaded again from the server; [orders] is the new list. The screens
 * that show the open pool load their orders again when it comes.
 */
class PoolOpenEvent(val orders: List<Order>)
