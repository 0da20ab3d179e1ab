/*
 * Pairs a FileGroupConfig with a Uri. As a data class, it gets value equality, hashCode and copy.
 */
package app.bankcard

import android.net.Uri
import app.settings3.FileGroupConfig

data class VideoWithUri(
    val video: FileGroupConfig,
    val uri: Uri
)
