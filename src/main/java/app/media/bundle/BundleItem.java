package app.media.bundle;

/**
 * The role of the small value classes of this package that are written into a bundle under their
 * digit keys (see BundleEntry). Callers only pass them around as this type.
 */
public interface BundleItem {
}
