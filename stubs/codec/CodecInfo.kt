// Stand-in for the media player's codec description (Media3's MediaCodecInfo, whose served version
// lacks the detached-surface flag): the codec's name and whether it can run without an output
// surface. Own code, written from its reader app.camera3.ComponentHolder (createCodec).
package codec

class CodecInfo(
    @JvmField val name: String,
    @JvmField val detachedSurfaceSupported: Boolean,
)
