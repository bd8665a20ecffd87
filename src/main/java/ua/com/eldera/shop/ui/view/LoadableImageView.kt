/*
 * Wraps an inflated layout holding an image and a progress bar, and loads images into it with
 * Glide. Every public load method ends in loadImageInternal, which shows the progress bar, starts
 * the request and hides the bar again on success or failure. loadUrl first wraps http strings in a
 * GlideUrl with headers. Layout XML can set the image's scale type and cap its size, and
 * subclasses swap the layout by overriding getLayoutId, which the first init calls.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import javax.inject.Inject
import logging.Logger
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.SessionManager
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.di.NetworkModule
import ua.com.eldera.shop.model.PhotoSize

open class LoadableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLoadableImageFrame(context, attrs, defStyleAttr) {
    /**
     * These fields are injected. firebaseClient must be set before loadPhoto gets a null or empty
     * URI, and sessionManager before loadUrl gets an API-host URL, or the lateinit access throws.
     */
    @Inject
    lateinit var firebaseClient: FirebaseAnalyticsTracker

    @Inject
    lateinit var sessionManager: SessionManager

    private var maxSize = MAX_SIZE

    companion object {
        private const val MAX_SIZE = 512
    }

    init {
        // Must run before the vImage and vProgress initializers below, because they look inside
        // the inflated child at index 0.
        View.inflate(context, getLayoutId(), this)
    }

    // Looked up in the inflated layout: this frame may carry the id `image` itself.
    protected val vImage: ImageView = getChildAt(0).findViewById(R.id.image)
    protected val vProgress: ProgressBar = getChildAt(0).findViewById(R.id.progress)

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.LoadableImageView)
        val width = ta.getDimensionPixelOffset(R.styleable.LoadableImageView_maxWidth, 0)
        maxSize = ta.getDimensionPixelOffset(R.styleable.LoadableImageView_maxSize, MAX_SIZE)
        // This is -1 when the attribute is absent; otherwise it is used as an index into
        // ScaleType.values().
        val scale = ta.getInt(R.styleable.LoadableImageView_android_scaleType, -1)

        if (scale >= 0) {
            vImage.scaleType = ImageView.ScaleType.values()[scale]
        }

        // One attribute sets both maxWidth and maxHeight of the image.
        if (width > 0) {
            vImage.apply {
                maxWidth = width
                maxHeight = width
            }
        }

        ta.recycle()
    }

    private fun loadImageInternal(
        model: Any?,
        backupImagePath: String?,
        errorResId: Int? = R.drawable.ic_default_photo,
        onResourceReady: (() -> Unit)? = null,
        onLoadFailed: ((e: GlideException?) -> Unit)? = null
    ) {
        vProgress.visibility = VISIBLE
        val loader = Glide.with(this)
            .load(model)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    vProgress.visibility = GONE
                    if (onResourceReady != null) {
                        onResourceReady()
                    }
                    // Returning false lets Glide go on to set the drawable, or the error drawable
                    // below, on the target itself.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    vProgress.visibility = GONE
                    e?.let { Logger.logError(it) }
                    if (onLoadFailed != null) {
                        onLoadFailed(e)
                    }
                    return false
                }
            })
        // There are three fallbacks. With no backup path, the error drawable is used if one is
        // given. A non-empty backup starts a second load of that path on failure, with no error
        // drawable. An empty backup gives no fallback at all.
        if (backupImagePath == null) {
            if (errorResId != null) {
                loader.apply(RequestOptions().error(errorResId))
            }
            loader.into(vImage)
        } else {
            if (backupImagePath.isNotEmpty()) {
                loader.error(Glide.with(this).load(backupImagePath)).into(vImage)
            } else {
                loader.into(vImage)
            }
        }
    }

    /**
     * Uris get no headers and fall back to the default photo on failure.
     */
    fun loadUri(uri: Uri?) {
        loadImageInternal(uri, null, R.drawable.ic_default_photo)
    }

    fun loadUrl(
        url: String?,
        backupUrl: String? = null,
        errorResId: Int? = R.drawable.ic_default_photo,
        onResourceReady: (() -> Unit)? = null,
        onLoadFailed: ((e: GlideException?) -> Unit)? = null
    ) {
        // Only strings starting with "http" get the Accept header, and only those of the shop's own
        // API host and scheme also get the Authorization header, read from the session at call
        // time. Other strings and null go to Glide unchanged.
        val glideUrl = if (url?.startsWith("http") == true) {
            val headers = LazyHeaders.Builder()
                .addHeader("Accept", "image/avif,image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8")
            if (isShopApiUrl(url)) {
                headers.addHeader(
                    "Authorization",
                    sessionManager.getAuthHeader()
                )
            }
            GlideUrl(url, headers.build())
        } else {
            url
        }
        loadImageInternal(glideUrl, backupUrl, errorResId, onResourceReady, onLoadFailed)
    }

    private fun isShopApiUrl(url: String): Boolean {
        // Compares the scheme, host and port of the image URL with NetworkModule.baseUrl.
        // Uri.getPort is -1 when no port is written, so a default port written on only one side
        // does not match.
        val api = Uri.parse(NetworkModule.baseUrl)
        val image = Uri.parse(url)
        return image.scheme.equals(api.scheme, ignoreCase = true) &&
            image.host.equals(api.host, ignoreCase = true) && image.port == api.port
    }

    fun loadPhoto(photoUri: String?, photoSize: PhotoSize) {
        if (!photoUri.isNullOrEmpty()) {
            if (photoSize == PhotoSize.ORIGINAL) {
                loadUrl(photoUri)
            } else {
                // Swaps every /original/ path segment for the size's value. A URL without one is
                // loaded unchanged.
                loadUrl(photoUri.replace("/original/", "/${photoSize.value}/"))
            }
        } else {
            // Nothing is loaded here, so whatever image the view showed before stays.
            firebaseClient.logNoImage()
        }
    }

    /**
     * These aliases all delegate to loadUrl or loadPhoto, keeping the default backup and error
     * handling.
     */
    fun loadImage(url: String?) = loadUrl(url)

    fun setImageUrl(url: String?) = loadUrl(url)

    fun loadResizeImage(url: String?) = loadUrl(url)

    fun loadImageForSize(url: String?, photoSize: PhotoSize) = loadPhoto(url, photoSize)

    fun loadImage(url: String?, photoSize: PhotoSize) = loadPhoto(url, photoSize)

    fun setImageResource(@DrawableRes resId: Int) = vImage.setImageResource(resId)

    @LayoutRes
    protected open fun getLayoutId() = R.layout.view_loadable_image
    fun setScaleType(scaleType: ImageView.ScaleType?) {
        vImage.scaleType = scaleType
    }
}
