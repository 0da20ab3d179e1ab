package app.chat

import order.state.LifecycleEvent

/**
 * Состояния таймера.
 */
class StateEvent(val state: LifecycleEvent) : AddressField()
