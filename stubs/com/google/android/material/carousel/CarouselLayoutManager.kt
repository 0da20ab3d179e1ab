// Stands in for Material Components' CarouselLayoutManager (com.google.android.material 1.9 and
// later). The build stays on Material 1.4.0, the last release whose resources Debian's aapt 1
// reads, and that release has no carousel: this one lays the items out in one horizontal,
// scrollable row, as a carousel does, without the carousel's item masking and size keylines.
package com.google.android.material.carousel

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class CarouselLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * Lays the items out again after the list's bounds changed (the carousel's keyline refresh,
     * posted from the list's layout-change listener).
     */
    fun v0() {
        requestLayout()
    }
}
