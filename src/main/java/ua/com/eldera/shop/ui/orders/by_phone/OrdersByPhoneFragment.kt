/*
 * Shows a screen where the user enters a phone number, picks a pickup point and sees the orders
 * found for it. The view model's UiState, observed from onViewCreated, drives renderState, which
 * rebuilds the pickup choice, the phone hint dropdown and the order list on each emission. The
 * continue button sends the typed phone to the view model. Validation failures come back as events
 * that mark the phone field or the pickup label as errors. Ticket actions from the list go to the
 * view model, a dialog or navigation.
 */
package ua.com.eldera.shop.ui.orders.by_phone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.viewBinding
import app.ui.ext.clearError
import app.ui.ext.getRequiredContext
import app.ui.ext.getTextOrEmpty
import app.ui.ext.hideKeyboard
import app.ui.ext.setErrorRes
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setupRadioButton
import app.ui.ext.showKeyboard
import app.ui.listeners.PhoneMaskWatcher
import com.google.android.material.radiobutton.MaterialRadioButton
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOrdersByPhoneBinding
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.orders.OrdersNavDirections
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.util.ext.showDialog

class OrdersByPhoneFragment : OrdersByPhoneFragmentBase(R.layout.fragment_orders_by_phone, R.id.checkout_form_root, "orders_by_phone") {
  override val viewModel: OrdersByPhoneViewModel by viewModels()
  /**
   * The cast only works once setupViews has installed the adapter, so onViewCreated must call
   * setupViews before observeViewModel starts delivering states.
   */
  private val ordersAdapter: PhoneOrdersAdapter get() = binding.rvList.adapter as PhoneOrdersAdapter
  private val binding by viewBinding(FragmentOrdersByPhoneBinding::bind)

  private fun observeViewModel() {
    with(viewModel) {
      // Observing on viewLifecycleOwner stops updates when the view is destroyed, so binding is
      // not touched afterwards.
      uiState.observe(viewLifecycleOwner) { renderState(it) }
    }
  }

  private fun renderState(state: OrdersByPhoneViewModel.UiState) {
    showPickups(state.pickups)
    // A new dropdown adapter is built on every state, so the hints always match the latest list.
    binding.etPhone.setAdapter(ArrayAdapter(getRequiredContext(), android.R.layout.simple_dropdown_item_1line, state.phoneHints))
    ordersAdapter.submitList(state.items)
    // The list is hidden when the state has no items.
    binding.rvList.isVisible = state.items.isNotEmpty()
  }

  private fun setupViews() {
    setTitle(R.string.orders_by_phone_title)
    binding.etPhone.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
      // Any edit clears the error set by InvalidUserPhone, so it disappears as soon as the user
      // corrects the number.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.tilPhone.clearError()
      }
      override fun afterTextChanged(s: Editable?) { }
    })

    binding.etPhone.addTextChangedListener(PhoneMaskWatcher(binding.etPhone))

    // The country prefix is only inserted when the field is empty, so text already present is
    // kept.
    if (binding.etPhone.length() == 0) {
      binding.etPhone.setText("+380 ")
      binding.etPhone.requestFocus()
      binding.etPhone.showKeyboard()
    }
    binding.bContinue.setOnDebouncedClickListener { onContinueClick() }
    val listener = object : PhoneOrdersAdapter.OrderActionListener {
      override fun onTicketMessage(message: String) {
        getRequiredContext().showDialog(getRequiredContext().getString(R.string.orders_ticket_title), message)
      }

      override fun onQueueTicketClick(queueTicket: Order.QueueTicket) {
        navigate(QueueTicketFragment.getDirections(queueTicket))
      }

      override fun onTicketsButtonClick() {
        viewModel.requestTicketsForOrders()
      }

      override fun onGetTicketClick(orderNumber: String) {
        viewModel.requestTicket(orderNumber)
      }

    }
    with(binding.rvList) {
      layoutManager = LinearLayoutManager(context)
      adapter = PhoneOrdersAdapter(listener)
    }
  }

  private fun onContinueClick() {
    binding.bContinue.hideKeyboard()
    viewModel.onPhoneSubmitted(binding.etPhone.getTextOrEmpty())
  }

  private fun showPickups(pickups: List<OrdersByPhoneViewModel.SelectedPickup>) {
    // One pickup is shown as plain text, two or more as radio buttons, and zero hides both,
    // leaving tvPickup with null text.
    binding.tvPickup.isVisible = pickups.size == 1
    binding.tvPickup.text = pickups.firstOrNull()?.address
    binding.tvPickups.isVisible = pickups.size > 1
    binding.rgPickups.isVisible = pickups.size > 1
    if (pickups.size > 1) {
      binding.rgPickups.removeAllViews()
      // The listener is detached while buttons are rebuilt, because marking the preselected pickup
      // as checked would otherwise report a selection back to the view model during rendering.
      binding.rgPickups.setOnCheckedChangeListener(null)
      pickups.forEach { pickup ->
        binding.rgPickups.addView(
          MaterialRadioButton(getRequiredContext()).setupRadioButton(
            pickup.id,
            pickup.address,
            { applyMargins(this) },
            { styleRadioButton(pickup, this) }
          )
        )
      }
      // Reattached only after all buttons exist, so only user taps reach onPickupChecked.
      binding.rgPickups.setOnCheckedChangeListener { group, checkedId -> onPickupChecked(group, checkedId) }
    }
  }

  private fun applyMargins(params: ViewGroup.MarginLayoutParams) {
    params.setMargins(dpToPx(-5), 0, 0, 0)
  }

  private fun styleRadioButton(pickup: OrdersByPhoneViewModel.SelectedPickup, button: MaterialRadioButton) {
    // The same 16 dp spacing is used as padding on all four sides.
    val offset = button.resources.getDimensionPixelOffset(R.dimen.spacing_16)
    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.resources.getDimension(R.dimen.text_medium))
    button.setPadding(offset, offset, offset, offset)
    // Checked state comes from the view model, so re-rendering restores the current selection.
    button.isChecked = pickup.selected
  }

  private fun onPickupChecked(v: RadioGroup?, id: Int) {
    viewModel.selectPickup(id)
    // Resets the label colour that NoPickupSelected turned to the error colour.
    binding.tvPickups.setTextColor(ContextCompat.getColor(getRequiredContext(), R.color.textDark))
  }

  /**
   * Receives events the base class does not handle, and other event types are ignored here.
   */
  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    when (event) {
      is OrdersByPhoneViewModel.InvalidUserPhone -> binding.tilPhone.setErrorRes(R.string.validation_phone)
      is OrdersByPhoneViewModel.NoPickupSelected -> binding.tvPickups.setTextColor(ContextCompat.getColor(getRequiredContext(), R.color.textError))
    }
  }

  override fun showMessage(message: String) {
    // Messages are shown in a dialog without a title, unlike ticket messages, which get the ticket
    // title.
    getRequiredContext().showDialog(message = message)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeViewModel()
  }

  companion object {
    /**
     * The pickups are passed to the navigation action as an array.
     */
    fun createDirections(pickups: List<Pickup>): NavDirections =
      OrdersNavDirections.toOrdersByPhone(pickups.toTypedArray())
  }
}
