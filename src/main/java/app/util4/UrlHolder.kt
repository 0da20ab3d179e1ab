/*
 * Carries a URL string together with the code passed to EmptyState.
 */
package app.util4

class UrlHolder (code:Int, val url:String): EmptyState(code)
