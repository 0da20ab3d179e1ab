// Stand-in for the reactive library's Disposable: a subscription that can be cancelled once.
package disposables

interface Disposal {
    fun dispose()

    fun isDisposed(): Boolean
}
