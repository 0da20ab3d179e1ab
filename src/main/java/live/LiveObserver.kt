package live

import observable.ValueObserver

/** An observer of a live-data backed observable. */
typealias LiveObserver = ValueObserver<Any?>
