/*
 * Shows one pickup point in a bottom sheet that opens fully expanded. directions puts a Pickup
 * into the navigation arguments, and onViewCreated reads it back under the same key to fill the
 * layout. The sheet offers map navigation and a details action. It hides the delivery time and
 * cost views and the choose button. Tapping details sends the pickup back to the caller as a
 * fragment result and then closes the sheet.
 */
package ua.com.eldera.shop.screen.information.shops

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Pickup
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.openMap
import ua.com.eldera.shop.utils.exts.view.loadImage

class ShopInfoDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The "pickup" key must match the key that onViewCreated reads with getParcelable.
         */
        fun directions(pickup: Pickup): NavigationDirectionsWrapper =
            NavigationDirectionsWrapper(
                R.id.action_information_to_shops_info,
                bundleOf("pickup" to pickup)
            )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(fragmentContext(), theme).apply {
            // Expands the sheet fully instead of stopping at the peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.bottom_sheet_shop_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a pickup argument nothing is bound, and the inflated layout keeps its defaults.
        arguments?.getParcelable<Pickup>("pickup")?.let { pickup ->
            val vClose: ImageView = view.findViewById(R.id.vClose)
            val vTypeIcon: ImageView = view.findViewById(R.id.vTypeIcon)
            val vTitle: TextView = view.findViewById(R.id.vTitle)
            val vAddress: TextView = view.findViewById(R.id.vAddress)
            val vNavigate: ImageView = view.findViewById(R.id.vNavigate)
            val vSchedule: TextView = view.findViewById(R.id.vSchedule)
            val vGroupSchedule: Group = view.findViewById(R.id.vGroupSchedule)
            val vGroupAttributes: Group = view.findViewById(R.id.vGroupAttributes)
            val vAttributes: TextView = view.findViewById(R.id.vAttributes)
            val vTimeAndCostDivider: View = view.findViewById(R.id.vTimeAndCostDivider)
            val vDeliveryTime: TextView = view.findViewById(R.id.vDeliveryTime)
            val vDeliveryCost: TextView = view.findViewById(R.id.vDeliveryCost)
            val vDeliveryCostOld: TextView = view.findViewById(R.id.vDeliveryCostOld)
            val vTimeAndCostStubSpace: Space = view.findViewById(R.id.vTimeAndCostStubSpace)
            val vChoose: Button = view.findViewById(R.id.vChoose)
            val vDetails: Button = view.findViewById(R.id.vDetails)

            vClose.setOnClickListener { dismiss() }
            vTypeIcon.loadImage(pickup.icon)
            vTitle.text = pickup.title
            vAddress.text = pickup.address
            // The navigate button is always shown. Tapping it passes the pickup's latitude and
            // longitude to openMap.
            vNavigate.isVisible = true
            vNavigate.setOnClickListener { fragmentContext().openMap(pickup.latitude, pickup.longitude) }
            vSchedule.text = pickup.schedule
            // Hides the schedule row when the text is empty or only whitespace.
            vGroupSchedule.isVisible = pickup.schedule.isNotBlank()
            // Hides the group when attributes is null or empty. Otherwise the titles are joined
            // with a comma and a space, so "Parking" and "Card" give "Parking, Card".
            vGroupAttributes.isVisible = !pickup.attributes.isNullOrEmpty()
            vAttributes.text = pickup.attributes?.joinToString(", ") { it.title }
            // Hides delivery time, current and old cost, their divider and spacer, and the choose
            // button, so details is the only action button left.
            vTimeAndCostDivider.isVisible = false
            vDeliveryTime.isVisible = false
            vDeliveryCost.isVisible = false
            vDeliveryCostOld.isVisible = false
            vTimeAndCostStubSpace.isVisible = false
            vChoose.isVisible = false
            vDetails.isVisible = true
            vDetails.setOnClickListener {
                // A listener registered for the "ShopInfoDialog" request key receives the details
                // flag and the pickup. The result is set before dismiss is called.
                setFragmentResult(
                    "ShopInfoDialog",
                    bundleOf(
                        "ShopInfoDialog_DETAILS_CLICK" to true,
                        "ShopInfoDialog_PICKUP" to pickup
                    )
                )
                dismiss()
            }
        }
    }
}
