package pool

/** Who asked for an orders load: the pool screen, the map layer or the background service. */
enum class LoadSource {
    ILSOrdersPool,
    ILSOrdersLayer,
    BaseService
}
