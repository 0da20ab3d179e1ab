// Stand-in for EmojiCompat's downloadable-font metadata loader (private in AndroidX emoji2): the
// font request, the callback waiting for the emoji metadata (read and changed under [lock]) and
// the font it fetches.
package emojifont

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.emoji2.text.EmojiCompat

class FontMetadataLoader(context: Context, private val request: FontRequest) {
    @JvmField
    val context: Context = context.applicationContext

    @JvmField
    val lock = Any()

    @JvmField
    var loaderCallback: EmojiCompat.MetadataRepoLoaderCallback? = null

    /** Fetches the font the request names; throws when the provider does not answer with one. */
    fun retrieveFontInfo(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
        }
        val fonts = result.fonts
        if (fonts.isEmpty()) {
            throw RuntimeException("fetchFonts failed (empty result)")
        }
        return fonts[0]
    }

    /** Drops the callback once loading has ended, so it is told only once. */
    fun cleanUp() {
        synchronized(lock) {
            loaderCallback = null
        }
    }
}
