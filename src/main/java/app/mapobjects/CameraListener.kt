package app.mapobjects

import app.ui2.PushPreviewDialog

/**
 * Manager of one kind of 2GIS map object (0 circles, 1 polygons, 2 polylines). Every kind shares
 * [handler], so all objects live in its one MapObjectManager; each manager is handed to its own
 * collection holder.
 */
class CameraListener(val handler: PushPreviewDialog, val kind: Int)
