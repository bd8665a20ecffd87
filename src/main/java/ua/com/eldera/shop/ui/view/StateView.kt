/*
 * Covers a screen with one of three states: an error panel, a blocking loader with a spinning
 * image, or a non-blocking loader. Each public method makes its own frame visible and hides the
 * other two. `vHideContent` is shown only by `showContent`. Network and server errors both go
 * through `showError`, which differs only in image and text resources, and wire the retry button
 * to the given callback. `setLoadingType` maps the view model's loading type onto these frames,
 * with `NONE` hiding the whole view.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.ui.binding.DetailsScreenBinding
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.BaseViewModel

class StateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = DetailsScreenBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Adapts the retry callback to the click listener's signature; the clicked view is ignored.
     */
    private fun invokeButtonClick(onButtonClick: () -> Unit, view: View) {
        onButtonClick.invoke()
    }

    fun hide() {
        isVisible = false
    }

    fun showNetworkError(onRetryClick: () -> Unit) {
        showError(R.drawable.ic_connection_error, R.string.status_not_connected, R.string.all_error_connection, onRetryClick)
    }

    fun showServerError(onRetryClick: () -> Unit) {
        showError(R.drawable.ic_connection_weak, R.string.status_weak_connection, R.string.all_error_connection_weak, onRetryClick)
    }

    fun showContent() {
        binding.flError.isGone = true
        binding.flBlocking.isGone = true
        binding.flNonBlocking.isGone = true
        binding.vHideContent.isVisible = true

        isVisible = true
    }

    private fun showError(@DrawableRes imageId: Int, @StringRes subtitleId: Int, @StringRes titleId: Int, onRetryClick: () -> Unit) {
        binding.ivErrorImage.isVisible = true
        binding.ivErrorImage.setImageResource(imageId)
        binding.subtitle.setText(subtitleId)
        binding.tvErrorDescription.isVisible = true
        binding.tvErrorDescription.setText(titleId)
        // Each call replaces the previous retry callback; debouncing limits repeated taps.
        binding.bErrorRetry.setOnDebouncedClickListener{ invokeButtonClick(onRetryClick, it) }

        isVisible = true
        binding.flError.isVisible = true
        binding.flBlocking.isGone = true
        // Stops the spinner started in the `BLOCKING` state, so `image1.animation` can be null
        // again and the next blocking load restarts it.
        binding.image1.clearAnimation()
        binding.flNonBlocking.isGone = true
        binding.vHideContent.isGone = true
    }

    fun setLoadingType(type: BaseViewModel.LoadingType) {
        when(type) {
            BaseViewModel.LoadingType.NONE -> {
                // Only the root is hidden; the child frames keep whatever visibility they last
                // had.
                isGone = true
            }
            BaseViewModel.LoadingType.BLOCKING -> {
                isVisible = true
                binding.flError.isGone = true
                binding.flBlocking.isVisible = true
                // Repeated `BLOCKING` calls keep the running rotation instead of restarting it.
                if(binding.image1.animation == null) {
                    binding.image1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_infinite))
                }
                binding.flNonBlocking.isGone = true
                binding.vHideContent.isGone = true
            }
            BaseViewModel.LoadingType.NON_BLOCKING -> {
                isVisible = true
                binding.flError.isGone = true
                binding.flBlocking.isGone = true
                binding.vHideContent.isGone = true
                binding.flNonBlocking.isVisible = true
            }
        }
    }
}
