package app.camera

/** A camera frame that a [app.render.Renderer] draws its items over, as the frames flow past. */
interface CameraFrame
