// Stand-in for the small reference holder that Media3's renderer event dispatchers post with their
// events (the library keeps it internal): it holds the object an event is delivered to.
package common

class Holder(@JvmField var value: Any?)
