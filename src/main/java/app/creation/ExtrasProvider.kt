package app.creation

import app.parser.ProtoParser
import media.Decoder

/** Chooses the subtitle parser for a format. */
interface ExtrasProvider {
    fun canHandleFormat(p: Decoder): Boolean

    fun createSubtitleDecoder(p: Decoder): ProtoParser

    fun getSupportLevel(p: Decoder): Int
}
