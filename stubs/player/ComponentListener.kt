// Stand-in for the component listener inside Media3's player implementation (private in the
// library): the renderers report to it, and it forwards to [player].
package player

class ComponentListener(@JvmField val player: PlayerImpl)
