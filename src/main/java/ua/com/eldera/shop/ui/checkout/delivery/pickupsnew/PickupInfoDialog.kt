/*
 * Shows the details of one pickup point in a bottom sheet that opens fully expanded, and reports
 * the user's choice back to the fragment that opened it. The pickup and distance arrive as
 * navigation arguments, onViewCreated fills every view from them once, and the two buttons close
 * the sheet. Close only dismisses. Select first posts a fragment result under the
 * "PICKUPS_INFO_DIALOG" key, with the pickup stored under "pickup", and then dismisses.
 * directionsFor builds the navigation directions that carry those two arguments.
 */
package ua.com.eldera.shop.ui.checkout.delivery.pickupsnew

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult.Order.Delivery.Service.Pickup
import ua.com.eldera.shop.utils.ServiceIcons
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.formatDistance
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.utils.exts.forDisplay
import ua.com.eldera.shop.utils.exts.view.strike

class PickupInfoDialog : BottomSheetDialogFragment() {
    companion object {
        /**
         * Callers navigate with these directions, and onViewCreated reads the same pickup and
         * distance back as PickupInfoArgs.
         */
        fun directionsFor(pickup: Pickup, distance: Int): NavDirections {
            return PickupInfoDirections.directions(pickup, distance)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(ctx(), theme).also {
            // Expanding at creation shows the whole sheet at once, instead of stopping at the
            // bottom sheet's default peek height.
            it.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_pickup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val btnClose = view.findViewById<ImageView>(ViewIds.vClose)
        val ivIcon = view.findViewById<ImageView>(ViewIds.vServiceIcon)

        val tvTitle = view.findViewById<TextView>(ViewIds.vService)
        val tvAddress = view.findViewById<TextView>(ViewIds.vPickupAddress)

        val llSchedule = view.findViewById<LinearLayout>(ViewIds.vLayoutSchedule)
        val tvSchedule = view.findViewById<TextView>(ViewIds.vSchedule)

        val tvDeliveryTime = view.findViewById<TextView>(ViewIds.vDeliveryTime)

        val tvDeliveryCost = view.findViewById<TextView>(ViewIds.vDeliveryCost)
        val tvDeliveryCostOld = view.findViewById<TextView>(ViewIds.vDeliveryCostOld)

        val btnSelect = view.findViewById<Button>(ViewIds.vSelect)

        // navArgs is a lazy delegate that reads the fragment's arguments on first access, and it
        // throws if no arguments were set.
        val args by navArgs<PickupInfoArgs>()
        val pickup = args.pickup
        val distance = args.distance

        btnClose.setOnClickListener { onCloseClicked(it) }
        ivIcon.setImageResource(ServiceIcons.get(pickup.serviceId))
        var title = pickup.title
        // A distance of 0 or less counts as unknown and is left out. For example, a distance of
        // 350 appends " - " and the formatted distance resource string to the title.
        if (distance > 0) title =
            "$title - ${getString(R.string.delivery_distance_in_meters, distance.formatDistance())}"
        tvTitle.text = title
        // With a positive distance the title is never empty, so this only hides a pickup that has
        // no title and no distance.
        tvTitle.isVisible = title.isNotEmpty()
        tvAddress.text = pickup.address
        // The whole schedule row hides when the schedule is null or empty, not just the text.
        llSchedule.isVisible = !pickup.schedule.isNullOrEmpty()
        tvSchedule.text = pickup.schedule
        tvDeliveryTime.isVisible = !pickup.deliveryTimeText.isNullOrEmpty()
        tvDeliveryTime.text = pickup.deliveryTimeText
        val cost = pickup.deliveryCost
        // A null cost shows the tariff text and leaves both cost views at their layout visibility.
        // forDisplay is applied only when the delivery time row is hidden.
        if (cost == null) {
            val text = ctx().getString(R.string.delivery_by_tariffs)
            tvDeliveryCost.text = if (tvDeliveryTime.isVisible) text else text.forDisplay()
        } else {
            tvDeliveryCost.isVisible = true
            // A discounted cost of 0 shows a green "free" label instead of a formatted price.
            if (cost.costWithDiscount == 0) {
                tvDeliveryCost.setTextColor(ctx().color(R.color.rozetka_green))
                tvDeliveryCost.text = ctx().getString(R.string.checkout_free)
            } else {
                tvDeliveryCost.text = cost.costWithDiscount.formatPrice()
            }
            // The old price is always struck through but is shown only when the discount lowers
            // it. For example, cost 60 and costWithDiscount 0 show "free" next to a struck-through
            // 60, while 60 and 60 hide the old price.
            tvDeliveryCostOld.text = cost.cost.formatPrice()
            tvDeliveryCostOld.strike()
            tvDeliveryCostOld.isVisible = cost.cost > cost.costWithDiscount
        }
        btnSelect.setOnClickListener { onPickupSelected(pickup, it) }
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    private fun onPickupSelected(pickup: Pickup, v: View) {
        // The listener must use this same result key and the "pickup" bundle key. bundleOf throws
        // if Pickup is a type a Bundle cannot hold.
        setFragmentResult("PICKUPS_INFO_DIALOG", bundleOf("pickup" to pickup))
        dismiss()
    }
}
