package b5

/** A future whose completion can be listened for (Guava's ListenableFuture). */
typealias q_2<V> = com.google.common.util.concurrent.ListenableFuture<V & Any>
