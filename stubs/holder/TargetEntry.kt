// Stand-in for a posted delivery's entry (a shrunk class in the original build): the receiver and
// the key the list is delivered under.
package holder

class TargetEntry(@JvmField val target: Any, @JvmField val key: Any?)
