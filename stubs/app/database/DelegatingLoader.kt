// Stand-in for the loader of a request that the library hands its capture configuration to;
// app.camera3.ComponentHolder (kind 0) keeps it beside the request's url.
package app.database

import androidx.camera.core.impl.CaptureConfig

class DelegatingLoader(@JvmField val config: CaptureConfig)
