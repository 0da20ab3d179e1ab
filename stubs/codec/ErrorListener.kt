// Stand-in for the media player's codec adapter factory (Media3's MediaCodecAdapter.Factory): makes
// and configures the codec a renderer decodes with. Own code, written from its implementer
// app.camera3.ComponentHolder (createCodec).
package codec

import camera2.ActivityNewMotivationBinding
import core.MediaCodecWrapper

interface ErrorListener {
    /** A started codec set up from [extra]: its info, format, output surface and crypto. */
    fun createCodec(extra: ActivityNewMotivationBinding): MediaCodecWrapper
}
