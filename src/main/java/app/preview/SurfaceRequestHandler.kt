package app.preview

import androidx.camera.core.SurfaceRequest

/** Answers a camera's request for a surface to draw its preview on. */
interface SurfaceRequestHandler {
    fun provideSurface(request: SurfaceRequest)
}
