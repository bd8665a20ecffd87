/*
 * Displays a paged list of premium discounts and turns user actions into view model calls or new
 * screens. Each state emission replaces the error, message and adapter contents together. Tapping
 * a discount opens a web page built from its title and HTML description, and its promocode button
 * goes to the view model. One-off events from the view model become dialogs after the base class
 * handles them. The list is set up before state is observed because the adapter accessor needs the
 * adapter attached.
 */
package ua.com.eldera.shop.ui.premium.discounts

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import ua.com.eldera.shop.listeners.ScrollListener as PaginationScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentListBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.fragmentContext
import ua.com.eldera.shop.ui.web.WebFragment
import ua.com.eldera.shop.utils.exts.showAlertDialog
import ua.com.eldera.shop.util.ext.showPromocodeDialog
import viewbinding.viewBinding

@AndroidEntryPoint
class PremiumDiscountsFragment : BaseListFragment(
    R.layout.fragment_list,
    R.id.list,
    "premium_discounts"
) {

    override val viewModel by viewModels<PremiumDiscountsViewModel>()
    private val binding by viewBinding(FragmentListBinding::bind)

    /**
     * Re-reads the RecyclerView's adapter on every access; the cast throws if no
     * PremiumDiscountsItemsAdapter is attached, which is why setupList runs before observeData.
     */
    private val itemsAdapter get() = binding.list.adapter as PremiumDiscountsItemsAdapter

    private fun observeData() {
        // Bound to the view lifecycle, so observation stops with the view and is registered again
        // on the next onViewCreated.
        viewModel.liveState.observe(viewLifecycleOwner) {
            showError(it.errorType)
            showMessage(it.title)
            itemsAdapter.submitList(it.items)
        }
    }

    private fun setupList() {
        binding.list.apply {
            layoutManager = LinearLayoutManager(fragmentContext())
            adapter = PremiumDiscountsItemsAdapter(object : PremiumDiscountsItemsAdapter.Listener {
                override fun onItemClick(item: PremiumDiscountsItems.DiscountItem) {
                    // Full details are shown by passing the discount description as HTML to a
                    // separate web page fragment rather than expanding the row.
                    openFragment(
                        WebFragment.newInstance(
                            title = item.discount.title,
                            html = item.discount.description
                        )
                    )
                }

                override fun onPromocodeClick(item: PremiumDiscountsItems.DiscountItem) {
                    viewModel.onDiscountClick(item)
                }
            })
            // No check is made here, so every onScrolled callback this listener delivers reaches
            // onLoadMore in the view model.
            addOnScrollListener(object : PaginationScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    viewModel.onLoadMore()
                }
            })
        }
    }

    override fun onEvent(event: BaseViewModel.Event) {
        // Base handling runs first; the when only adds dialogs for the three promocode outcomes
        // and ignores every other event.
        super.onEvent(event)
        when (event) {
            is PremiumDiscountsViewModel.PromocodeSentEvent -> showPromocodeDialog(
                fragmentContext(),
                getString(R.string.premium_promocode_get),
                getString(R.string.premium_promocode_sent_msg, event.email),
                getString(R.string.label_close)
            )
            is PremiumDiscountsViewModel.NoEmailEvent -> showAlertDialog(
                fragmentContext(),
                R.string.premium_promocode_get,
                R.string.premium_promocode_no_email_error_text,
                R.string.label_close
            )
            is PremiumDiscountsViewModel.PremiumUnavailableEvent -> showAlertDialog(
                fragmentContext(),
                R.string.premium_promocode_get,
                R.string.premium_promocode_premium_unavailable_error_text,
                R.string.label_close
            )
            else -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
        observeData()
    }

}
