package waitingview

/**
 * A state of the paid waiting timer that the order details screen is given
 * (OrderDetailsView.showImage, the "setPriteNiaTimerState" command).
 */
sealed class WaitingViewState
