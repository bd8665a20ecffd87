/*
 * Runs the offer search screen inside checkout. Typed text goes to SearchOfferViewModel, and its
 * UI state fills the list and the empty view. Checkbox toggles in the list update the selection
 * kept by the view model. The confirm button asks the view model to finish, and its SelectAllEvent
 * returns the chosen offer ids as a fragment result before navigating up.
 */
package ua.com.eldera.shop.ui.checkout.search_offer

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.setOnDebouncedClickListener
import app.ui.ext.showKeyboard
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentSearchOfferBinding
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.checkout.CheckoutFragmentDirections
import ua.com.eldera.shop.util.ext.navigateUpIfPossible
import viewbinding.viewBinding

class SearchOfferFragment : SearchOfferFragmentBase(R.layout.fragment_search_offer, R.id.fragment_checkout_search_offer, "search_offer") {

    private val binding by viewBinding(FragmentSearchOfferBinding::bind)

    private val parentContextEnabled = false

    private val searchOfferViewModel: SearchOfferViewModel by viewModels()
    override val viewModel: SearchOfferViewModel
        get() = searchOfferViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before observeViewModel, because the observers reach the list
        // through offersAdapter, which casts the adapter that setupViews installs.
        setupViews()
        observeViewModel()
        setupResultListener()
    }

    private fun observeViewModel() {
        searchOfferViewModel.uiStateLiveData.observe(viewLifecycleOwner) {
            offersAdapter.submitList(it.items)
            binding.vEmpty.isVisible = it.showEmpty
        }
        searchOfferViewModel.selectedOffersLiveData.observe(viewLifecycleOwner) {
            // The plural form is picked from the selection size, so three selected offers fill
            // btn_continue with the form for 3. The button is hidden while nothing is selected.
            binding.fabAdd.text = getString(R.string.btn_continue, resources.getQuantityString(R.plurals.plurals_offers_count, it.size, it.size))
            binding.fabAdd.isVisible = it.isNotEmpty()
        }
    }

    private fun setupResultListener() {
        setFragmentResultListener("CONFIRM_DIALOG") { _, bundle ->
            val popupId = bundle.getInt("RESULT_POPUP_ID", -1)
            val buttonText = bundle.getString("RESULT_BUTTON_TEXT")
            searchOfferViewModel.onConfirmPopupResult(popupId, buttonText)
        }
    }

    private fun setupViews() {
        binding.apply {
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Null becomes empty and spaces are trimmed, so typing only spaces hides the
                    // clear icon and sends an empty query.
                    val text = s?.toString().orEmpty().trim()
                    binding.ivClear.isVisible = text.isNotEmpty()
                    searchOfferViewModel.onSearchTextChanged(text)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun afterTextChanged(s: Editable?) = Unit
            })
            ivClear.setOnDebouncedClickListener {
                // Setting empty text fires onTextChanged, which hides the clear icon and sends the
                // empty query to the view model.
                etSearch.setText("")
            }
            // setup offers list
            list.apply {
                layoutManager = LinearLayoutManager(list.context)
                setHasFixedSize(true)
                adapter = SearchOfferItemsAdapter(object : SearchOfferItemsAdapter.OnOfferClickListener {
                    override fun onOfferSelected(offer: Offer, selected: Boolean) {
                        // The adapter only reports toggles, and the view model owns the selection
                        // state that later comes back through uiStateLiveData.
                        searchOfferViewModel.setOfferSelected(offer, selected)
                    }
                })
            }
            // focus on search field
            etSearch.run {
                requestFocus()
                showKeyboard()
            }
            fabAdd.setOnDebouncedClickListener {
                // The click only asks the view model, and the result is sent when it emits
                // SelectAllEvent.
                searchOfferViewModel.selectAllOffers()
            }
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is SearchOfferViewModel.SelectAllEvent -> {
                // The caller reads the chosen ids under "search_offer_fragment" with key
                // "result_offers_ids".
                setFragmentResult("search_offer_fragment", bundleOf("result_offers_ids" to event.offersIds))
                findNavController().navigateUpIfPossible()
            }
            else -> Unit
        }
    }

    /**
     * The cast holds only after setupViews has installed a SearchOfferItemsAdapter on the list.
     */
    private val offersAdapter: SearchOfferItemsAdapter
        get() = binding.list.adapter as SearchOfferItemsAdapter

    companion object {
        /**
         * Builds the navigation action from the checkout screen to this screen.
         */
        fun createDirections(): NavDirections = CheckoutFragmentDirections.actionCheckoutFragmentToSearchOfferFragment()
    }
}
