/*
 * Collector whose mode decides what happens to each value: 0 forwards order events not tagged with
 * the argument, or all of them when it is null; 1 renders each item onto the argument's
 * CameraFrame; 2 forwards instances of the argument's KClass; any other mode runs the argument as
 * a suspend hook, then forwards. The casts depend on the mode, so a mismatched downstream or
 * argument fails on the first emit.
 */
package events

import app.camera.CameraFrame
import app.render.RenderItem
import app.render.Renderer
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.KClass

class FlowOperator(
    private val mode: Int,
    private val downstream: Any,
    private val argument: Any?
) : FlowCollector<Any?> {
    override suspend fun emit(arg: Any?) {
        when (mode) {
            0 -> {
                // Passes on only events published under another tag
                val tag = arg as OrderEvent
                val pubTag = argument as String?
                if (pubTag == null || tag.publisherTag != pubTag) (downstream as FlowCollector<Any?>).emit(
                    arg
                )
            }
            1 -> {
                val item = arg as RenderItem
                (downstream as Renderer).render(argument as CameraFrame, item)
            }
            2 -> {
                val cls = argument as KClass<*>
                if (cls.isInstance(arg)) {
                    val collector = (downstream) as FlowCollector<Any?>
                    collector.emit(arg)
                }
            }
            else -> {
                // The hook's result is ignored, and the original value goes on only after the hook
                // returns.
                val suspendFn = (argument) as suspend (Any?) -> Any?
                suspendFn.invoke(arg)
                val next = downstream as FlowCollector<Any?>
                next.emit(arg)
            }
        }
    }
}
