/*
 * Lets the user give a star rating and reports it through the rate_dialog fragment result.
 * onCreate copies the page type and the never-ask flag from the navigation arguments.
 * onCreateDialog wires the rating bar and three buttons, which close the dialog with a rating,
 * with a never-ask result, or with no result.
 */
package ua.com.eldera.shop.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import javax.inject.Inject
import ua.com.eldera.shop.R
import app.ui.binding.RatingReviewBinding
import ua.com.eldera.shop.manager.AnalyticsManager

class RateDialog : RateDialogBase() {

    companion object DIRECTIONS

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    private var ratingSource: String = ""
    private var showNever: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args by navArgs<RateDialogArgs>()
        ratingSource = args.pageType
        showNever = args.showNeverAskButton
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = RatingReviewBinding.inflate(layoutInflater)

        // A rating of 0 hides the label but keeps its space. Any other value takes the label from
        // the rating string array at the whole-star index, so 3.5 stars shows entry 3.
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (rating == 0f) {
                binding.textOne.isInvisible = true
            } else {
                binding.textOne.isVisible = true
                binding.textOne.text = resources.getStringArray(R.array.rating)[rating.toInt()]
            }
        }

        // The never-ask button is wired only when the argument asks for it; otherwise it keeps the
        // visibility set in its layout.
        if (showNever) {
            binding.buttonTwo.isVisible = true
            binding.buttonTwo.setOnClickListener {
                setFragmentResult("rate_dialog", bundleOf("result_never" to true))
                dismiss()
            }
        }
        binding.buttonOne.setOnClickListener { dismiss() }
        binding.buttonThree.setOnClickListener {
            val rating = binding.ratingBar.rating.toInt()
            // Submitting with no stars keeps the dialog open and turns the label into a red error
            // message instead.
            if (rating == 0) {
                binding.textOne.apply {
                    setTextColor(ContextCompat.getColor(getRequiredContext(), R.color.primary_error))
                    text = getString(R.string.rate_error_text)
                    isVisible = true
                }
            } else {
                setFragmentResult("rate_dialog", bundleOf("result_rating" to rating))
                dismiss()
            }
        }

        return MaterialAlertDialogBuilder(getRequiredContext())
            .setView(binding.root)
            .create()
    }
}
