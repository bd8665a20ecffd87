/*
 * Shows the shop's contact channels in two lists, links and phones, and turns a tap on a channel
 * into dialing a number or opening a URL. Taps go to viewModel.selectContact. The view model
 * answers through the phoneClicks or linkClicks events, which this fragment observes. Loading
 * starts when openFatMenu calls viewModel.reset.
 */
package ua.com.eldera.shop.screen.contact

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.ui.feedback.ContactChannelsAdapter
import ua.com.eldera.shop.utils.exts.dialNumber
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.util.ext.openUrl

class ContactFragment :
    BaseViewModelFragment<ContactViewModel>(R.layout.fragment_contact, R.id.contact, "Contact") {

    override val viewModel: ContactViewModel by viewModels()
    /**
     * The adapter getters cast whatever adapter the recycler holds, so they throw until
     * setupRecyclers has installed a ContactChannelsAdapter. The view getters call requireView and
     * findViewById on every access, so they work only while the view exists.
     */
    private val linksAdapter get() = recyclerLinks.adapter as ContactChannelsAdapter
    private val phonesAdapter get() = recyclerPhones.adapter as ContactChannelsAdapter
    private val layoutLinks get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutLinks)
    private val layoutPhones get() = requireView().findViewById<LinearLayout>(ViewIds.vLayoutPhones)
    private val recyclerLinks get() = requireView().findViewById<RecyclerView>(ViewIds.vRecyclerLinks)
    private val recyclerPhones get() = requireView().findViewById<RecyclerView>(ViewIds.vRecyclerPhones)

    private fun observeViewModel() {
        viewModel.links.observe(viewLifecycleOwner, { updateLinks(it) })
        viewModel.phones.observe(viewLifecycleOwner, { updatePhones(it) })
        viewModel.phoneClicks.observe(viewLifecycleOwner, { dialPhone(it) })
        viewModel.linkClicks.observe(viewLifecycleOwner, { openLink(it) })
    }

    /**
     * An empty list hides the whole section, and a non-empty one shows it again. The list is
     * submitted either way, so the adapter drops any old rows. updatePhones does the same for the
     * phone section.
     */
    private fun updateLinks(links: List<ContactChannel>) {
        layoutLinks.visibility = if (links.isEmpty()) View.GONE else View.VISIBLE
        linksAdapter.submitList(links)
    }

    private fun updatePhones(phones: List<ContactChannel>) {
        layoutPhones.visibility = if (phones.isEmpty()) View.GONE else View.VISIBLE
        phonesAdapter.submitList(phones)
    }

    private fun dialPhone(phone: String) {
        dialNumber(fragmentContext, phone)
    }

    private fun openLink(link: String) {
        openUrl(fragmentContext, link)
    }

    private fun setupRecyclers() {
        setToolbarTitleRes(R.string.menu_help)

        recyclerLinks.apply {
            layoutManager = LinearLayoutManager(fragmentContext)
            // Nested scrolling is turned off for this recycler and for the phone recycler below.
            isNestedScrollingEnabled = false
            // Both adapters send taps to selectContact. There, the channel's own flags decide
            // whether a dial event or an open event follows.
            adapter = ContactChannelsAdapter(object: ContactChannelsAdapter.OnContactClickListener {
                override fun onContactClick(contactChannel: ContactChannel) {
                    viewModel.selectContact(contactChannel)
                }
            })
        }

        recyclerPhones.apply {
            layoutManager = LinearLayoutManager(fragmentContext)
            isNestedScrollingEnabled = false
            adapter = ContactChannelsAdapter(object: ContactChannelsAdapter.OnContactClickListener {
                override fun onContactClick(contactChannel: ContactChannel) {
                    viewModel.selectContact(contactChannel)
                }
            })
        }
    }

    /**
     * The recyclers are set up before observing, so every update finds an adapter already in
     * place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclers()
        observeViewModel()
    }

    /**
     * Loads channels only while either list is still unset, so reopening the screen after a
     * successful load makes no second request.
     */
    override fun openFatMenu() {
        viewModel.reset()
    }

    companion object {
        fun actionToContact(): NavDirections = ContactFragmentDirections.toContact()
    }
}
