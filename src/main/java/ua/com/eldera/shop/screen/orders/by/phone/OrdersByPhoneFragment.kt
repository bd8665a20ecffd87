/*
 * Shows a screen where the user enters a phone number, searches orders by it, picks a pickup point
 * and opens queue tickets. Each view getter looks its view up again on every access. initViews
 * wires the phone input, the continue button, the order list and the view model's LiveData
 * observers. The continue button disables itself and calls searchByPhone. It becomes enabled again
 * when orders arrive, the phone is not found, a pickup is required, or onShowError runs. initViews
 * must run only once the view exists, because every getter calls requireView.
 */
package ua.com.eldera.shop.screen.orders.by.phone

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.PhoneMaskWatcher
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.model.dto.orders.Pickup
import ua.com.eldera.shop.screen.orders.OrderNavigation
import ua.com.eldera.shop.ui.queueticket.QueueTicketActivity
import ua.com.eldera.shop.util.ext.dpToPx
import ua.com.eldera.shop.utils.exts.safeContext
import ua.com.eldera.shop.utils.exts.showMessage
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.createRadioButton
import ua.com.eldera.shop.utils.exts.view.disableView
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.utils.exts.view.setErrorResource
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.utils.exts.view.textOf

class OrdersByPhoneFragment :
    BaseViewModelFragment<OrdersByPhoneViewModel>(
        R.layout.fragment_orders_by_phone,
        R.id.ordersByPhoneFragment,
        "PageByPhone"
    ) {

    /**
     * The view model is scoped to this fragment, so it outlives view recreation and the observers
     * below are re-registered on the new view lifecycle.
     */
    override val viewModel: OrdersByPhoneViewModel by viewModels()

    companion object {

        // Navigation actions take arrays, so the pickup list is converted before building the
        // directions.
        fun toPickupsDirections(pickups: List<Pickup>): NavDirections =
            OrderNavigation.actionOrdersByPhone(pickups.toTypedArray())
    }

    /**
     * This cast holds only after initViews has set an OrdersByPhoneAdapter on the list; earlier
     * the adapter is null and the cast throws.
     */
    private val listAdapter get() = list.adapter as OrdersByPhoneAdapter
    /**
     * These getters throw IllegalStateException if used while the fragment has no view, for
     * example from a callback arriving after onDestroyView.
     */
    private val continueButton get() = requireView().findViewById<Button>(ViewIds.vContinue)
    private val list get() = requireView().findViewById<RecyclerView>(ViewIds.vList)
    private val phoneInput get() = requireView().findViewById<MaterialAutoCompleteTextView>(ViewIds.vPhone)
    private val phoneInputLayout get() = requireView().findViewById<TextInputLayout>(ViewIds.vPhoneInputLayout)
    private val pickupAddress get() = requireView().findViewById<TextView>(ViewIds.vPickup)
    private val pickupsGroup get() = requireView().findViewById<RadioGroup>(ViewIds.vPickups)
    private val pickupsTitle get() = requireView().findViewById<TextView>(ViewIds.vPickupsTitle)

    private fun initViews() {
        with(phoneInput) {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // This clears the invalid-phone error set by phoneNotFoundLive as soon as the user
                // edits the number.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    phoneInputLayout.clearError()
                }

                override fun afterTextChanged(s: Editable?) {}
            })

            // The mask watcher is registered after the error-clearing watcher, so both run on
            // every edit, in that order.
            addTextChangedListener(PhoneMaskWatcher(phoneInput))

            // The prefix is only added when the field is empty, so text restored after recreation
            // is kept and the keyboard is not forced open again.
            if (length() == 0) {
                setText("+380 ")
                requestFocus()
                showKeyboard(phoneInput)
            }
        }

        with(continueButton) {
            setOnDebouncedClickListener {
                // The button stays disabled until one of the result observers or onShowError
                // re-enables it, which prevents duplicate searches.
                disableView(this)
                viewModel.searchByPhone(phoneInput.textOf())
            }
        }

        with(list) {
            layoutManager = LinearLayoutManager(context)
            adapter = OrdersByPhoneAdapter(object : OrdersByPhoneAdapter.OrdersByPhoneListener {
                override fun onQueueTicketClick(queueTicket: Order.QueueTicket) {
                    QueueTicketActivity.start(safeContext(), queueTicket)
                }

                override fun onQueueTicketsClick() {
                    viewModel.loadTicketsForOrders()
                }

                override fun onGetTicketClick(number: String) {
                    viewModel.loadTicketForNumber(number)
                }
            })
        }

        with(viewModel) {
            // Each item pairs a checked flag with its Pickup.
            pickupItemsLive.observe(viewLifecycleOwner) { items ->
                // select single variant
                with(pickupAddress) {
                    // One pickup shows its address as plain text and hides the radio group; zero
                    // pickups hide both.
                    visibility = if (items.size == 1) View.VISIBLE else View.GONE
                    text = items.firstOrNull()?.second?.address
                }

                // select multiple
                with(pickupsTitle) {
                    visibility = if (items.size > 1) View.VISIBLE else View.GONE
                }
                with(pickupsGroup) {
                    visibility = if (items.size > 1) View.VISIBLE else View.GONE
                }
                if (items.size > 1) {
                    pickupsGroup.removeAllViews() // clear old buttons
                    // The listener is detached before rebuilding, so that adding buttons already
                    // marked checked does not report a selection back to the view model.
                    pickupsGroup.setOnCheckedChangeListener(null)
                    // Each radio button's id is the pickup id, which lets checkedId map straight
                    // back to a pickup in selectPickupById.
                    items.forEach { (isChecked, pickup) ->
                        pickupsGroup.addView(
                            MaterialRadioButton(safeContext()).createRadioButton(
                                id = pickup.id,
                                text = pickup.address,
                                applyParams = { setMargins(dpToPx(-5), 0, 0, 0) },
                                applyProperties = {
                                    with(resources.getDimensionPixelOffset(R.dimen.dp_8)) {
                                        // getDimension returns pixels, so the size is applied in
                                        // px units to avoid scaling it twice.
                                        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_16))
                                        setPadding(this, this, this, this)
                                    }
                                    this.isChecked = isChecked
                                }
                            )
                        )
                    }
                    // The listener is reattached only after every button is added; a real
                    // selection also resets the title from the red warning colour.
                    pickupsGroup.setOnCheckedChangeListener { _, checkedId ->
                        viewModel.selectPickupById(checkedId)
                        pickupsTitle.setTextColor(ContextCompat.getColor(safeContext(), R.color.rozetka_black))
                    }
                }
            }

            pickupRequiredLive.observe(viewLifecycleOwner) {
                // The title turns red to signal that a pickup must be chosen, and the button is
                // re-enabled so the user can retry.
                pickupsTitle.setTextColor(ContextCompat.getColor(safeContext(), R.color.red))
                continueButton.isEnabled = true
            }

            // Known phone numbers become dropdown suggestions for the input.
            phonesLive.observe(viewLifecycleOwner) { items ->
                phoneInput.setAdapter(
                    ArrayAdapter<String>(
                        safeContext(),
                        android.R.layout.simple_dropdown_item_1line,
                        items
                    )
                )
            }

            phoneNotFoundLive.observe(viewLifecycleOwner) {
                phoneInputLayout.setErrorResource(R.string.contact_data_invalid_phone)
                continueButton.isEnabled = true
            }

            // A result replaces the adapter's items and reveals the list.
            ordersLive.observe(viewLifecycleOwner) { items ->
                listAdapter.items = items
                continueButton.isEnabled = true
                list.visibility = View.VISIBLE
            }
        }
    }

    override fun onShowError(message: String) {
        safeContext().showMessage(text = message)
        // A nullable lookup is used here instead of the getter, since an error may arrive after
        // the view is gone.
        view?.findViewById<Button>(ViewIds.vContinue)?.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(R.string.orders_pick_up)

        // This runs after super.onViewCreated, so requireView and viewLifecycleOwner are
        // available.
        initViews()
    }
}
