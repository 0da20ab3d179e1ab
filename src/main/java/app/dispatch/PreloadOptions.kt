package app.dispatch

/** Options a view task may be asked to allow, or give as its defaults (app.view.ViewTask). */
class PreloadOptions
