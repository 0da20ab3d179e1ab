package app.output;

import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import app.parser.PcrClock;

/**
 * Hands an extractor's tracks, seek map and end of tracks on to [output], and carries the clock
 * that the stream's timestamps are measured against for whoever reads the tracks.
 */
public final class ExtractorOutputWrapper implements ExtractorOutput {

	public final ExtractorOutput output;
	public final PcrClock clock;

	public ExtractorOutputWrapper(ExtractorOutput output, PcrClock clock) {
		this.output = output;
		this.clock = clock;
	}

	@Override
	public TrackOutput track(int id, int type) {
		return this.output.track(id, type);
	}

	@Override
	public void endTracks() {
		this.output.endTracks();
	}

	@Override
	public void seekMap(SeekMap seekMap) {
		this.output.seekMap(seekMap);
	}
}
