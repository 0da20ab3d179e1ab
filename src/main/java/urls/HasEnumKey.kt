package urls

import app.camera4.CameraCallback
import keys.EnumKey

/** True when the request address is named by a server key, so it is resolved through discovery. */
fun hasEnumKey(url: CameraCallback): Boolean = url.key is EnumKey
