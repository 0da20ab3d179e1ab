package wrappers

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.tracing.FirebaseTrace

/**
 * Builds a named Firebase component through its own factory inside a trace section named after
 * the component, so the component's start-up time shows in traces. [kind] is the role number the
 * caller gives it.
 */
class NamedFactory(@JvmField val kind: Int, @JvmField val name: String, @JvmField val component: Component<*>) :
    ComponentFactory<Any?> {

    override fun create(container: ComponentContainer): Any? {
        FirebaseTrace.pushTrace(name)
        try {
            return component.factory.create(container)
        } finally {
            FirebaseTrace.popTrace()
        }
    }
}
