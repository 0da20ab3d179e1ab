package app.events

/** Marks an order event that concerns an order of the order pool. */
interface PoolOrderEvent
