/*
 * A scrollable full-screen state view that inflates a given layout and fills its image, title,
 * description and button to show errors or messages. showError does the work: it hides the image,
 * description and button when their argument is null, sets them otherwise, and then makes the
 * whole view visible. The no-connection and server-error helpers fill it from fixed resources, and
 * subclasses can override the open helpers and reach the child views through the protected
 * getters. The layout passed in must contain views of the types and ids looked up in init.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R

open class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    @LayoutRes layoutRes: Int = R.layout.component_error
) : NestedScrollView(context, attrs, defStyle) {

    private var container: LinearLayout
    private val image: ImageView
    private val title: TextView
    private val description: TextView
    private val button: Button

    fun showError(@DrawableRes imageRes: Int?, @StringRes titleRes: Int, @StringRes descriptionRes: Int?, @StringRes buttonRes: Int?, onClick: (() -> Unit)?) {
        when (imageRes) {
            // A missing image is made invisible and keeps its space, while a missing description
            // or button is removed from the layout.
            null -> image.isInvisible = true
            else -> {
                image.isVisible = true
                image.setImageResource(imageRes)
            }
        }
        title.setText(titleRes)
        when (descriptionRes) {
            null -> description.isGone = true
            else -> {
                description.isVisible = true
                description.setText(descriptionRes)
            }
        }
        when (buttonRes) {
            null -> button.isGone = true
            else -> {
                button.isVisible = true
                button.setText(buttonRes)
                // The listener is replaced only when a button is shown, and a null onClick makes a
                // press do nothing.
                button.setOnDebouncedClickListener {
                    onClick?.invoke()
                }
            }
        }
        isVisible = true
    }

    /** The same as showError, under the name the first app's error views (an empty list's message) call, the button optional. */
    fun showMessage(@DrawableRes imageRes: Int?, @StringRes titleRes: Int, @StringRes descriptionRes: Int?, @StringRes buttonRes: Int? = null, onClick: (() -> Unit)? = null) =
        showError(imageRes, titleRes, descriptionRes, buttonRes, onClick)

    open fun showNoConnection(onRetryClick: () -> Unit) = showError(
        imageRes = R.drawable.ic_400_no_connection,
        titleRes = R.string.failed_to_load_data,
        descriptionRes = R.string.failed_to_load_data_description,
        buttonRes = R.string.retry,
        onRetryClick
    )

    open fun showServerError(onRetryClick: () -> Unit) = showError(
        imageRes = R.drawable.ic_500_error,
        titleRes = R.string.error_500_title,
        descriptionRes = R.string.error_500_description,
        buttonRes = R.string.retry,
        onRetryClick
    )

    /**
     * Shows a short error title and sets the button's click action.
     * @param action called when the user presses the button
     */
    open fun showRetry(action: (() -> Unit)?) {
        // Only the title, description and button change here. The image stays as the last call
        // left it, and the button keeps its last text.
        vTitle.text = context.getString(R.string.error_loading)
        vDescription.isGone = true
        vButton.isVisible = true
        vButton.setOnDebouncedClickListener { action?.invoke() }
        isVisible = true
    }

    protected val vImage
        get() = image

    protected val vTitle
        get() = title

    protected val vDescription
        get() = description

    protected val vButton
        get() = button

    /**
     * Sets the background, inflates layoutRes into this scroll view and looks up the child views
     * by id. isFillViewport lets a short layout stretch to the full height.
     */
    init {
        isFillViewport = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.appBackground))
        inflate(context, layoutRes, this)

        container = findViewById(R.id.container)
        image = findViewById(R.id.ivIcon)
        title = findViewById(R.id.tvTitle)
        description = findViewById(R.id.tvDescription)
        button = findViewById(R.id.btButton)
    }
}
