package app.order2

import app.query.QueryBuilder

/**
 * Puts an order's accept hash into an order request's [query] before it is sent. The hash is the
 * one the server hands out with each order in the orders list ("h9", read into
 * [app.order3.Order.acceptOrderHash]), and it goes back under the same key. [kind] names the
 * request that builds the setter (0 booking check, 1 booking confirmation, 2 pool booking, 3
 * driver select, 4 auction order, 5 and 6 hot and open order confirmation, 7 selection update);
 * every kind sends the hash the same way.
 */
class ParamsSetter(
    private val query: QueryBuilder,
    @JvmField val kind: Int,
) : (String) -> Unit {

    override fun invoke(hash: String) {
        QueryBuilder.putString(query, HASH_KEY, hash)
    }

    private companion object {
        const val HASH_KEY = "h9"
    }
}
