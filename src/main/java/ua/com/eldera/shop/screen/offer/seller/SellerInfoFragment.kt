/*
 * Renders one seller's profile from the state published by an activity-scoped SellerViewModel.
 * onViewCreated subscribes to that state and wires the click handlers, and every update goes
 * through handleState to showSeller, showLoading or showError. showSeller redraws the whole screen
 * each time it runs, including the rating-period label, mark bars, reviews list, average times and
 * description. Choosing a rating period calls setRatingSort on the view model, and whatever state
 * the view model then publishes is drawn by the same observer. Views are looked up by getters on
 * every access, so they may only be touched while the fragment's view exists.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.SpannableBuilder
import ua.com.eldera.shop.ui.util.ext.contextOf
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.exts.formatNumber
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.utils.exts.showInfoDialog
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class SellerInfoFragment : BaseFragment(R.layout.fragment_seller_info, "Seller") {

    /**
     * Scoped to the hosting activity rather than this fragment, so the seller and chosen period
     * outlive a recreated fragment view.
     */
    private val viewModel: SellerViewModel by activityViewModels()

    /**
     * Each getter calls requireView and findViewById on every access, so it throws if read before
     * the view is created or after it is destroyed.
     */
    private val askButton get() = requireView().findViewById<Button>(ViewIds.vAsk)
    private val askFooterButton get() = requireView().findViewById<Button>(ViewIds.vAskFooter)
    private val callTimeView get() = requireView().findViewById<TextView>(ViewIds.vCallTime)
    private val deliveryTimeView get() = requireView().findViewById<TextView>(ViewIds.vDeliveryTime)
    private val badMarksView get() = requireView().findViewById<TextView>(ViewIds.vBadMarks)
    private val badProgress get() = requireView().findViewById<ProgressBar>(ViewIds.vBadProgress)
    private val activationDateView get() = requireView().findViewById<TextView>(ViewIds.vActivationDate)
    private val descriptionView get() = requireView().findViewById<TextView>(ViewIds.vDescription)
    private val excellentMarksView get() = requireView().findViewById<TextView>(ViewIds.vExcellentMarks)
    private val excellentProgress get() = requireView().findViewById<ProgressBar>(ViewIds.vExcellentProgress)
    private val goodMarksView get() = requireView().findViewById<TextView>(ViewIds.vGoodMarks)
    private val goodProgress get() = requireView().findViewById<ProgressBar>(ViewIds.vGoodProgress)
    private val descriptionLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutDescription)
    private val marksCountLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutMarksCount)
    private val ratingSortLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutRatingSort)
    private val statisticsLayout get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutStatistics)
    private val ratingsList get() = requireView().findViewById<RecyclerView>(ViewIds.vListRatings)
    private val logoView get() = requireView().findViewById<ImageView>(ViewIds.vLogo)
    private val middleMarksView get() = requireView().findViewById<TextView>(ViewIds.vMiddleMarks)
    private val middleProgress get() = requireView().findViewById<ProgressBar>(ViewIds.vMiddleProgress)
    private val noRatingView get() = requireView().findViewById<TextView>(ViewIds.vNoRating)
    private val ratingBar get() = requireView().findViewById<RatingBarSvg>(ViewIds.vRating)
    private val ratingInfoView get() = requireView().findViewById<ImageView>(ViewIds.vRatingInfo)
    private val ratingSortView get() = requireView().findViewById<TextView>(ViewIds.vRatingSort)
    private val ratingsTitleView get() = requireView().findViewById<TextView>(ViewIds.vRatingsTitle)
    private val scheduleView get() = requireView().findViewById<TextView>(ViewIds.vSchedule)
    private val titleView get() = requireView().findViewById<TextView>(ViewIds.vTitle)
    private val starsView get() = requireView().findViewById<TextView>(ViewIds.vStars)
    private val feedbackPercentView get() = requireView().findViewById<TextView>(ViewIds.vFeedbackPercent)
    private val votesView get() = requireView().findViewById<TextView>(ViewIds.vVotes)
    private val worstMarksView get() = requireView().findViewById<TextView>(ViewIds.vWorstMarks)
    private val worstProgress get() = requireView().findViewById<ProgressBar>(ViewIds.vWorstProgress)

    /**
     * After an error is cleared, recovery is handed to the view model by resetting its state.
     */
    override fun onErrorCleared() {
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showSeller casts ratingsList.adapter to SellerRatingsAdapter, so initViews must install
        // it before any state is drawn; observer callbacks arrive only once the view lifecycle has
        // started, after this method returns.
        observeSeller()
        initViews()
    }

    private fun initViews() {
        ratingInfoView.setDebouncedClickListener {
            showInfoDialog(
                context = contextOf(),
                title = R.string.seller_calculation_title,
                text = R.string.seller_calculation_description,
                okButtonTextId = R.string.common_close
            )
        }

        // Both the inline button and the footer button start the same request through the view
        // model.
        askButton.setDebouncedClickListener { viewModel.askSeller() }

        askFooterButton.setDebouncedClickListener { viewModel.askSeller() }

        // The adapter is created once here and reused by every showSeller call through setRatings;
        // the list has a fixed size and no nested scrolling of its own.
        ratingsList.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.setHasFixedSize(true)
            it.isNestedScrollingEnabled = false
            it.adapter = SellerRatingsAdapter()
        }
    }

    /**
     * Binding to viewLifecycleOwner stops delivery when the view is destroyed, so handleState
     * never reaches the view getters without a view.
     */
    private fun observeSeller() = viewModel.sellerState.observe(viewLifecycleOwner, ::handleState)

    private fun handleState(state: SellerViewModel.SellerState) {
        when (state) {
            is SellerViewModel.SellerState.Success -> showSeller(state.seller, state.ratingSort)
            is SellerViewModel.SellerState.Loading -> {
                showLoading(state.loadingType)
                // A Loading state that still carries a seller redraws it with the default empty
                // sort key. The key then falls to the "all" branch, so the period label shows the
                // all-time text whatever period was chosen.
                if (state.seller != null) showSeller(seller = state.seller)
            }
            is SellerViewModel.SellerState.Error -> showError(state.errorType)
        }
    }

    private fun showSeller(seller: Seller, ratingSort: String = "") {
        // The mobile logo is preferred, and the plain logo is used only when it is null.
        val logoUrl = seller.mobileLogo ?: seller.logo
        titleView.text = seller.title
        logoView.loadImage(logoUrl)
        // Two-line label: a fixed title, a line break, then the coloured period name. The colour
        // span is set up before the period text is appended.
        ratingSortView.text = SpannableBuilder().apply {
            append(contextOf().getString(R.string.seller_rating_sort_title))
            newLine()
            applySpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(contextOf(), R.color.rozetka_green)
                )
            )
            // Only the exact keys "30_days" and "180_days" match. Any other key, including "all"
            // and the empty default, shows the all-time string lowercased with Locale.ROOT.
            append(
                when (ratingSort) {
                    "30_days" -> contextOf().getString(R.string.seller_rating_30_days)
                    "180_days" -> contextOf().getString(R.string.seller_rating_180_days)
                    else -> contextOf().getString(R.string.seller_rating_all).toLowerCase(Locale.ROOT)
                }
            )
        }.build()

        // The listener is replaced on every showSeller call, so only one dialog handler is active.
        ratingSortLayout.setDebouncedClickListener {
            MaterialAlertDialogBuilder(contextOf()).apply {
                setTitle(R.string.seller_info_choose_period)
                setItems(
                    arrayOf(
                        contextOf().getString(R.string.seller_rating_all),
                        contextOf().getString(R.string.seller_rating_180_days),
                        contextOf().getString(R.string.seller_rating_30_days)
                    )
                ) { _, which ->
                    when (which) {
                        // Indices follow the order of the items array: 0 is all time, 1 is 180
                        // days, and else covers index 2, 30 days. Reordering the array means
                        // changing this mapping too.
                        0 -> viewModel.setRatingSort("all")
                        1 -> viewModel.setRatingSort("180_days")
                        else -> viewModel.setRatingSort("30_days")
                    }
                }
                show()
            }
        }

        starsView.text = seller.stars.toString()
        ratingBar.setRating(seller.stars.toFloat())

        // A rating of exactly 0.0 counts as "no rating": the number and the stars are hidden and
        // the no-rating text is shown instead.
        starsView.isGone = seller.stars == 0.0
        ratingBar.isGone = seller.stars == 0.0
        noRatingView.isVisible = seller.stars == 0.0
        // markAllCount picks the plural form. The formatted count and the period name are the two
        // format arguments, using the same key mapping as the label above.
        votesView.text = resources.getQuantityString(
            R.plurals.seller_period_votes,
            seller.markAllCount, formatNumber(seller.markAllCount),
            when (ratingSort) {
                "30_days" -> contextOf().getString(R.string.seller_rating_30_days)
                "180_days" -> contextOf().getString(R.string.seller_rating_180_days)
                else -> contextOf().getString(R.string.seller_rating_all).toLowerCase(Locale.ROOT)
            }
        )

        // With no marks at all, the vote line and the per-mark breakdown are both hidden.
        votesView.isVisible = seller.markAllCount > 0
        marksCountLayout.isVisible = seller.markAllCount > 0

        // When marksCount is null the bars and counts keep their previous values. Each share is
        // computed in Double and then truncated: 3 excellent of 8 total gives 37.5, shown as 37,
        // so the bars need not sum to 100.
        seller.marksCount?.let {
            excellentProgress.progress = (it.excellent.toDouble() / it.total * 100).toInt()
            excellentMarksView.text = formatNumber(it.excellent)
            goodProgress.progress = (it.good.toDouble() / it.total * 100).toInt()
            goodMarksView.text = formatNumber(it.good)
            middleProgress.progress = (it.middle.toDouble() / it.total * 100).toInt()
            middleMarksView.text = formatNumber(it.middle)
            badProgress.progress = (it.bad.toDouble() / it.total * 100).toInt()
            badMarksView.text = formatNumber(it.bad)
            worstProgress.progress = (it.worst.toDouble() / it.total * 100).toInt()
            worstMarksView.text = formatNumber(it.worst)
        }

        // The adapter still receives the ratings, or an empty list when null, even while the list
        // is hidden.
        ratingsTitleView.isVisible = seller.markAllCount > 0
        ratingsList.isVisible = seller.markAllCount > 0
        (ratingsList.adapter as SellerRatingsAdapter).setRatings(seller.ratings.orEmpty())

        // The statistics section is shown only when an activation date exists.
        statisticsLayout.isGone = seller.dateActivation == null
        activationDateView.text = contextOf().getString(
            R.string.discount_info_period_from,
            seller.dateActivation?.formatDate()
        )

        // A null average counts as 0 minutes; toInt drops any fractional part.
        val callTime = seller.avgMinutesBeforeCall?.toInt() ?: 0

        // split the minutes into days, hours and minutes
        val day = callTime / (60 * 24)
        // Worked split: 1500 minutes gives 1 day, 1500 / 60 = 25 hours, 25 % 24 = 1 hour, and 0
        // minutes, so only days and hours are printed.
        val hours = callTime / 60 % 24
        val minutes = callTime % 60

        var timeString = ""
        if (day > 0)
            // The days plural takes the count as a format argument. The hours and minutes plurals
            // below get only the quantity, and the number is prepended by hand.
            timeString += "" + resources.getQuantityString(R.plurals.common_days, day, day)
        if (hours > 0)
            timeString += " " + hours.toString() + " " +
                resources.getQuantityString(R.plurals.common_hours, hours)
        if (minutes > 0)
            timeString += " " + minutes.toString() + " " +
                resources.getQuantityString(R.plurals.common_minutes, minutes)

        // Every part is zero for a total of 0, and none is positive for a negative total, so both
        // cases show "-". Otherwise the leading space is trimmed before formatting.
        if (timeString.isEmpty())
            callTimeView.text = "-"
        else
            callTimeView.text = contextOf().getString(R.string.seller_avg, timeString.trim())

        val deliveryTime = seller.avgMinutesToDeliver?.toInt() ?: 0

        // Same breakdown for delivery: 90 minutes gives 0 days, 1 hour and 30 minutes.
        val deliveryDay = deliveryTime / (60 * 24)
        val deliveryHours = deliveryTime / 60 % 24
        val deliveryMinutes = deliveryTime % 60

        var deliveryTimeString = ""
        if (deliveryDay > 0)
            deliveryTimeString += resources.getQuantityString(R.plurals.common_days, deliveryDay, deliveryDay)
        if (deliveryHours > 0)
            deliveryTimeString += " " + deliveryHours.toString() + " " +
                resources.getQuantityString(R.plurals.common_hours, deliveryHours)
        if (deliveryMinutes > 0)
            deliveryTimeString += " " + deliveryMinutes.toString() + " " +
                resources.getQuantityString(R.plurals.common_minutes, deliveryMinutes)

        if (deliveryTimeString.isEmpty())
            deliveryTimeView.text = "-"
        else
            deliveryTimeView.text = contextOf().getString(R.string.seller_avg, deliveryTimeString.trim())

        // %% writes a literal percent sign after the value.
        feedbackPercentView.text = String.format("%s%%", seller.userFeedbackPercent)

        // The schedule and description arrive as HTML and are parsed before display; a null value
        // leaves the text empty.
        scheduleView.text = seller.schedule?.let { parseHtml(it) }

        // The description block is hidden when the text is null or empty.
        descriptionLayout.isGone = seller.description.isNullOrEmpty()
        descriptionView.text = seller.description?.let { parseHtml(it) }
    }
}
