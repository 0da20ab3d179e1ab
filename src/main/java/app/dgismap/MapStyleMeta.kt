package app.dgismap

import androidx.annotation.RawRes

/** The style a 2GIS map view opens with: the raw resource that holds the style file. */
data class MapStyleMeta(@RawRes val styleRes: Int)
