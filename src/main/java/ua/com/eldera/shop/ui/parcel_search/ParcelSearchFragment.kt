/*
 * Parcel lookup screen: the user types a parcel number, which is trimmed and sent to the view
 * model on every edit, and a search starts from the keyboard action or the search button. Each
 * state the view model emits is drawn here: an error text, and one of two parcel cards picked by
 * the parcel's fullInfo flag. Parcel errors arrive as unhandled events and are shown on the number
 * field.
 */
package ua.com.eldera.shop.ui.parcel_search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorAndAnnounce
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.databinding.FragmentParcelSearchBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.parcel.ParcelFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.parseHtml

@AndroidEntryPoint
class ParcelSearchFragment : ParcelSearchHiltFragment(R.layout.checkout_form_fragment, R.id.checkout_form, "parcel_search") {

  override val viewModel: ParcelSearchViewModel by viewModels()

  private var focusRequested = false

  val isFocusRequested: Boolean
    get() = focusRequested

  private val binding by viewBinding(FragmentParcelSearchBinding::bind)

  companion object {
    // Navigates to the to_parcel destination with an empty argument bundle.
    fun toParcelSearch(): NavDirections = NavigationDirectionsWrapper(R.id.to_parcel, bundleOf())
  }

  override fun onRetry() = viewModel.onRetry()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setupViews()
    observeState()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    when (event) {
      is ParcelSearchViewModel.ParcelError -> {
        // With an empty field the user sees the prompt to enter a number instead of the error
        // carried by the event; otherwise that error is shown and announced.
        if (binding.etNumber.length() == 0) binding.tilNumber.setErrorRes(R.string.parcel_enter_number)
        else binding.tilNumber.setErrorAndAnnounce(event.error)
      }
    }
  }

  private fun observeState() {
    viewModel.liveState.observe(viewLifecycleOwner) { state ->
      with(binding) {
        tvError.isVisible = state.errorMessage.isNotEmpty()
        tvError.text = state.errorMessage.parseHtml()
        // Once a parcel is in state the button disappears, so a repeat search can only come from
        // the keyboard action.
        bSearch.isGone = state.parcel != null

        val parcel = state.parcel
        // When a parcel exists exactly one card is visible (full or compact); with no parcel both
        // are hidden.
        cvParcel.isVisible = parcel != null && parcel.fullInfo
        cvParcelInfo.isVisible = parcel != null && !parcel.fullInfo

        if (parcel != null) {
          // a parsed value of 0 falls back to the default color
          val statusColor = parcel.statusColor.parseColor().takeIf { it != 0 } ?: getRequiredContext().getColorCompat(R.color.black_500)
          val deliveryDate = parcel.deliveryDate

          cvParcel.isVisible = parcel.fullInfo
          cvParcelInfo.isVisible = !parcel.fullInfo

          hideKeyboard(etNumber)

          // Set again on every state emission, so the click always opens the details of the parcel
          // currently shown.
          llParcel.setOnDebouncedClickListener { navigate(ParcelFragment.toParcelDirections(parcel.id)) }
          dividerView.setBackgroundColor(statusColor)

          tagView.text = parcel.id
          rateView.text = parcel.statusTitle
          rateView.setTextColor(statusColor)

          // The address title and text are hidden together when the recipient has no address.
          tvAddressTitle.isVisible = parcel.recipient.address != null
          tvAddress.isVisible = parcel.recipient.address != null
          tvAddress.text = parcel.recipient.address

          tvDeliveryTimeTitle.isVisible = deliveryDate != null
          tvDeliveryTime.isVisible = deliveryDate != null
          // Shown as day.month.year followed by 24-hour hours and minutes; rows are hidden when
          // there is no delivery date.
          tvDeliveryTime.text = if (deliveryDate != null) deliveryDate.formatDate("dd.MM.yyyy, HH:mm") else null

          // The compact card repeats the same id, status, colour, address and date bindings in its
          // own views.
          priceView.text = parcel.id
          linkView.text = parcel.statusTitle
          linkView.setTextColor(statusColor)
          tvAddressInfoTitle.isVisible = parcel.recipient.address != null
          tvAddressInfo.isVisible = parcel.recipient.address != null
          tvAddressInfo.text = parcel.recipient.address

          tvDeliveryTimeTitleInfo.isVisible = deliveryDate != null
          tvDeliveryTimeInfo.isVisible = deliveryDate != null
          tvDeliveryTimeInfo.text = if (deliveryDate != null) deliveryDate.formatDate("dd.MM.yyyy, HH:mm") else null
        }
      }
    }
  }

  private fun setupViews() {
    toolbar?.setTitle(R.string.main_page_parcel)

    binding.etNumber.requestFocus()
    // Any editor action starts the search, and returning true marks the action as consumed.
    binding.etNumber.setOnEditorActionListener { _, _, _ ->
      viewModel.searchSavedParcel()
      true
    }

    binding.etNumber.addTextChangedListener(object : TextWatcher {

      override fun afterTextChanged(editable: Editable?) = Unit

      override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

      override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A stale error is cleared as soon as the user edits the number.
        binding.tilNumber.error = null
        // Null text is sent as an empty string and surrounding spaces are dropped, so " 123 "
        // reaches the view model as "123".
        viewModel.setNumber((charSequence?.toString() ?: "").trim())
      }
    })

    binding.bSearch.setOnDebouncedClickListener { viewModel.searchSavedParcel() }
  }
}
