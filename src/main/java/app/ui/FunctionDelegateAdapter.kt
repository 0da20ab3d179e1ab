/*
 * Wraps an ActionDispatcher as an activity-result callback and passes each result straight to it.
 */
package app.ui

import app.form.ActionDispatcher
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import androidx.activity.result.ActivityResultCallback

class FunctionDelegateAdapter2(private val function: ActionDispatcher) : ActivityResultCallback<Any?>, FunctionAdapter {

    override fun onActivityResult(result: Any?) {
        function.invoke(result)
    }

    override fun equals(other: Any?): Boolean {
        // Another callback counts as equal only when it is also a function adapter whose delegate
        // equals this dispatcher.
        if (other !is ActivityResultCallback<*> || other !is FunctionAdapter) return false
        val functionDelegate = other.functionDelegate
        return function == functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = function.hashCode()
}
