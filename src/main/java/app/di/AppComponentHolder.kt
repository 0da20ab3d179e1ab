package app.di

import java.util.LinkedHashMap

/**
 * Глобальная точка доступа к текущему DriverComponent.
 */
abstract class AppComponentHolder {
  companion object {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @JvmStatic
    lateinit var appComponent: DriverComponent

    /** The current component; the same as [appComponent]. */
    @JvmName("requireAppComponent")
    fun getAppComponent(): DriverComponent = appComponent

    fun get(): DriverComponent = appComponent

    fun component(): DriverComponent = appComponent

    fun getComponent(): DriverComponent = appComponent

    fun getInstance(): DriverComponent = appComponent

    /** The current component, or null while none has been created yet. */
    fun getOrNull(): DriverComponent? = if (::appComponent.isInitialized) appComponent else null

    init {
      LinkedHashMap<Any, Any>()
    }
  }
}
