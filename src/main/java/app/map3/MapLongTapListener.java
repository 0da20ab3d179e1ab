package app.map3;

/**
 * Marks what a CustomMapView hands a long tap to. The view reads the tap's map location through
 * the DgisMapController behind it, so this type carries no method of its own.
 */
public interface MapLongTapListener {
}
