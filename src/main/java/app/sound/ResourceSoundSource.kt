package app.sound

import androidx.annotation.RawRes
import app.dispatch.AndroidCompatUtils

/** Audio from a raw resource of the app. */
class ResourceSoundSource(@RawRes val resourceId: Int) : AndroidCompatUtils()
