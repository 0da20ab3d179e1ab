package app.render

import app.camera.CameraFrame

/** Draws one item over a camera frame as the frames flow past. */
interface Renderer {
    fun render(frame: CameraFrame, item: RenderItem)
}
