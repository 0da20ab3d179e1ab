/*
 * Wraps an opened asset file descriptor as an AndroidCompatUtils source.
 */
package app.sound

import android.content.res.AssetFileDescriptor
import app.dispatch.AndroidCompatUtils

class AssetFileDescriptorSource(val descriptor: AssetFileDescriptor) : AndroidCompatUtils()
