package camera.core

import androidx.camera.core.CameraFilter
import androidx.camera.core.CameraSelector

/** A camera selector that keeps only the cameras every one of [filters] lets through. */
fun CameraLensSelector(filters: LinkedHashSet<out CameraFilter>): CameraSelector =
    CameraSelector.Builder().apply {
        filters.forEach { addCameraFilter(it) }
    }.build()
