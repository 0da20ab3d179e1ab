package app.source

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever

/** Points a metadata retriever or an extractor at one kind of media source. */
interface MediaSourceProvider {

    fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any)

    fun setExtractorSource(extractor: MediaExtractor, source: Any)
}
