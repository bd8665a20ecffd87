/*
 * Shows a bottom sheet with the details of one pickup point, using the Pickup, distance and button
 * flag packed by toDirections. onCreateDialog opens the sheet fully expanded, and onCreateView
 * inflates the layout that the view-binding delegate then binds. onViewCreated reads the arguments
 * and fills each section, hiding sections whose data is null or empty. The choose button publishes
 * the pickup id as a fragment result; the sheet itself is closed only by the close icon.
 */
package ua.com.eldera.shop.ui.dialogs.checkout

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.setStrikeThrough
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.BottomSheetPickupBinding
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPrice
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.util.ext.getDeliveryLogo
import ua.com.eldera.shop.util.ext.toPlainText
import viewbinding.viewBinding

class PickupInfoBottomSheetDialog : BottomSheetDialogFragment() {

    private val binding by viewBinding(BottomSheetPickupBinding::bind)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(getRequiredContext(), theme).apply {
            // Starts expanded instead of at peek height, so all sections are visible without
            // dragging.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.bottom_sheet_pickup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typed getParcelable overload is only available from API 33
        val pickup = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("pickup", Pickup::class.java)
            } else {
                // Uses the untyped pre-33 call. The safe cast yields null instead of throwing on a
                // wrong type, and every use below tolerates a null pickup.
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("pickup") as? Pickup
            }
        }
        // The default of 0 means no distance suffix is appended.
        val distance = arguments?.getInt("distance", 0) ?: 0
        // When the key is absent, the choose button is shown.
        val showDeliveryButton = arguments?.getBoolean("show_delivery_button", true) ?: true

        binding.apply {
            ivClose.setOnDebouncedClickListener { dismiss() }

            fourthImage.setImageResource(pickup?.iconType.getDeliveryLogo())

            // For example, title "Shop" with distance 350 gives "Shop - " plus the formatted
            // distance string. A null title with distance 0 gives an empty string, which hides
            // tvService.
            val deliveryTextContent = buildString {
                append(pickup?.title ?: "")
                if (distance > 0) append(" - ${getString(R.string.distance_from_here, distance.formatInteger())}")
            }

            tvService.apply {
                text = deliveryTextContent
                isVisible = deliveryTextContent.isNotEmpty()
            }

            titleText.text = pickup?.address

            // Hidden when the schedule is null or empty.
            llSchedule.isVisible = !pickup?.schedule.isNullOrEmpty()
            reviewsText.text = pickup?.schedule

            val holidaySchedule = pickup?.holidaySchedule.orEmpty()
            // The header comes first, then the holiday entries, separated by blank lines. For
            // example, two entries become "header\n\nentry1\n\nentry2". The view is hidden when
            // there are no entries, even though the header is always present.
            val scheduleAndSpecialDays = buildList {
                add(getString(R.string.working_hours_title))
                addAll(holidaySchedule)
            }
            tvHolidaySchedule.isVisible = holidaySchedule.isNotEmpty()
            tvHolidaySchedule.text = scheduleAndSpecialDays.joinToString("\n\n")

            // "== true" folds a null pickup or null text into hidden.
            tvDeliveryTime.isVisible = pickup?.deliveryTimeText?.isNotEmpty() == true
            tvDeliveryTime.text = pickup?.deliveryTimeText

            when (val deliveryCost = pickup?.deliveryCost) {
                null -> {
                    // A null cost shows the lower-case free label, passed through toPlainText only
                    // when there is no delivery-time text. This branch leaves tvDeliveryCost's
                    // visibility as it was.
                    val deliveryTimeDependedText = getRequiredContext().getString(R.string.free_lower_case)
                    tvDeliveryCost.text = if (pickup?.deliveryTimeText?.isNotEmpty() == true) {
                        deliveryTimeDependedText
                    } else {
                        deliveryTimeDependedText.toPlainText()
                    }
                }
                else -> {
                    tvDeliveryCost.isVisible = true
                    tvDeliveryCost.apply {
                        // Only an exact 0.0 discounted cost shows the green free label; any other
                        // value is shown as a formatted price.
                        if (deliveryCost.costWithDiscount == 0.0) {
                            setTextColor(getRequiredContext().getColorCompat(R.color.deep_green_300))
                            text = getRequiredContext().getString(R.string.free)
                        } else {
                            text = deliveryCost.costWithDiscount.formatPrice()
                        }
                    }
                    tvDeliveryCostOld.apply {
                        text = deliveryCost.cost.formatPrice()
                        setStrikeThrough()
                        // The struck-through old price appears only when the discount lowers it.
                        // For example, cost 100.0 and costWithDiscount 80.0 show both prices,
                        // while equal values hide the old one.
                        isVisible = deliveryCost.cost > deliveryCost.costWithDiscount
                    }
                }
            }
            bChoose.isVisible = showDeliveryButton
            bChoose.setOnDebouncedClickListener {
                // The id is null when no pickup was read, and the sheet is not dismissed here.
                setFragmentResult(PICKUPS_INFO_DIALOG, bundleOf(PICKUP_ID to pickup?.id))
            }

            // A non-null but empty attribute list still shows the block, with empty text.
            llAttributes.isVisible = pickup?.attributes != null
            subtitleText.text = pickup?.attributes?.joinToString(", ") { it.title }

            // A null autonomous flag is treated as false.
            sectionBinding.root.isVisible = pickup?.autonomous ?: false
        }
    }

    companion object {
        private const val PICKUPS_INFO_DIALOG = "PICKUPS_INFO_DIALOG"
        private const val PICKUP_ID = "pickup_id"

        /**
         * The keys must match those read in onViewCreated: "pickup", "distance" and
         * "show_delivery_button".
         */
        fun toDirections(pickup: Pickup, distance: Int, showDeliveryButton: Boolean): NavDirections {
            val args = bundleOf(
                "pickup" to pickup,
                "distance" to distance,
                "show_delivery_button" to showDeliveryButton
            )
            return NavigationDirectionsWrapper(R.id.action_fragment_pickup_to_info_dialog, args)
        }
    }
}
