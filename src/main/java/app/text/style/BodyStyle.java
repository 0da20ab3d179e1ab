package app.text.style;

public final class BodyStyle extends BodyStyleGroup {

	public BodyStyle(int kind) {
		super(kind);
	}

	/**
	 * All four constants share kind 11 and differ only as separate instances.
	 */
	public static final BodyStyle LARGE = new BodyStyle(11);

	public static final BodyStyle MEDIUM = new BodyStyle(11);

	public static final BodyStyle SMALL = new BodyStyle(11);

	public static final BodyStyle TINY = new BodyStyle(11);
}
