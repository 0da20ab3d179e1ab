package app.map4;

import app.common.ByteReader;
import app.common.MediaTrack;
import app.database.ExtractorOutput;

import media.ParserException;

/**
 * Читатель полезной нагрузки из транспортного уровня.
 */
public interface PayloadReader {
	/**
	 * Initializes the reader.
	 */
	void init(MediaTrack track, ExtractorOutput output, HpackWriter idGenerator);

	/**
	 * TsExtractor calls this on a continuity counter gap and for every reader on each seek.
	 */
	void reset();

	/**
	 * Consumes the next chunk of data.
	 */
	void consume(int flags, ByteReader data) throws ParserException;
}
