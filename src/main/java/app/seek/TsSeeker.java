package app.seek;

import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

import app.mapping.TimestampMapper;

/**
 * Seeks in a transport stream of known duration by binary search over byte positions, with the
 * program clock references that [timestampMapper] finds as the timeline.
 */
public final class TsSeeker extends BinarySearchSeeker {

	public TsSeeker(
			DefaultSeekTimestampConverter converter,
			TimestampMapper timestampMapper,
			long durationUs,
			long ceilingTimePosition,
			long floorBytePosition,
			long ceilingBytePosition,
			long approxBytesPerFrame,
			int minimumSearchRange
	) {
		super(converter, new MapperSeeker(timestampMapper), durationUs, 0L, ceilingTimePosition,
				floorBytePosition, ceilingBytePosition, approxBytesPerFrame, minimumSearchRange);
	}

	// The binary search's seeker interface is only open to subclasses, so the mapper is handed
	// in through this adapter.
	private static final class MapperSeeker implements TimestampSeeker {
		private final TimestampMapper mapper;

		MapperSeeker(TimestampMapper mapper) {
			this.mapper = mapper;
		}

		@Override
		public TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
			return this.mapper.searchForTimestamp(input, targetTimestamp);
		}

		@Override
		public void onSeekFinished() {
			this.mapper.onSeekFinished();
		}
	}
}
