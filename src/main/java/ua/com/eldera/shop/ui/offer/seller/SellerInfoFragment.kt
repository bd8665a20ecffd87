/*
 * Shows a seller's profile: a logo or a plain title, minimum order text, the star rating with a
 * per-level breakdown, a list of ratings, and average dispatch and delivery times. The fragment
 * shares SellerViewModel with other screens of the offer navigation graph and redraws error,
 * loading and seller views each time uiState emits. The ask buttons, the period dialog and retry
 * all call back into the view model, and any new state comes back through renderSeller. initViews
 * must run before the first state arrives, because renderSeller casts the list's adapter to
 * SellerRatingItemsAdapter.
 */
package ua.com.eldera.shop.ui.offer.seller

import android.content.Context
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSellerInfoBinding
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseFragment
import ua.com.eldera.shop.utils.SpannableBuilder
import app.ui.ext.loadUrl
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import ua.com.eldera.shop.utils.exts.format
import ua.com.eldera.shop.util.ext.formatToString
import ua.com.eldera.shop.util.ext.isDarkTheme
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.utils.exts.showInfoDialog
import viewbinding.viewBinding

class SellerInfoFragment : BaseFragment(R.layout.fragment_seller_info, "") {

  /**
   * Scoped to the offerNavigation graph, so every fragment in that graph that asks for it gets
   * this same instance and state.
   */
  private val viewModel: SellerViewModel by hiltNavGraphViewModels(R.id.offerNavigation)
  private val binding: FragmentSellerInfoBinding by viewBinding(FragmentSellerInfoBinding::bind)

  override fun retryLoading() {
    viewModel.reload()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Order matters: the adapter set in initViews must exist before an observed state reaches
    // renderSeller and casts it.
    initViews()
    observeViewModel()
  }

  private fun observeViewModel() {
    viewModel.uiState.observe(viewLifecycleOwner) {
      renderError(it.errorType)
      renderLoading(it.loadingType)
      // Seller views are redrawn only when a seller is present; a state with a null seller leaves
      // the last drawn seller as it was.
      it.seller?.let { seller -> renderSeller(seller, it.period) }
    }
  }

  private fun initViews() {
    binding.ivRatingInfo.setDebouncedClickListener {
      safeContext().showInfoDialog(
        R.string.seller_rating_info_title,
        R.string.seller_rating_info_text,
        R.string.common_ok
      )
    }
    binding.bAsk.setDebouncedClickListener {
      viewModel.onAskClick()
    }
    binding.bAskFooter.setDebouncedClickListener {
      viewModel.onAskClick()
    }
    binding.rvRatings.run {
      layoutManager = LinearLayoutManager(context)
      isNestedScrollingEnabled = false
      adapter = SellerRatingItemsAdapter()
    }
  }

  private fun showSortDialog() {
    MaterialAlertDialogBuilder(safeContext()).run {
      setTitle(R.string.offer_rating_dialog_title)
      // The index must follow the order of getSortItems: 0 is all, 1 is 180_days, and any other
      // index is 30_days.
      setItems(getSortItems(safeContext())) { _, which ->
        when (which) {
          0 -> viewModel.onPeriodSelected("all")
          1 -> viewModel.onPeriodSelected("180_days")
          else -> viewModel.onPeriodSelected("30_days")
        }
      }

      show()
    }
  }

  private fun getSortItems(context: Context) = arrayOf(
    context.getString(R.string.offer_title_info_reviews_sort_all),
    context.getString(R.string.offer_title_info_reviews_sort_last_180_days),
    context.getString(R.string.offer_title_info_reviews_sort_last_30_days)
  )

