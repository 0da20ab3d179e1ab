package app.ui.swipe

/**
 * Marks an adapter whose rows the user may drag to a new place, such as the profile menu; a drag
 * callback is built only over such an adapter.
 */
interface ItemMoveListener
