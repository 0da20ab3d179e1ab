// Names the two-argument consumer that a posted pair is handed to (java.util.function's).
package pairs

typealias PairConsumer = java.util.function.BiConsumer<Any?, Any?>
