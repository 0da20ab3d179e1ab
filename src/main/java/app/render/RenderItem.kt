package app.render

/** Something a Renderer draws over a camera frame. */
interface RenderItem
