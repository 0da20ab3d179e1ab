package popup

/** The popup window whose anchor overlap CameraUtils.setOverlapAnchor sets. */
typealias ContentState = android.widget.PopupWindow
