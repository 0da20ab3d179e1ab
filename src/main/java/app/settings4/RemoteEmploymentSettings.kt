/*
 * Stores one boolean flag, under key mg0, in its own preference store.
 */
package app.settings4

import android.content.Context
import app.camera.BooleanPreferenceDelegate

class RemoteEmploymentSettings(context: Context) : app.playback.PlaybackController(context, "plttmmgrp00") {
    var remoteEmploymentMigrateOk by BooleanPreferenceDelegate(this, "mg0")
}
