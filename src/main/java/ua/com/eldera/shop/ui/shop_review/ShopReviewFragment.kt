/*
 * Shows a service-rating screen for one order, with three mark views that each send a review
 * carrying their own Vote value to ShopReviewViewModel. Each UiState fills in the order summary,
 * routes existing reviews to the matching mark view and shows the error state. When the view model
 * emits ShowCommentAdded, a dialog that cannot be dismissed appears. Its OK button sets the sent
 * flag, posts the order id as the "SHOP_REVIEW_FRAGMENT" fragment result and closes the screen.
 */
package ua.com.eldera.shop.ui.shop_review

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.getRequiredContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentShopReviewBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.ShopReview
import ua.com.eldera.shop.model.dto.Vote
import ua.com.eldera.shop.model.dto.orders.Order
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.orders.ImagesAdapter
import ua.com.eldera.shop.ui.orders.PhotoListItem
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.ShopReviewMarkView
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.formatInteger
import ua.com.eldera.shop.util.ext.formatPrice
import viewbinding.viewBinding

class ShopReviewFragment : ShopReviewFragmentBase(R.layout.reviews, R.id.shopReviewFragment, "leave_service_comment") {
    companion object {
        /**
         * Targets the global action to this screen and passes the order id and the optional UTM
         * tags under the keys "ARG_ORDER_ID" and "ARG_UTM_TAGS"; the tags are null when left out.
         */
        fun buildDirections(orderId: Int, utmTags: UtmTags? = null): NavDirections =
            NavigationDirectionsWrapper(
                R.id.action_global_shopReviewFragment,
                bundleOf(
                    "ARG_ORDER_ID" to orderId,
                    "ARG_UTM_TAGS" to utmTags,
                ),
            )
    }

    private val binding: FragmentShopReviewBinding by viewBinding(FragmentShopReviewBinding::bind)
    override val viewModel: ShopReviewViewModel by viewModels()
    /**
     * Read-only view of isReviewAdded, which becomes true only after the user confirms the dialog.
     */
    val isCommentSent: Boolean get() = isReviewAdded
    private var isReviewAdded: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up before observing because bindOrderInfo casts the list adapter to
        // ImagesAdapter, so the adapter must already be attached when the first state arrives.
        setupViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Observing with viewLifecycleOwner ties delivery to the view's lifetime, so binding is
        // never touched after the view is destroyed.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            handleState(state)
        }
    }

    override fun handleEvent(event: BaseViewModel.Event) {
        // ShopOrder opens the order screen for its id; any other event falls back to the base
        // handler.
        when (event) {
            is ShopOrder -> navigate(OrderFragment.actionById(event.orderId))
            is ShowCommentAdded -> showConfirmationDialog(event.orderId)
            else -> super.handleEvent(event)
        }
    }

    private fun handleState(state: ShopReviewViewModel.UiState) {
        // A null order leaves the order block as it was, while reviews and the error state are
        // rebound on every emission.
        state.order?.let { bindOrderInfo(it) }
        bindReviews(state.shopReviews)
        showErrorState(state.errorType)
    }

    private fun setupViews() {
        setTitle(R.string.service_assessment)

        binding.secondMark.setListener(object : ShopReviewMarkView.ReviewListener {
            // Each mark's cancel toggles its own description and hides the other two, so after any
            // cancel at most one description is open.
            override fun onCancel() {
                binding.secondMark.toggleDescription()
                binding.thirdMark.hideDescription()
                binding.firstMark.hideDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                // The second mark always sends Vote.LIKE, the third Vote.MIDDLE and the first
                // Vote.DISLIKE.
                viewModel.onSendReviewClick(Vote.LIKE.value, comment, additionalFields)
            }
        })

        binding.thirdMark.setListener(object : ShopReviewMarkView.ReviewListener {
            override fun onCancel() {
                binding.secondMark.hideDescription()
                binding.thirdMark.toggleDescription()
                binding.firstMark.hideDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                viewModel.onSendReviewClick(Vote.MIDDLE.value, comment, additionalFields)
            }
        })

        binding.firstMark.setListener(object : ShopReviewMarkView.ReviewListener {
            override fun onCancel() {
                binding.secondMark.hideDescription()
                binding.thirdMark.hideDescription()
                binding.firstMark.toggleDescription()
            }

            override fun onSend(comment: String, additionalFields: Map<String, String>) {
                viewModel.onSendReviewClick(Vote.DISLIKE.value, comment, additionalFields)
            }
        })

        // Purchase images are shown as a horizontal strip.
        binding.list.layoutManager = LinearLayoutManager(getRequiredContext(), RecyclerView.HORIZONTAL, false)
        binding.list.adapter = ImagesAdapter()
    }

    private fun showConfirmationDialog(orderId: Int) {
        // Not cancelable, so the OK button is the only way out, which guarantees the result is
        // posted before closing.
        MaterialAlertDialogBuilder(getRequiredContext())
            .setTitle(R.string.your_review_has_been_letft)
            .setMessage(R.string.we_hope_our_work_was_helpful_to_you)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> onDialogConfirmed(orderId) }
            .setCancelable(false)
            .create()
            .show()
    }

    private fun onDialogConfirmed(orderId: Int) {
        // The flag is set before close() so isCommentSent already reads true while the screen is
        // closing.
        isReviewAdded = true
        setFragmentResult("SHOP_REVIEW_FRAGMENT", bundleOf("RESULT_ORDER_ID" to orderId))
        close()
    }

    private fun bindOrderInfo(order: Order) {
        binding.llOrderInfo.visibility = View.VISIBLE
        binding.secondLabel.text = getString(R.string.order_title, order.id.formatInteger())
        binding.firstLabel.text = order.created.formatDate()

        val payment = order.invoice
        // Shows "payed" when the invoice status is "paid" or the order status is "complete".
        // Otherwise it shows "canceled". For example, a null invoice on a "complete" order reads
        // "payed", and a null invoice on any other status reads "canceled".
        binding.fourthLabel.setText(
            if (payment?.status != "paid" && order.status != "complete") R.string.canceled
            else R.string.payed
        )
        binding.thirdLabel.text = order.discountCost.formatPrice()
        // Dimming depends only on isCanceled, separately from the label chosen above.
        binding.llOrderInfo.alpha = if (order.isCanceled) 0.4f else 1.0f
        (binding.list.adapter as ImagesAdapter).submitList(
            order.purchases.mapNotNull { it.offer }
                .mapNotNull { it.image?.let { url -> PhotoListItem.ImageItem(url) } })
    }

    private fun bindReviews(shopReviews: List<ShopReview>) {
        shopReviews.forEach {
            // Reviews whose value maps to none of the three votes are ignored; if several share a
            // vote, the last one bound wins.
            when (Vote.getByValue(it.value)) {
                Vote.LIKE -> binding.secondMark.bind(it)
                Vote.MIDDLE -> binding.thirdMark.bind(it)
                Vote.DISLIKE -> binding.firstMark.bind(it)
                else -> {
                }
            }
        }
    }
}
