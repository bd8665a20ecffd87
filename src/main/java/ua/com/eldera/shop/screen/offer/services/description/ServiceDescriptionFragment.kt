/*
 * Shows one offer service: its title in the toolbar, its description with clickable links, and its
 * items as a list built with DescriptionOptionsAdapter. The service comes as a parcel in the
 * fragment arguments under "offer_service". actionToServiceDescription writes it under that same
 * key, so the two must stay in step. bindService runs from onViewCreated. Tapping an item starts
 * OfferActivity for that item's offerId.
 */
package ua.com.eldera.shop.screen.offer.services.description

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.OfferService
import ua.com.eldera.shop.screen.base.BaseFragment
import ua.com.eldera.shop.screen.offer.OfferActivity
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.utils.exts.fromHtml
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.view.setTextWithLinks

class ServiceDescriptionFragment : BaseFragment(
    R.layout.fragment_offer_services_description,
    R.id.service_description,
    name = "OfferServicesDescription"
) {

    /**
     * Looks the view up again on each access. requireView throws if this is read while the
     * fragment has no view.
     */
    private val descriptionView: TextView
        get() = requireView().findViewById(ViewIds.serviceDescriptionText)

    private val recyclerView: RecyclerView
        get() = requireView().findViewById(ViewIds.serviceDescriptionList)

    companion object {
        // The bundle key here must match the key that bindService reads.
        fun actionToServiceDescription(offerService: OfferService): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_service_description,
            bundleOf("offer_service" to offerService)
        )
    }

    /**
     * Uses the RecyclerView's context to start the offer screen for the tapped item.
     */
    class ItemClickHandler(
        private val recyclerView: RecyclerView
    ) : DescriptionOptionsAdapter.OnClickListener {
        override fun onClick(item: OfferService.Item) {
            OfferActivity.startOfferActivity(
                recyclerView.context,
                offerId = item.offerId
            )
        }
    }

    private fun bindService() {
        // If the arguments are missing or hold no parcel under this key, nothing is bound and the
        // layout keeps its defaults.
        arguments?.getParcelable<OfferService>("offer_service")?.let { offerService ->
            setToolbarTitle(offerService.title.fromHtml())

            descriptionView
                .run {
                    if (offerService.description.isNullOrEmpty()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        // The inner let reads description again so that setTextWithLinks gets a
                        // non-null String. Links are drawn in the green colour and opened through
                        // openLink.
                        offerService.description?.let {
                            setTextWithLinks(
                                text = it,
                                linkColor = fragmentContext().getColorCompat(R.color.rozetka_green),
                                onLinkClicked = ::openLink
                            )
                        }
                    }
                }

            recyclerView.run {
                // Stops this list from passing its scroll gestures to a nested-scrolling parent.
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)
                // The handler keeps a reference to this RecyclerView only to use its context when
                // an item is tapped.
                adapter = DescriptionOptionsAdapter(offerService.items, ItemClickHandler(this))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindService()
    }
}
