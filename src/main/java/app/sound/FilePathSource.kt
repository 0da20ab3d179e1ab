/*
 * Wraps an absolute file path as an AndroidCompatUtils source that CachedSound returns.
 */
package app.sound

import app.dispatch.AndroidCompatUtils

class FilePathSource(val path: String) : AndroidCompatUtils()
