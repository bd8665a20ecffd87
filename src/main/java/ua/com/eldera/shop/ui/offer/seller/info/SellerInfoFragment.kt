/*
 * Shows the seller info tab of the seller page using the shared SellerViewModel's sellerState.
 * Views are wired once in setupViews. Each state then updates the error and loading display and,
 * when a seller is present, rebinds every section through bindSeller: the logo or plain title, the
 * minimum order text, the rating period label and picker, the star summary with per-mark bars, the
 * rating list, and the statistics block. The period picker and ask buttons only call the view
 * model, whose next state redraws the screen.
 */
package ua.com.eldera.shop.ui.offer.seller.info

import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.loadUrlWithPlaceholder
import app.ui.ext.requiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.views.SpannedTextBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSellerInfoBinding
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.seller.SellerViewModel
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showAlert

class SellerInfoFragment : BaseScreenFragment(R.layout.fragment_seller_info, "") {

    /**
     * Scoped to the seller page's back-stack entry (nav_seller), so this tab shares the page's
     * view model and its loaded seller.
     */
    private val viewModel by hiltNavGraphViewModels<SellerViewModel>(R.id.nav_seller)
    private val binding by viewBinding(FragmentSellerInfoBinding::bind)

    /**
     * setupViews must run before observing, because bindSeller casts rvRatings.adapter to
     * SellerRatingsAdapter and would fail if no adapter were set yet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() = with(viewModel) {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Error and
        // loading are applied on every state, but a null seller leaves the previous binding on
        // screen.
        sellerState.observe(viewLifecycleOwner) { state ->
            with(state) {
                showErrorState(errorType)
                showLoadingState(loadingType)
                seller?.let {
                    bindSeller(it, ratingSort)
                }
            }
        }
    }

    private fun setupViews() = with(binding) {
        ivRatingInfo.setOnDebouncedClickListener {
            requiredContext.showAlert(
                R.string.seller_rating,
                R.string.rating_popup_text,
                R.string.buttons_close,
            )
        }
        // The header and footer ask buttons trigger the same view model action; bindSeller sets
        // their visibility from isShowFeedback().
        bAsk.setOnDebouncedClickListener { viewModel.askQuestion() }
        bAskFooter.setOnDebouncedClickListener { viewModel.askQuestion() }
        rvRatings.layoutManager = LinearLayoutManager(rvRatings.context)
        // With nested scrolling off, the list does not handle scroll gestures itself.
        rvRatings.isNestedScrollingEnabled = false
        rvRatings.adapter = SellerRatingsAdapter()
    }

    /**
     * period is the view model's ratingSort key: "30_days", "180_days", or anything else, which is
     * treated as all time. This runs on every state that has a seller, so each visibility is set
     * on both outcomes and click listeners are replaced.
     */
    private fun bindSeller(seller: Seller, period: String) = with(binding) {
        // In dark theme only the dark logo is used; in light theme the light logo is preferred,
        // with the dark one as fallback. Without a URL, the logo and the logo-side title hide and
        // the no-logo title shows instead.
        val logoUrl = if (requiredContext.isDarkTheme) {
            seller.logo?.dark
        } else {
            seller.logo?.light ?: seller.logo?.dark
        }

        tvSellerTitle.isVisible = logoUrl != null
        tvSellerTitle.text = seller.title

        tvSellerTitleNoLogo.isVisible = logoUrl == null
        tvSellerTitleNoLogo.text = seller.title

        ivLogo.isVisible = logoUrl != null
        logoUrl?.let(ivLogo::loadUrlWithPlaceholder)
        bAsk.isVisible = seller.isShowFeedback()

        val minAmountText = seller.minAmountText

        tvMinAmount.isVisible = !minAmountText.isNullOrEmpty()
        tvMinAmount.text = minAmountText?.parseHtml()
        bAsk.isVisible = seller.isShowFeedback()
        bAskFooter.isVisible = seller.isShowFeedback()

        // Builds "rating for <period>" with the period part coloured text_secondary by the pushed
        // span. For example, "180_days" gives the half-year string, while "all" reaches the else
        // branch, where the all-time string is lowercased to sit mid-sentence.
        val value = SpannedTextBuilder().apply {
            appendString(requiredContext.getString(R.string.rating_for))
            appendSpace()
            pushSpan(ForegroundColorSpan(ContextCompat.getColor(requiredContext, R.color.text_secondary)))
            appendString(
                when (period) {
                    "30_days" -> requiredContext
                        .getString(R.string.month)

                    "180_days" -> requiredContext
                        .getString(R.string.half_year)

                    else -> requiredContext
                        .getString(R.string.all_time).lowercase()
                }
            )
        }.build()

        summaryText.text = value

        // Dialog items are all time, half year and month at indexes 0, 1 and 2, mapped to keys
        // "all", "180_days" and "30_days". Reordering the array means changing the when to match.
        llRatingSort.setOnDebouncedClickListener {
            MaterialAlertDialogBuilder(requiredContext).apply {
                setTitle(R.string.rating_sort_title)
                setItems(
                    arrayOf(
                        requiredContext.getString(R.string.all_time),
                        requiredContext.getString(R.string.half_year),
                        requiredContext.getString(R.string.month)
                    )
                ) { _, which ->
                    when (which) {
                        0 -> viewModel.onRatingSortChanged("all")
                        1 -> viewModel.onRatingSortChanged("180_days")
                        else -> viewModel.onRatingSortChanged("30_days")
                    }
                }
            }.show()
        }

        val marksCount = seller.marksCount
        // Without mark counts, the vote label and breakdown become invisible but keep their layout
        // space.
        if (marksCount == null) {
            vSellerCountVotes.isInvisible = true
            llMarksCount.isInvisible = true
        } else {
            val markAllText = seller.markAllCount
            // The plural form is picked by markAllCount. The text formats that count together with
            // the same period phrase used in the summary.
            vSellerCountVotes.isVisible = markAllText > 0
            vSellerCountVotes.text = resources.getQuantityString(
                R.plurals.seller_rating_score,
                markAllText,
                markAllText.formatInteger(),
                when (period) {
                    "30_days" -> requiredContext
                        .getString(R.string.month)

                    "180_days" -> requiredContext
                        .getString(R.string.half_year)

                    else -> requiredContext
                        .getString(R.string.all_time).lowercase()
                }
            )

            // A zero average hides the stars, number and bar and shows the no-rating text. The
            // decimal point becomes a comma, so 4.5 shows "4,5".
            llStars.isVisible = seller.stars != .0
            llMarksCount.isVisible = marksCount.total > 0
            vSellerStars.text = seller.stars.toString().replace(".", ",")
            vSellerStars.isVisible = seller.stars != .0
            vSellerRating.rating = seller.stars.toFloat()
            vSellerRating.isVisible = seller.stars != .0
            tvNoRating.isVisible = seller.stars == .0
            // Each bar is that mark's share of total as a truncated percent: 7 excellent out of 9
            // gives 77. When total is 0, the division gives NaN and toInt turns it into 0, while
            // the total check above hides the breakdown.
            secondProgress.progress = ((marksCount.excellent / marksCount.total.toDouble()) * 100).toInt()
            ratingText.text = marksCount.excellent.formatInteger()
            thirdProgress.progress = ((marksCount.good / marksCount.total.toDouble()) * 100).toInt()
            reviewCountText.text = marksCount.good.formatInteger()
            fourthProgress.progress = ((marksCount.middle / marksCount.total.toDouble()) * 100).toInt()
            authorText.text = marksCount.middle.formatInteger()
            firstProgress.progress = ((marksCount.bad / marksCount.total.toDouble()) * 100).toInt()
            priceText.text = marksCount.bad.formatInteger()
            fifthProgress.progress = ((marksCount.worst / marksCount.total.toDouble()) * 100).toInt()
            footerText.text = marksCount.worst.formatInteger()
        }

        // These depend on markAllCount rather than marksCount, so they can show even when
        // marksCount is null.
        tvRatingsTitle.isVisible = seller.markAllCount > 0
        rvRatings.isVisible = seller.markAllCount > 0

        // A null ratings list submits an empty list, which clears earlier items.
        val items = seller.ratings?.map { SellerRatingItem(it) } ?: listOf()
        (rvRatings.adapter as SellerRatingsAdapter).submitList(items)

        val createdAt = seller.dateActivation
        // The statistics block shows only when an activation date exists; that date fills the
        // from_date string.
        llStatistics.isVisible = createdAt != null
        oldPriceText.text = requiredContext.getString(R.string.from_date, createdAt?.formatDate())

        val minutesToDispatch = seller.avgMinutesToDispatch
        // Average minutes become whole hours, then days plus leftover hours: 1,590 minutes gives
        // 26 hours, which is 1 day and 2 hours. Zero parts are left out, and under one hour or
        // null gives "-".
        val hoursToDispatch = (minutesToDispatch?.toInt() ?: 0) / 60
        val hours = hoursToDispatch % 24
        val days = hoursToDispatch / 24
        var titleText = ""
        if (days > 0) titleText += resources.getQuantityString(R.plurals.seller_days, days, days)
        // The hours plural receives only the quantity, so the number is added here. trim removes
        // the leading space when there are no days.
        if (hours > 0) titleText += " $hours ${resources.getQuantityString(R.plurals.seller_hours, hours)}"
        dispatchTimeText.text = if (titleText.isEmpty()) "-" else requiredContext.getString(R.string.seller_schedule, titleText.trim())

        val minutesToDeliver = seller.avgMinutesToDeliver
        // Delivery time goes through the same minutes-to-days-and-hours steps as dispatch time.
        val hoursToDeliver = (minutesToDeliver?.toInt() ?: 0) / 60
        val hoursLeft = hoursToDeliver % 24
        val daysLeft = hoursToDeliver / 24
        var subtitleText = ""
        if (daysLeft > 0) subtitleText += resources.getQuantityString(R.plurals.seller_days, daysLeft, daysLeft)
        if (hoursLeft > 0) subtitleText += " $hoursLeft ${resources.getQuantityString(R.plurals.seller_hours, hoursLeft)}"
        deliveryTimeText.text = if (subtitleText.isEmpty()) "-" else requiredContext.getString(R.string.seller_schedule, subtitleText.trim())

        val feedbackPercent = seller.userFeedbackPercent
        // 97.5 shows "97,5%", since "%%" in format produces a literal percent sign; null shows
        // "-".
        val formattedPercent = feedbackPercent?.toString()?.replace(".", ",")
        noteText.text = if (formattedPercent == null) "-" else "%s%%".format(formattedPercent)

        val sellerSchedule = seller.schedule
        valueText.text = sellerSchedule?.parseHtml()

        val discount = seller.description
        // The description section hides when the text is null or empty; otherwise its HTML is
        // rendered.
        llDescription.isVisible = !discount.isNullOrEmpty()
        discountText.text = discount?.parseHtml()
    }

    /**
     * Retry runs the view model's onActivated step again.
     */
    override fun onRetry() {
        viewModel.onActivated()
    }
}
