/*
 * Shows the details of a single parcel by redrawing every field from the view model's live state,
 * and turns the view model's events into Android UI actions such as permission prompts, dialogs
 * and navigation. When the view is created, the launchers and the dialog result listener are
 * registered first; then the views are wired and the state is observed. A location request travels
 * from a view model event to the permission launcher, then to handleRequestPermissionResult, and
 * ends in LocationClient callbacks that report back through onLocationReceived or showError. The
 * queue views pass their clicks straight to the view model.
 */
package ua.com.eldera.shop.ui.parcel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.getRequiredContext
import app.ui.ext.registerRequestPermission
import app.ui.ext.registerStartActivityResult
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.ParcelsResult
import ua.com.eldera.shop.databinding.FragmentParcelBinding
import ua.com.eldera.shop.client.LocationClient
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.dialogs.NeedPermissionsDialog
import ua.com.eldera.shop.ui.order.OrderViewModel
import ua.com.eldera.shop.ui.orders.OrdersViewModel
import ua.com.eldera.shop.ui.orders.queue_ticket.QueueTicketFragment
import ua.com.eldera.shop.ui.parcels.ParcelsViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.QueueGetTicketView
import ua.com.eldera.shop.ui.view.QueueTicketView
import ua.com.eldera.shop.util.ext.appSettingsIntent
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatDecimal
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPhone
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.isLocationEnabled
import ua.com.eldera.shop.util.ext.parseColor
import ua.com.eldera.shop.util.ext.parseHtml
import ua.com.eldera.shop.util.ext.showDialog
import viewbinding.viewBinding

@AndroidEntryPoint
class ParcelFragment : ParcelHiltFragment(R.layout.fragment_parcel, R.menu.menu_action, "parcel") {

    companion object {

        /**
         * Puts the id under ARG_PARCEL_ID and the optional parcel under ARG_PARCEL in one bundle
         * for the nav_parcel destination; when no parcel is given, a null value is stored under
         * that key.
         */
        fun toParcelDirections(parcelId: String, parcel: ParcelsResult.Parcel? = null): NavDirections =
            NavigationDirectionsWrapper(R.id.nav_parcel, bundleOf(Pair("ARG_PARCEL_ID", parcelId), Pair("ARG_PARCEL", parcel)))
    }

    override val viewModel: ParcelViewModel by viewModels()

    private val binding by viewBinding(FragmentParcelBinding::bind)

    /**
     * Created on first access and not synchronized, so it must only be touched from the main
     * thread; it is first reached inside the permission callback, when an activity is attached.
     */
    private val locationProvider by lazy(LazyThreadSafetyMode.NONE) { LocationClient(requireActivity()) }

    /**
     * Stays null until registerLaunchers runs; onUnhandledEvent uses a safe call, so a permission
     * event that arrives earlier is silently dropped.
     */
    private var locationPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * The fragment result listener reads this lateinit field, so it must be assigned before that
     * listener can fire; onViewCreated guarantees this by calling registerLaunchers first. The
     * empty callback means the settings screen's result is ignored.
     */
    private lateinit var applicationDetailsLauncher: ActivityResultLauncher<Intent>

