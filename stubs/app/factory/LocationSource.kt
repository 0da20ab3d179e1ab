// Stand-in for an outside source that reports result codes to a listener
// (app.callbacks.DeferredCall kind 5 hands a code and its data on to the listener it holds).
// Nothing in the project implements it; the type lets that branch compile.
package app.factory

interface LocationSource {
    /** The listener the codes go to; DeferredCall expects an app.client.ClientListener. */
    val listener: Any?
}
