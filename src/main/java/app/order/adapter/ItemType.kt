package app.order.adapter

/** Order details rows are typed by the [StringJoiner] constants, which callers also call ItemType. */
typealias ItemType = StringJoiner
