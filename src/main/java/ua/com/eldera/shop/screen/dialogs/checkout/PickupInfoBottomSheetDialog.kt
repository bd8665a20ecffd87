/*
 * Shows the details of one pickup point in a bottom sheet that opens fully expanded, and lets the
 * user choose that point. The pickup, its distance and whether it can be chosen all come in as
 * navigation arguments, built by the companion's actionToPickupInfo. onViewCreated reads them once
 * and fills every view, deciding each view's visibility from whether its data is present. The
 * choose button posts the pickup under "PICKUPS_INFO_DIALOG" without dismissing the sheet.
 */
package ua.com.eldera.shop.screen.dialogs.checkout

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
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.screen.checkout.delivery.pickups.PickupsNavigation
import ua.com.eldera.shop.utils.exts.view.ctx
import ua.com.eldera.shop.utils.exts.formatDistance
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.serviceIcon
import ua.com.eldera.shop.utils.exts.toHtmlText
import ua.com.eldera.shop.utils.exts.view.strikeThrough

class PickupInfoBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Callers use this to build directions whose arguments match the
         * PickupInfoBottomSheetDialogArgs read in onViewCreated.
         */
        fun actionToPickupInfo(
            pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup,
            distance: Int,
            canChoose: Boolean
        ): NavDirections = PickupsNavigation.toPickupInfo(pickup, distance, canChoose)
    }

    /**
     * Starting in STATE_EXPANDED shows the whole card at once instead of the peek height, so the
     * user does not have to drag it open.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(ctx, theme).also { dialog ->
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.bottom_sheet_pickup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeImage = view.findViewById<ImageView>(ViewIds.vPickupClose)
        val serviceImage = view.findViewById<ImageView>(ViewIds.vServiceIcon)
        val titleView = view.findViewById<TextView>(ViewIds.vService)
        val addressView = view.findViewById<TextView>(ViewIds.vAddress)
        val scheduleLayout = view.findViewById<LinearLayout>(ViewIds.vLayoutSchedule)
        val scheduleView = view.findViewById<TextView>(ViewIds.vSchedule)
        val deliveryTimeView = view.findViewById<TextView>(ViewIds.vDeliveryTime)
        val deliveryCostView = view.findViewById<TextView>(ViewIds.vDeliveryCost)
        val deliveryCostOldView = view.findViewById<TextView>(ViewIds.vDeliveryCostOld)
        val chooseButton = view.findViewById<Button>(ViewIds.vChoose)
        val attributesLayout = view.findViewById<LinearLayout>(ViewIds.vLayoutAttributes)
        val attributesView = view.findViewById<TextView>(ViewIds.vAttributes)

        // navArgs reads the fragment's arguments bundle lazily, on first access, so the arguments
        // must be set before onViewCreated runs.
        val args: PickupInfoBottomSheetDialogArgs by navArgs()
        val pickup = args.pickup
        val distance = args.distance
        val canChoose = args.canChoose

        closeImage.setOnClickListener { dismiss() }


        serviceImage.setImageResource(pickup.serviceId.serviceIcon())

        var title = pickup.title
        // A distance of zero or less adds no suffix. For example, title "Store" with distance 350
        // becomes "Store - " followed by the formatted distance string.
        if (distance > 0) {
            title += " - " + getString(R.string.delivery_distance_in_meters, distance.formatDistance())
        }

        titleView.text = title
        // The title can only be empty when the pickup title is empty and no distance suffix was
        // added.
        titleView.isVisible = title.isNotEmpty()

        addressView.text = pickup.address
        // The text is assigned even when the row is hidden, so a null or empty schedule just
        // leaves the row collapsed.
        scheduleLayout.isVisible = !pickup.schedule.isNullOrEmpty()
        scheduleView.text = pickup.schedule

        deliveryTimeView.isVisible = !pickup.deliveryTimeText.isNullOrEmpty()
        deliveryTimeView.text = pickup.deliveryTimeText
        // A null cost means the price depends on tariffs. That text stays plain while the
        // delivery-time line is visible, and is otherwise passed through toHtmlText. The cost
        // view's visibility is left unchanged in this branch.
        pickup.deliveryCost.let { deliveryCost ->
            if (deliveryCost == null) {
                ctx.getString(R.string.delivery_by_tariffs)
                    .let {
                        if (deliveryTimeView.isVisible) it else it.toHtmlText()
                    }.also {
                        deliveryCostView.text = it
                    }
            } else {
                deliveryCostView.isVisible = true

                // A discounted cost of exactly 0 replaces the price with the free label and
                // switches the text to the green colour.
                if (deliveryCost.costWithDiscount == 0) {
                    deliveryCostView.setTextColor(ctx.getColorCompat(R.color.rozetka_green))
                    deliveryCostView.text = ctx.getString(R.string.checkout_free)
                } else {
                    deliveryCostView.text = deliveryCost.costWithDiscount.formatPrice()
                }
                deliveryCostOldView.text = deliveryCost.cost.formatPrice()
                deliveryCostOldView.strikeThrough()
                // The old price shows only when a discount applies. For example, cost 100 and
                // costWithDiscount 80 show 80 with a struck-through 100; equal values hide the old
                // price.
                deliveryCostOldView.isVisible = deliveryCost.cost > deliveryCost.costWithDiscount
            }
        }

        // The click listener is attached even when the button is hidden, because only visibility
        // depends on canChoose.
        chooseButton.isVisible = canChoose
        chooseButton.setOnClickListener {
            setFragmentResult("PICKUPS_INFO_DIALOG", bundleOf("pickup" to pickup))
        }

        // A non-null but empty list still shows the layout, and joinToString then yields an empty
        // string.
        attributesLayout.isVisible = pickup.attributes != null
        attributesView.text = pickup.attributes?.joinToString(", ") { it.title }
    }
}
