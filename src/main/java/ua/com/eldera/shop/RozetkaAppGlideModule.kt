/*
 * Configures the app's generated Glide instance. applyOptions turns on debug logging and a 70 MiB
 * disk cache in the app's internal cache directory, and registerComponents routes GlideUrl loads
 * through OkHttp and adds an SVG decode path.
 */
package ua.com.eldera.shop

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import ua.com.eldera.shop.utils.svg.SvgDecoder
import ua.com.eldera.shop.utils.svg.SvgDrawableTranscoder

@GlideModule
class RozetkaAppGlideModule : AppGlideModule() {
    /**
     * The disk cache size is 70 * 1024 * 1024 = 73,400,320 bytes.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setLogLevel(Log.DEBUG)
        // set custom disk cache destination and max size
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 70 * 1024 * 1024))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // load network images through OkHttp and decode SVG streams
        val okHttp = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        // replace drops Glide's default GlideUrl loaders, so network fetches use this client's 15
        // s connect and 60 s read timeouts. The appended decoder turns InputStream data into an
        // SVG, and the registered transcoder turns that SVG into a PictureDrawable.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttp))
                .register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
                .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
