package modules;

/**
 * The module that di.AuthDriverState and di.LayoutConfigProvider are built from; the display
 * metrics and layout presets they provide need no state of their own, so it holds none.
 */
public final class AppModule {
}