  private fun renderSeller(seller: Seller, period: String?) {
    with(binding) {
      val isDarkTheme = safeContext().isDarkTheme()
      // In dark theme only the dark logo is used; otherwise the light logo falls back to the dark
      // one. With only a dark logo, both themes show it; with only a light logo, dark theme shows
      // no logo.
      val logoUrl = if (isDarkTheme) seller.logo?.dark else (seller.logo?.light ?: seller.logo?.dark)
      // The two title views are toggled in opposite ways, so only one is shown: with the logo, or
      // alone when there is no logo URL.
      tvSellerTitle.isVisible = logoUrl != null
      tvSellerTitle.text = seller.title
      tvSellerTitleNoLogo.isGone = logoUrl != null
      tvSellerTitleNoLogo.text = seller.title
      ivLogo.run {
        isVisible = logoUrl != null
        logoUrl?.let { loadUrl(it) }
      }
      bAsk.isVisible = seller.isShowFeedback
      tvMinAmount.run {
        seller.minAmountText.let {
          isVisible = !it.isNullOrEmpty()
          text = it?.parseHtml()
        }
      }

      bAsk.isVisible = seller.isShowFeedback
      bAskFooter.isVisible = seller.isShowFeedback

      // Plain prefix, then the period label in bold and primary color; a null or unknown period
      // uses the lowercased "all" label.
      tvFeedbackForPeriod.text = SpannableBuilder().run {
        append(safeContext().getString(R.string.offer_seller_negative_feedbacks_for))
        bold()
        span(ForegroundColorSpan(ContextCompat.getColor(safeContext(), R.color.primary_default)))
        append(
          when (period) {
            "30_days" -> safeContext().getString(R.string.offer_title_info_reviews_sort_last_30_days)
            "180_days" -> safeContext().getString(R.string.offer_title_info_reviews_sort_last_180_days)
            else -> safeContext().getString(R.string.offer_title_info_reviews_sort_all).lowercase()
          }!!
        )
        build()
      }
      llRatingSort.setDebouncedClickListener {
        showSortDialog()
      }
      val marksCount = seller.marksCount
      // Without mark counts, the vote count and breakdown are hidden with INVISIBLE, so they still
      // take up their space in the layout.
      if (marksCount == null) {
        vSellerCountVotes.isInvisible = true
        llMarksCount.isInvisible = true
      } else {
        vSellerCountVotes.isVisible = seller.markAllCount > 0
        vSellerCountVotes.text = resources.getQuantityString(
          R.plurals.pluralOf2_2,
          seller.markAllCount,
          seller.markAllCount.format(),
          when (period) {
            "30_days" -> safeContext().getString(R.string.offer_title_info_reviews_sort_last_30_days)
            "180_days" -> safeContext().getString(R.string.offer_title_info_reviews_sort_last_180_days)
            else -> safeContext().getString(R.string.offer_title_info_reviews_sort_all).lowercase()
          }
        )
        llStars.isVisible = seller.stars != 0.0
        llMarksCount.isVisible = marksCount.total > 0
        // Rating is printed with a decimal comma, so 4.5 becomes "4,5".
        vSellerStars.text = seller.stars.toString().replace(".", ",")
        vSellerStars.isVisible = seller.stars != 0.0
        vSellerRating.rating = seller.stars.toFloat()
        vSellerRating.isVisible = seller.stars != 0.0
        tvNoRating.isVisible = seller.stars == 0.0

        // Each bar is that level's share of total as a truncated percent: 7 excellent out of 9
        // gives 77.7, shown as 77. With total 0 the division gives NaN, which toInt turns into 0.
        pbPositiveFeedbacks.progress = (marksCount.excellent / marksCount.total.toDouble() * 100).toInt()
        tvPositiveFeedbacks.text = marksCount.excellent.format()

        pbGoodFeedbacks.progress = (marksCount.good / marksCount.total.toDouble() * 100).toInt()
        tvGoodFeedbacks.text = marksCount.good.format()

        pbMiddleFeedbacks.progress = (marksCount.middle / marksCount.total.toDouble() * 100).toInt()
        tvMiddleFeedbacks.text = marksCount.middle.format()

        pbBadFeedbacks.progress = (marksCount.bad / marksCount.total.toDouble() * 100).toInt()
        tvBadFeedbacks.text = marksCount.bad.format()

        pbLousyFeedbacks.progress = (marksCount.worst / marksCount.total.toDouble() * 100).toInt()
        tvLousyFeedbacks.text = marksCount.worst.format()
      }
      tvRatingsTitle.isVisible = seller.markAllCount > 0
      rvRatings.isVisible = seller.markAllCount > 0
      (rvRatings.adapter as SellerRatingItemsAdapter).submitList(seller.ratings?.map { SellerRatingItem(it) } ?: emptyList())

      llStatistics.isGone = (seller.dateActivation == null)
      tvSellerMemberInfo.text = safeContext().getString(
        R.string.seller_member_from,
        seller.dateActivation?.formatToString()
      )
      // Average time is given in minutes; split it into whole days and remaining hours
      val minutesToDispatch: Int = ((seller.avgMinutesToDispatch ?: 0.0).toInt() / 60)
      // minutesToDispatch already holds whole hours (minutes / 60, truncated). 1530 minutes gives
      // 25 hours, which is 1 day and 1 hour.
      val hoursToDispatch = minutesToDispatch % 24
      val daysToDispatch = minutesToDispatch / 24
      var timeToDispatch = ""
      if (daysToDispatch > 0) {
        // The days text comes first; the hours text is added after a leading space, which trim()
        // removes when there are no days.
        timeToDispatch += resources.getQuantityString(R.plurals.plural9, daysToDispatch, daysToDispatch)
      }
      if (hoursToDispatch > 0) {
        timeToDispatch += " $hoursToDispatch ${resources.getQuantityString(R.plurals.plural10, hoursToDispatch)}"
      }
      // An average under one hour, or a missing one, leaves both parts empty and shows "-".
      if (timeToDispatch.isEmpty()) {
        tvSellerMemberDispatchTime.text = "-"
      } else {
        tvSellerMemberDispatchTime.text = safeContext().getString(R.string.seller_member_dispatch_time, timeToDispatch.trim())
      }
      // Same split for delivery: 90 minutes gives 1 hour, 0 days, so only " 1 <hour word>" is
      // built and then trimmed.
      val minutesToDeliver: Int = ((seller.avgMinutesToDeliver ?: 0.0).toInt() / 60)
      val hoursToDeliver = minutesToDeliver % 24
      val daysToDeliver = minutesToDeliver / 24
      var timeToDeliver = ""
      if (daysToDeliver > 0) {
        timeToDeliver += resources.getQuantityString(R.plurals.plural9, daysToDeliver, daysToDeliver)
      }
      if (hoursToDeliver > 0) {
        timeToDeliver += " $hoursToDeliver ${resources.getQuantityString(R.plurals.plural10, hoursToDeliver)}"
      }
      if (timeToDeliver.isEmpty()) {
        tvSellerMemberDeliveryTime.text = "-"
      } else {
        // The dispatch format string is reused for delivery time.
        tvSellerMemberDeliveryTime.text =
          safeContext().getString(R.string.seller_member_dispatch_time, timeToDeliver.trim())
      }
      // Prints the percent with a decimal comma and a literal percent sign, so 98.5 becomes
      // "98,5%"; a null value shows "-".
      tvSellerMemberPercent.text = seller.userFeedbackPercent?.let { String.format("%s%%", it.toString().replace(".", ",")) } ?: "-"
      tvSellerInfo.text = seller.schedule?.parseHtml()
      // The description block is hidden when the text is null or empty.
      llDescription.isVisible = !seller.description.isNullOrEmpty()
      tvDescription.text = seller.description?.parseHtml()
    }
  }
}
