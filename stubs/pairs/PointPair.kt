// Stand-in for the pair a posted two-argument callback is given (a shrunk class in the original
// build): its two values.
package pairs

class PointPair(@JvmField val left: Any?, @JvmField val right: Any?)
