package app.map2

import app.balance.ValueMapper
import app.map3.DgisInitializer
import app.map3.DgisLogMessage

/** The 2GIS map engine. Its SDK initializer is built on first use and kept. */
object DgisMapProvider {
    /** SDK log lines go to ValueMapper(15), which takes them and drops them. */
    @Suppress("UNCHECKED_CAST")
    val initializer: Lazy<DgisInitializer> = lazy {
        DgisInitializer(ValueMapper(15) as (DgisLogMessage) -> Unit)
    }

    fun create(): DgisMapProvider = this
}
