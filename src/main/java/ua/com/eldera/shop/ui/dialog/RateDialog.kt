/*
 * Asks the user for a star rating and logs analytics on show, on each rating change and on each
 * button press. The outcome is reported as a fragment result under REQUEST_KEY: RESULT_RATING
 * carries the integer rating, and RESULT_NEVER carries true. Navigation arguments supply pageType,
 * which is used as the analytics label, and showNever, which reveals the Never button. Later only
 * logs and closes, so it posts no result.
 */
package ua.com.eldera.shop.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.AnalyticsManager
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.exts.safeContext

class RateDialog : BaseDialogFragment() {

    /**
     * onCreate reads this field, so it must be injected before onCreate runs.
     */
    @Inject
    protected lateinit var analyticsManager: AnalyticsManager
    private val args: RateDialogArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation of the fragment, including re-creation after a configuration
        // change, so the show event can be logged more than once.
        analyticsManager.rateDialogShow(args.pageType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val contentView = LayoutInflater.from(safeContext()).inflate(R.layout.dialog_rate, null)

        initViews(contentView)
        return MaterialAlertDialogBuilder(safeContext())
            .setView(contentView)
            .create()
    }

    private fun initViews(view: View) {
        val label = args.pageType
        val showNever = args.showNever
        val rateAppTextView: TextView = view.findViewById(ViewIds.vRatingText)
        val checkbox: CheckBox = view.findViewById(ViewIds.vFeedback)

        val rateAppInput: RatingBarSvg = view.findViewById<RatingBarSvg>(ViewIds.vRating).apply {
            // The feedback checkbox appears only for ratings above 0 and up to 3. The title comes
            // from rate_app_titles at index rating.toInt(); for example, 4.5 uses index 4. The
            // array therefore needs an entry for every whole rating up to the maximum.
            this.setOnRatingBarChangeListener { _, rating, _ ->
                checkbox.visibility = if (rating <= 3f && rating != 0f) View.VISIBLE else View.GONE

                if (rating != 0f) {
                    rateAppTextView.visibility = View.VISIBLE
                    rateAppTextView.text = this@RateDialog.resources.getStringArray(R.array.rate_app_titles)[rating.toInt()]
                } else rateAppTextView.visibility = View.INVISIBLE

                analyticsManager.rateDialogChangeRating(rating.toInt(), label)
            }
        }

        // When showNever is false the Never button is left untouched, with the visibility from its
        // layout and no click handler.
        if (showNever) view.findViewById<Button>(ViewIds.vNever).apply {
            visibility = View.VISIBLE
            setOnClickListener { onNeverClick(label, it) }
        }

        view.findViewById<Button>(ViewIds.vLater).setOnClickListener { onLaterClick(label, it) }
        view.findViewById<Button>(ViewIds.vRate).setOnClickListener {
            onRateClick(rateAppInput, rateAppTextView, checkbox, label, it)
        }
    }

    private fun onLaterClick(label: String, view: View) {
        analyticsManager.sendEvent(label, "rateLaterRecall")
        dismiss()
    }

    private fun onNeverClick(label: String, view: View) {
        analyticsManager.sendEvent(label, "rateNeverRecall")
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_NEVER to true))
        dismiss()
    }

    /**
     * A rating of 0 shows an error and keeps the dialog open. Ratings up to 3 post a result only
     * when the feedback box is checked; otherwise the dialog just closes. Higher ratings also log
     * a positive-rate event. The ratings are truncated: 3.5 takes the higher branch, since it is
     * above 3, yet is reported as 3.
     */
    private fun onRateClick(rateAppInput: RatingBarSvg, rateAppTextView: TextView, checkbox: CheckBox, label: String, clickedView: View) {
        val rating = rateAppInput.rating
        when {
            rating == 0f -> {
                rateAppTextView.setTextColor(ContextCompat.getColor(safeContext(), R.color.red))
                rateAppTextView.text = getString(R.string.rate_error)
                rateAppTextView.visibility = View.VISIBLE
            }
            rating <= 3 -> {
                if (checkbox.isChecked) {
                    analyticsManager.rateDialogRate(rating.toInt(), label)
                    setFragmentResult(REQUEST_KEY, bundleOf(RESULT_RATING to rating.toInt()))
                }
                dismiss()
            }
            else -> {
                analyticsManager.rateDialogRate(rating.toInt(), label)
                analyticsManager.rateDialogPositiveRate(rating.toInt(), label)
                setFragmentResult(REQUEST_KEY, bundleOf(RESULT_RATING to rating.toInt()))
                dismiss()
            }
        }
    }

    companion object {
        /**
         * The listener for REQUEST_KEY receives either RESULT_RATING as an Int or RESULT_NEVER as
         * true, never both from one click.
         */
        const val REQUEST_KEY = "rate_dialog"

        const val RESULT_RATING = "result_rating"
        const val RESULT_NEVER = "result_never"
    }
}
