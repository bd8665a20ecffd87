/*
 * Shows one OfferService handed over in the fragment arguments: its title becomes the screen
 * title, its HTML description goes to a text view with tappable links, and its items fill a
 * vertical list. Callers build the arguments with createDirections, and onViewCreated reads them
 * back through bindService once the view exists. Link taps go to openLink, and item taps navigate
 * to the offer screen for that item's offerId.
 */
package ua.com.eldera.shop.ui.offer.services.description

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.getRequiredContext
import app.ui.ext.setHtmlWithLinks
import viewbinding.viewBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentOfferServicesDescriptionBinding
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.BaseScreenFragment
import ua.com.eldera.shop.ui.offer.OfferFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.color
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.toPlainText

class ServiceDescriptionFragment : BaseScreenFragment(
    R.layout.fragment_offer_services_description,
    R.id.fragmentServiceDescription,
    "offer_services_description"
) {

    private val binding: FragmentOfferServicesDescriptionBinding by viewBinding(FragmentOfferServicesDescriptionBinding::bind)

    override fun isBottomBarShown() = false

    private fun bindService() {
        // Without arguments nothing is bound, so the title, description and list keep their layout
        // defaults.
        val arguments = arguments ?: return
        // The typed getParcelable overload is only available from API 33
        val service = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getParcelable(ARG_OFFER_SERVICE, OfferService::class.java)
        } else {
            arguments.getParcelable<Parcelable>(ARG_OFFER_SERVICE) as? OfferService
        } ?: return
        // Reached only when the argument is present and is an OfferService; otherwise bindService
        // has already returned.
        setTitle(service.title.toPlainText())
        val description = service.description
        // Null and empty descriptions both hide the text view.
        val hasAdditionalInfo = !description.isNullOrEmpty()
        with(binding.tvDescription) {
            isVisible = hasAdditionalInfo
            // The non-null assertion depends on the check above, because this branch runs only
            // when the description was non-null and non-empty; links are tinted with
            // color_primary.
            if (hasAdditionalInfo) setHtmlWithLinks(service.description!!, getRequiredContext().color(R.color.color_primary)) {
                onLinkClick(it)
            }
        }
        with(binding.list) {
            // Turns off nested-scroll dispatch from this list to its parent views.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = ServiceItemsAdapter(service.items, object : ServiceItemsAdapter.OnItemClickListener {
                override fun onItemClick(item: OfferService.Item) {
                    findNavController().navigateIfAvailable(
                        OfferFragment.createDirections(offerId = item.offerId)
                    )
                }
            })
        }
    }

    private fun onLinkClick(link: String) {
        openLink(link)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, so the view and its binding exist before bindService touches them.
        bindService()
    }

    companion object Contract {

        /**
         * The key that bindService reads the service under; without it the screen binds
         * nothing.
         */
        private const val ARG_OFFER_SERVICE = "offer_service"

        /**
         * Packs the service under ARG_OFFER_SERVICE for the actionServiceDescription action, which
         * is the key bindService reads it back from.
         */
        fun createDirections(offerService: OfferService): NavDirections =
            NavigationDirectionsWrapper(
                R.id.actionServiceDescription,
                bundleOf(ARG_OFFER_SERVICE to offerService)
            )
    }
}
