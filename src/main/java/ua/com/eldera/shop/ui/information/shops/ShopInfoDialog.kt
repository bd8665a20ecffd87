/*
 * Shows a shop pickup point's details in an expanded bottom sheet. createNavigation puts the
 * ShopPickup into the arguments under ARG_PICKUP, and onCreate reads it back. onViewCreated fills
 * the views from it, or dismisses the sheet at once when it is missing. The Details button
 * publishes a SHOP_INFO_DIALOG fragment result that holds the pickup id, then closes the sheet.
 */
package ua.com.eldera.shop.ui.information.shops

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.ext.getRequiredContext
import app.ui.ext.loadResourceImage
import app.ui.ext.setOnDebouncedClickListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.ShopPickup
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.openMap
import viewbinding.viewBinding

class ShopInfoDialog : BottomSheetDialogFragment() {

    companion object {
        fun createNavigation(pickup: ShopPickup): NavigationDirectionsWrapper {
            val data = bundleOf(
                    "ARG_PICKUP" to pickup
            )
            return NavigationDirectionsWrapper(R.id.shopInfoDialog, data)
        }
    }

    private val binding by viewBinding(ShopInfoBindingFactory)

    private var pickup: ShopPickup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pickup = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("ARG_PICKUP", ShopPickup::class.java)
            } else {
                args.getParcelable<Parcelable>("ARG_PICKUP") as? ShopPickup
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(getRequiredContext(), theme)
        // The sheet opens fully expanded rather than partly peeked.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.bottom_sheet_shop_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a pickup there is nothing to show, so the sheet closes and no view is filled.
        val it = pickup ?: run {
            dismiss()
            return
        }
        with(binding) {
            ivClose.setOnDebouncedClickListener { dismiss() }
            ivTypeIcon.loadResourceImage(it.icon)

            reviewsView.text = it.title
            titleView.text = it.address

            ivNavigate.visibility = View.VISIBLE
            ivNavigate.setOnClickListener { _ -> getRequiredContext().openMap(it.latitude, it.longitude) }

            deliveryView.text = it.schedule
            // A schedule that is empty or only whitespace hides the schedule group.
            gSchedule.isGone = it.schedule.isBlank()
            with(it.holidaySchedule) {
                tvHolidaySchedule.isVisible = isNotEmpty()
                // The text is the holiday heading followed by each entry, joined by blank lines.
                // For example, entries A and B give the heading, A and B, separated by two "\n\n".
                // The text is set even when the view is hidden.
                tvHolidaySchedule.text = mutableListOf(getString(R.string.product_pickup_mode_holiday))
                        .apply { addAll(it.holidaySchedule) }
                        .joinToString("\n\n")
            }
            // attributes may be null. Null or empty hides the group, and the subtitle text then
            // becomes null.
            gAttributes.isGone = it.attributes.isNullOrEmpty()
            subtitleView.text = it.attributes?.joinToString(", ") { attr -> attr.title }

            // Delivery time, cost and the choose button stay hidden here, and only Details is
            // offered.
            vTimeAndCostDivider.isGone = true
            tvDeliveryTime.isGone = true
            tvDeliveryCost.isGone = true
            tvDeliveryCostOld.isGone = true
            sTimeAndCostBottomStubSpace.isGone = true
            btnChoose.isGone = true
            btnDetails.isVisible = true
            btnDetails.setOnClickListener { _ ->
                setFragmentResult(
                        "SHOP_INFO_DIALOG",
                        bundleOf(
                                "RESULT_SHOW_DETAILS" to true,
                                "RESULT_PICKUP_ID" to it.id
                        )
                )
                // The result is set before dismissing, so the listener registered under
                // SHOP_INFO_DIALOG receives it.
                dismiss()
            }
            // The included row shows only for autonomous pickup points.
            includedRow.root.isGone = !it.autonomous
        }
    }
}
