package app.map4;

import app.common.ByteReader;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.ExtractorOutput;

import media.ParserException;

/**
 * Читатель полезной нагрузки из транспортного уровня.
 */
public interface PayloadReader {
	/**
	 * Initializes the reader.
	 */
	void init(TimestampAdjuster track, ExtractorOutput output, HpackWriter idGenerator);

	/**
	 * TsExtractor calls this on a continuity counter gap and for every reader on each seek.
	 */
	void reset();

	/**
	 * Consumes the next chunk of data.
	 */
	void consume(int flags, ByteReader data) throws ParserException;
}
