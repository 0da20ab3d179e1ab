package layout;

/**
 * The layout of one kind of in-app message window: its share and pixel limits of the screen, the
 * window's gravity, flags and size, and whether it has a background, animates in and dismisses
 * itself. di.LayoutConfigProvider fills one per preset.
 */
public final class ImageHolder {
    public float heightWeight;
    public float widthWeight;
    public int maxHeightPx;
    public int maxWidthPx;
    public int gravity;
    public int windowFlags;
    public int windowWidth;
    public int windowHeight;
    public boolean backgroundEnabled;
    public boolean animate;
    public boolean autoDismiss;
}
