package tgf.core.glide

import app.font.TypefaceCompatBase
import app.maps.util.MediaCompatHelper
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import decoders.StreamResourceDecoder
import graphics.Logger2
import imageloading.OkHttpLoaderFactory
import java.io.InputStream
import okhttp3.OkHttpClient

class TGFCoreAppGlideModule : TypefaceCompatBase(14) {

    companion object {
        /**
         * One OkHttp client per process, built on first use and shared by the loader factory
         * registered below.
         */
        private val okHttpClient by lazy {
            OkHttpClient.Builder().build()
        }

        /** The shared client; the first read builds it. */
        val okHttpClientLazy: OkHttpClient
            get() = okHttpClient
    }

    /**
     * Each call reuses the companion's client instead of building a new one.
     */
    override fun initialize(context: Context, glide: Glide, registry: Registry) {
        registry.l(OkHttpLoaderFactory(okHttpClient))
        registry.k(
            Logger2::class.java,
            PictureDrawable::class.java,
            MediaCompatHelper()
        )
        registry.d(
            "legacy_append",
            InputStream::class.java,
            Logger2::class.java,
            StreamResourceDecoder(0)
        )
    }

    override fun setup(context: Context, builder: GlideBuilder) {
        // No builder options are changed.
    }

}
