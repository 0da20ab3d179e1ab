package app.model.result

/** What a load of an order pool ended with: the tagged orders or why there are none. */
abstract class OrdersLoadState
