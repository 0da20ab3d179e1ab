package parking

import app.camera.CameraUtils

/**
 * The parser of the parking requests' answers (the order's parkings and saving them). It is the
 * bound receiver of the parking response mappings, kinds 8 and 9 of
 * [app.order2.ResponseMappingReference], which read status and error through [CameraUtils].
 */
class ParkingParser : CameraUtils()
