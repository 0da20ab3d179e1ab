// Stand-in for Media3's Format.Builder as the merged helpers in app/util/common/CommonUtils.kt use
// it: it collects a sample's MIME type, and media.Decoder (the Format stand-in) is built from it.
package media

class FormatBuilder {
    /** The MIME type of the samples the built format describes; null while unknown. */
    var sampleMimeType: String? = null
}
