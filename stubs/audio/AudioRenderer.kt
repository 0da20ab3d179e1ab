// Stand-in for Media3's audio renderer as far as its audio sink listener sees it (private in the
// library): the dispatcher its events go out through.
package audio

class AudioRenderer(@JvmField val eventDispatcher: AudioEventDispatcher)
