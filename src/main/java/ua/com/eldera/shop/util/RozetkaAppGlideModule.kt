/*
 * Configures the app-wide Glide instance: image URLs are fetched through an OkHttp client with a
 * 15-second connect timeout and a 60-second read timeout, and decoded images go to a size-limited
 * disk cache in the app's internal cache directory.
 */
package ua.com.eldera.shop.util

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.util.concurrent.TimeUnit

@GlideModule
class RozetkaAppGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // load images through OkHttp with custom connect and read timeouts
        val okHttpClient = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
        // Replacing the default GlideUrl-to-InputStream loader sends every URL load through this
        // client instead of Glide's built-in fetcher.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient))
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 70 MB disk cache
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, 73400320))
        // Verbose logging makes Glide log every load.
        builder.setLogLevel(Log.VERBOSE)
    }
}
