package futures

/** A future whose result a listener reads once it is done (the camera provider's, among others). */
typealias PendingFuture = com.google.common.util.concurrent.ListenableFuture<*>
