package components

/** A provider of one component, whatever its type, under the name these callers use. */
typealias ComponentProvider = app.component.ComponentProvider<*>
