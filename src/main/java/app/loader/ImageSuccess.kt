/*
 * Wraps a loaded ImageHolder as the successful ActionResult of a fetch.
 */
package app.loader

import app.model.ImageHolder

class ImageSuccess(val image: ImageHolder) : ActionResult()
