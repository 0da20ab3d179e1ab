package J0

import android.content.ClipData
import android.view.ContentInfo

/** Content that was received by a view: its clip, flags, source and the platform object. */
interface h_2 {

    fun d(): ClipData?

    fun Q(): Int

    fun R(): ContentInfo

    fun getSource(): Int
}
