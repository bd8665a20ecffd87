/*
 * Shows photo upload progress for a new comment in a dialog without a title bar. It reads
 * `uploadingProgress` from the view model shared with the comment form. Each state either closes
 * the dialog or updates the status text, progress bar and percentage label. The three views are
 * bound in `onViewCreated` before the observer is registered, because `showProgress` reads the
 * lateinit fields.
 */
package ua.com.eldera.shop.ui.dialogs.new_comment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.offer.tabcomments.new_comment.NewCommentViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper

class PhotoUploadDialog : NewCommentHiltDialog() {

    companion object {
        /**
         * Navigates to the upload dialog destination without any arguments.
         */
        fun actionToCommentPhotos(): NavDirections =
            NavigationDirectionsWrapper(R.id.photoUploadDialog)
    }

    /**
     * Scoped to the R.id.new_comment graph so upload progress comes from the same view
     * model instance as the comment form; the dialog must be opened inside that graph.
     */
    private val viewModel: NewCommentViewModel by hiltNavGraphViewModels(R.id.new_comment)

    private lateinit var vTitle: TextView
    private lateinit var vProgress: ProgressBar
    private lateinit var vPercentage: TextView

    /**
     * For example, percent 40, uploaded 2 and total 5 put 2 and 5 into the summary string and set
     * both the bar and the label to 40. The bar and label are made visible on every call.
     */
    private fun showProgress(percent: Int, uploaded: Int, total: Int) {
        vTitle.text = getString(R.string.comments_photos_uploading_summary, uploaded, total)
        vProgress.visibility = View.VISIBLE
        // The animated overload `setProgress(int, boolean)` exists only from API 24. Older devices
        // set the value directly, with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vProgress.setProgress(percent, true)
        } else {
            vProgress.progress = percent
        }
        vPercentage.visibility = View.VISIBLE
        vPercentage.text = getString(R.string.comments_uploading_percentage, percent)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The title feature is requested on the dialog built by the superclass. This happens
            // before the inflated view is attached, and the window requires that order.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_comment_uploading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        vTitle = view.findViewById(R.id.upload_status)
        vProgress = view.findViewById(R.id.upload_progress)
        vPercentage = view.findViewById(R.id.upload_percentage)

        // This generic text stays until the first progress state arrives and `showProgress`
        // replaces it with the counted summary.
        vTitle.text = getString(R.string.comments_photos_uploading)
        viewModel.uploadingProgress
            .observe(viewLifecycleOwner) { state ->
                if (state.totalPhotoCount == 0) {
                    dismiss()
                } else {
                    showProgress(state.percent, state.uploadingFileNumber, state.totalPhotoCount)
                }
            }
    }
}
