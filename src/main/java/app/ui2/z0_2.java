package app.ui2;

/**
 * The shrunk runnable of a drop-down popup ({@link B0_2#r}) that resizes the popup to its list;
 * {@link PopupScrollListener} runs it at once when the user starts scrolling the list.
 */
public interface z0_2 extends Runnable {
}
