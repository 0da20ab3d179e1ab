/*
 * Adapts a plain function into a Play services success listener and hands the task result straight
 * to it.
 */
package app.location3

import com.google.android.gms.tasks.OnSuccessListener

class FunctionSuccessListener(
    val callback: (Any?) -> Any?,
) : OnSuccessListener<Any?> {
    override fun onSuccess(it: Any?): Unit {
        callback(it)
    }
}
