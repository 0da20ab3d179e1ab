// Stand-in for the controller that owns a library Panel (internal to the library).
package app.ui

class PanelController(@JvmField val panel: Panel)
