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

    init {
      LinkedHashMap<Any, Any>()
    }
  }
}
