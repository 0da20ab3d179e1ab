package q5

/** A source of breadcrumbs, handing them to the handler registered with [l]. */
interface a_2 {
    fun l(handler: r5.o_2)
}
