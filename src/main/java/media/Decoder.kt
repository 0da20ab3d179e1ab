package media

/** The format of a media sample: its MIME type, by which a decoder is chosen. */
class Decoder(val sampleMimeType: String?) {

    /** The format the builder describes. */
    constructor(builder: FormatBuilder) : this(builder.sampleMimeType)
}
