package app.text.style;

public final class HeadlineStyle extends TextStyleGroup {

	/**
	 * All five constants are built with the same kind, 11, so they differ only as separate
	 * instances.
	 */
	public static final HeadlineStyle LARGE = new HeadlineStyle(11);
	public static final HeadlineStyle MEDIUM = new HeadlineStyle(11);
	public static final HeadlineStyle SMALL = new HeadlineStyle(11);
	public static final HeadlineStyle TINY = new HeadlineStyle(11);
	public static final HeadlineStyle MICRO = new HeadlineStyle(11);

	public HeadlineStyle(int kind) {
		super(kind);
	}
}
