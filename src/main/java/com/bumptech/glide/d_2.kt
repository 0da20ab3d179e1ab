package com.bumptech.glide

import android.location.Location
import android.view.View
import android.view.ViewGroup
import app.geo2.Point2

/**
 * A state shown by MapView2.showPhoto (see coefficients.EmptyPrice and coefficients.FilledPrice).
 * Its companion holds shared helpers: child view lookup for bindings, location to point
 * conversion and argument checks. The base request parameters are in d_2Query.kt.
 */
abstract class d_2 {
companion object {

    /**
     * Finds the view with [id] among the descendants of [rootView]'s direct children, in child
     * order. [rootView] itself is not matched; a root that is not a ViewGroup has no children and
     * gives null.
     */
    @JvmStatic
    fun <T : View> x(rootView: View, id: Int): T? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val found = rootView.getChildAt(index).findViewById<T>(id)
            if (found != null) {
                return found
            }
        }
        return null
    }

    /**
     * The point of a location fix: latitude as xCoord, longitude as yCoord.
     */
    @JvmStatic
    fun F(location: Location): Point2 = Point2(location.latitude, location.longitude)

    /**
     * True when [point] holds no coordinates: null, or both axes zero.
     */
    @JvmStatic
    fun C(point: Point2?): Boolean = point == null || (point.xCoord == 0.0 && point.yCoord == 0.0)

    /**
     * Throws NullPointerException naming [name] when [value] is null.
     */
    @JvmStatic
    fun h(value: Any?, name: String) {
        if (value == null) {
            throw NullPointerException("$name must not be null")
        }
    }

    /**
     * Throws IllegalArgumentException with [message] when [expression] is false.
     */
    @JvmStatic
    fun e(message: String, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(message)
        }
    }

    /**
     * Throws IllegalArgumentException with [template] filled with [value] when [expression] is
     * false.
     */
    @JvmStatic
    fun b(value: Long, template: String, expression: Boolean) {
        if (!expression) {
            throw IllegalArgumentException(format(template, value))
        }
    }

    /**
     * Throws IllegalStateException with [template] filled with [value] when [expression] is false.
     */
    @JvmStatic
    fun m(value: Any?, template: String, expression: Boolean) {
        if (!expression) {
            throw IllegalStateException(format(template, value))
        }
    }

    /**
     * Replaces the first "%s" of [template] with [value]; without one, the value is appended in
     * square brackets.
     */
    private fun format(template: String, value: Any?): String {
        val index = template.indexOf("%s")
        return if (index < 0) {
            "$template [$value]"
        } else {
            template.substring(0, index) + value + template.substring(index + 2)
        }
    }
}
}