    fun isToolbarVisible() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Launchers come first because the listener registered next, and the observers after it,
        // rely on them being assigned.
        registerLaunchers()
        registerPermissionsDialogListener()
        setupViews()
        observeParcel()
    }

    private fun registerLaunchers() {
        locationPermissionLauncher =
            registerRequestPermission { isGranted: Boolean -> handleRequestPermissionResult(isGranted) }
        applicationDetailsLauncher = registerStartActivityResult { }
    }

    private fun registerPermissionsDialogListener() {
        // A missing to_settings_clicked key reads as false, so the settings screen opens only on
        // an explicit true.
        val listener: (String, Bundle) -> Unit = { _, result ->
            val toApplicationDetails = result.getBoolean("to_settings_clicked")
            if (toApplicationDetails) applicationDetailsLauncher.launch(appSettingsIntent(getRequiredContext()))
        }
        // Only results posted under this exact key reach the listener.
        setFragmentResultListener("NEED_PERMISSIONS_DIALOG", listener)
    }

    private fun setupViews() {
        toolbar?.setTitle(R.string.orders_online_txt)
        // Returning true consumes the long press, so the copy happens without also triggering a
        // normal click.
        binding.tvTtn.setOnLongClickListener {
            getRequiredContext().copyToClipboard("TTN", binding.tvTtn.text.toString()) { showMessage(R.string.system_copy_clipboard_txt) }
            true
        }

        with(binding.vGetTicket) {
            setOnClickListener(object : QueueGetTicketView.GetTicketListener {

                override fun onInfoClick(message: String) {
                    getRequiredContext().showDialog(getRequiredContext().getString(R.string.system_error_message_title), message)
                }

                override fun onGetNumberClick() {
                    viewModel.onGetTicketClick()
                }
            })
        }

        with(binding.vQueue) {
            setOnClickListener(object : QueueTicketView.QueueTicketListener {
                override fun onTicketClick() {
                    viewModel.openQueueTicket()
                }
            })
        }
    }

    /**
     * The lint check is suppressed because requestLocation is called only inside the granted
     * branch.
     */
    @SuppressLint("MissingPermission")
    private fun handleRequestPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            // Permission can be granted while device location is switched off; that case goes to
            // the else branch, which reports an error and offers the settings dialog.
            if (getRequiredContext().isLocationEnabled()) {
                locationProvider.requestLocation({ location ->
                    viewModel.onLocationReceived(location)
                }, { locationSource ->
                    viewModel.showError(
                        "no_coordinates",
                        getString(
                            when (locationSource) {
                                // Only NO_SERVICES gets its own message; every other failure
                                // source falls back to the generic location error.
                                LocationClient.LocationSource.NO_SERVICES -> R.string.system_location_error_no_geo_services
                                else -> R.string.system_location_error_txt
                            }
                        )
                    )
                })
            } else {
                viewModel.showError("location_turn_off")

                // The negative button opens the system location settings, and the positive button
                // only dismisses the dialog.
                MaterialAlertDialogBuilder(getRequiredContext()).setTitle(R.string.app_information)
                    .setMessage(R.string.system_location_txt).setNegativeButton(R.string.system_settings) { _, _ ->
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }.setPositiveButton(R.string.system_cancel, null).show()
            }
        } else {
            // After a denial, Android returns true here while the user can still be asked again,
            // so only an explanation is shown. A false result means the prompt will not appear
            // again, so the user is routed to NeedPermissionsDialog, whose settings choice comes
            // back through the listener above.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                viewModel.showError("location_need_permission", getString(R.string.location_permission))
            } else {
                viewModel.showError("location_permission_turn_off")
                navigate(NeedPermissionsDialog.directionsFor(listOf(Manifest.permission.ACCESS_FINE_LOCATION)))
            }
        }
    }

    private fun observeParcel() {
        viewModel.liveState.observe(viewLifecycleOwner) {
            // A state with a null parcel skips the whole block, and the views keep whatever they
            // showed before.
            it.parcel?.let { parcel ->
                binding.tvTtn.text = parcel.id

                // A transparent parse result counts as no color and is replaced by the fallback
                // color resource.
                val statusColor = parseColor(parcel.statusColor).takeIf { it != Color.TRANSPARENT }
                    ?: getRequiredContext().getColorCompat(R.color.rozetka)
                binding.tvCreatedDate.text = getString(R.string.orders_status_date_created, parcel.createdAt.formatDate("dd.MM.yyyy, HH:mm"))
                binding.tvStatus.text = parcel.statusTitle
                binding.tvStatus.setTextColor(statusColor)

                // The times container shows when at least one date exists, and each row inside is
                // toggled separately.
                binding.llTimes.isVisible = parcel.departureDate != null || parcel.deliveryDate != null
                binding.llDepartureTime.isVisible = parcel.departureDate != null
                binding.tvDepartureTime.text = parcel.departureDate?.formatDate("dd.MM.yyyy, HH:mm")
                binding.llDeliveryTime.isVisible = parcel.deliveryDate != null

                parcel.deliveryDate?.let { deliveryDate ->
                    binding.tvDeliveryTime.text = deliveryDate.formatDate("dd.MM.yyyy, HH:mm")
                    // A delivery time later than now gets the planned-receipt title; a time now or
                    // earlier gets the actual-receipt title.
                    binding.tvDeliveryTimeTitle.text =
                        if (deliveryDate.time > System.currentTimeMillis()) getString(R.string.orders_status_planned_date_of_receipt)
                        else getString(R.string.orders_status_date_of_receipt)
                }

                // The two queue views exclude each other: the get-ticket view shows only while
                // queue info exists and no ticket is held, and the ticket view takes over once a
                // ticket exists.
                binding.vGetTicket.isVisible = parcel.queueInfo != null && it.queueTicket == null
                binding.vGetTicket.setInfoMessage(parcel.queueInfo?.infoMessage ?: "")
                binding.vQueue.isVisible = it.queueTicket != null
                // The ticket view is bound only when a ticket exists; otherwise it is hidden and
                // keeps its old contents.
                it.queueTicket?.let(binding.vQueue::bind)

                binding.tvExpirationDate.text = parcel.expirationDate?.formatDate("dd.MM.yyyy, HH:mm")
                binding.tvExpirationDate.isVisible = parcel.expirationDate != null
                binding.tvExpirationDateTitle.isVisible = parcel.expirationDate != null

                // A zero cost shows the free-delivery text whatever the payer is. A sender or
                // receiver payer appends that party's label after a bullet, as in "<amount> ₴ •
                // <sender label>". Any other payer value shows the amount alone.
                var shippingCost = "%s %s".format(parcel.shippingCost.formatDecimal(), "\u20b4")
                binding.tvShippingCost.text = when {
                    parcel.shippingCost == 0.0 -> getString(R.string.cart_details_delivery_free)
                    parcel.deliveryPayer == "sender" -> "%s \u2022 %s".format(shippingCost, getString(R.string.orders_delivery_text_sender))
                    parcel.deliveryPayer == "receiver" -> "%s \u2022 %s".format(shippingCost, getString(R.string.orders_delivery_text_receiver))
                    else -> shippingCost
                }

                val cost = "%s %s".format(parcel.cost.formatDecimal(), "\u20b4")
                // A zero cost hides both the back-sum title and the value.
                binding.tvBackSumTitle.isVisible = parcel.cost != 0.0
                binding.tvBackSum.isVisible = parcel.cost != 0.0
                binding.tvBackSum.text = cost

                binding.tvCommissionTitle.isVisible = parcel.commission != null
                binding.tvCommissionTitle.text = parcel.commission?.title

                binding.tvCommission.isVisible = parcel.commission != null
                // Both commission views hide when the commission is null, so the formatted text of
                // a null total is never shown.
                binding.tvCommission.text = parcel.commission?.total.formatPrice()

                with(parcel.recipient) {
                    val name = this.name ?: ""
                    // Only the ends are trimmed, so a missing middle part leaves an inner double
                    // space: last name "A", no first name and middle name "C" give "A  C".
                    val fullName = "${this.lastName ?: ""} ${this.firstName ?: ""} ${this.middleName ?: ""}".trim()
                    // Empty parts are dropped, so a recipient with only a phone shows a single
                    // line.
                    binding.tvRecipient.text = listOf(name, fullName, phone.formatPhone()).filter { it.isNotEmpty() }.joinToString(separator = "\n")
                    binding.tvRecipientAddressTitle.isVisible = this.address != null
                    binding.tvRecipientAddress.isVisible = this.address != null
                    binding.tvRecipientAddress.text = this.address

                    binding.tvRecipientScheduleTitle.isVisible = this.schedule != null
                    binding.tvRecipientSchedule.isVisible = this.schedule != null
                    binding.tvRecipientSchedule.text = schedule
                }

                // Dimensions and weight joined by a bullet, each part skipped when absent
                val dimension = with(parcel.params) {
                    // Empty dimension values are filtered out, and if none remain the dimension
                    // part becomes null and disappears. For example, length 10, no width and
                    // height 5 give "10 x 5 <unit>", and adding a weight of 2 gives "10 x 5 <unit>
                    // • 2 <unit>".
                    listOf(
                        listOf(
                            this.length?.formatDecimal(),
                            this.width?.formatDecimal(),
                            this.height?.formatDecimal()
                        ).filter { !it.isNullOrEmpty() }.takeIf { it.isNotEmpty() }?.joinToString(separator = " x ")?.let {
                            "%s %s".format(it, getString(R.string.orders_text_dimension_unit))
                        },
                        this.weight?.let {
                            val w = it.toDouble().formatDecimal()
                            "%s %s".format(w, getString(R.string.orders_quantity_unit))
                        }
                    ).filter { !it.isNullOrEmpty() }.joinToString(separator = " \u2022 ")
                }

                // An empty joined string means there are neither dimensions nor weight, so both
                // the title and the value are hidden.
                binding.tvParamsTitle.isVisible = dimension.isNotEmpty()
                binding.tvParams.text = dimension
                binding.tvParams.isVisible = dimension.isNotEmpty()

                binding.tvOrderIdTitle.isVisible = parcel.visibleId != null
                binding.tvOrderId.isVisible = parcel.visibleId != null
                // A visibleId that parses as an Int is shown with integer formatting. A
                // non-numeric id, or one outside Int range, is shown as the raw string.
                binding.tvOrderId.text = parcel.visibleId?.toIntOrNull()?.formatInteger() ?: parcel.visibleId

                binding.tvCostTitle.isVisible = parcel.insuranceCost != null
                binding.tvCost.isVisible = parcel.insuranceCost != null
                // When insuranceCost is null, the text is still assigned, but both views were
                // hidden just above.
                binding.tvCost.text = "%s %s".format(parcel.insuranceCost?.formatDecimal(), "\u20b4")

                binding.tvDescriptionTitle.isVisible = parcel.description != null
                binding.tvDescription.isVisible = parcel.description != null
                binding.tvDescription.text = parcel.description

                // The sender is rendered the same way as the recipient, but it has no schedule
                // row.
                with(parcel.sender) {
                    val name = this.name ?: ""
                    val fullName = "${this.lastName ?: ""} ${this.firstName ?: ""} ${this.middleName ?: ""}".trim()
                    binding.tvSender.text = listOf(name, fullName, phone.formatPhone()).filter { it.isNotEmpty() }.joinToString(separator = "\n")
                    binding.tvSenderAddressTitle.isVisible = this.address != null
                    binding.tvSenderAddress.isVisible = this.address != null
                    binding.tvSenderAddress.text = this.address
                }
            }
        }
    }

    /**
     * Receives the events the base class does not handle; event types not listed here are ignored.
     */
    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OrderViewModel.RequestLocationPermission -> locationPermissionLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            is OrdersViewModel.ShowPickupAddress -> {
                // A space is added before the address only when it is non-empty, so an empty
                // address leaves no stray gap in the formatted string.
                getRequiredContext().showDialog(getString(R.string.app_information), parseHtml(getString(R.string.orders_text_address_of_pickup, if (event.address.isEmpty()) "" else " " + event.address)))
            }
            is OrderViewModel.ShowQueueTicketFragment -> navigate(QueueTicketFragment.getDirections(event.ticket))
            is ParcelsViewModel.ShowErrorEvent -> getRequiredContext().showDialog(getRequiredContext().getString(R.string.system_error_message_title), event.message)
        }
    }
}
