// Stand-in for the update library's listener dispatch mode, which the library's own dispatch
// code switches on by ordinal. No mode value is known to this project's callers.
package app.listeners

enum class DispatchMode
