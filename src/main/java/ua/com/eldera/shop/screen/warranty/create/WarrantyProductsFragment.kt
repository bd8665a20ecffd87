/*
 * Shows the products of an order in the warranty-claim flow, lets the user pick serial numbers,
 * and moves the flow forward or back according to events from the view model. The view model is
 * shared through the warranty-create navigation graph, so selections made here stay available to
 * the later form and summary screens. In onViewCreated the list and button are wired first and the
 * items LiveData is observed second. Each new ItemsState then updates the title and replaces the
 * adapter's items.
 */
package ua.com.eldera.shop.screen.warranty.create

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.ui.util.SimpleDividerItemDecoration
import ua.com.eldera.shop.utils.exts.navigateTo
import app.ui.ext.setOnDebouncedClickListener

class WarrantyProductsFragment : BaseWarrantyFragment(
  R.layout.fragment_warranty,
  R.id.WarrantyProductsFragment,
  "WarrantyProducts"
) {

  /**
   * The view model is scoped to the graph_warranty_create navigation graph rather than to this
   * fragment, so sibling screens in that graph get the same instance and the same selection state.
   */
  override val viewModel: WarrantyViewModel by hiltNavGraphViewModels(R.id.graph_warranty_create)

  /**
   * Each access looks the view up again, and the cast fails if the fragment has no view. These
   * getters are only usable while the view exists.
   */
  private val productsRecycler: RecyclerView
    get() = view?.findViewById(ViewIds.vProducts) as RecyclerView

  /**
   * The cast only succeeds after setupViews has installed a ProductsItemsAdapter, which is why
   * onWarrantyLoaded must run after setupViews.
   */
  private val productsAdapter: ProductsItemsAdapter
    get() = productsRecycler.adapter as ProductsItemsAdapter

  private val continueButton: Button
    get() = view?.findViewById(ViewIds.vContinue) as Button

  override val isToolbarVisible: Boolean = false

  /**
   * ResetState sends the user back to the reasons screen, and ConfirmationState moves on to the
   * warranty form. Any other event is ignored here.
   */
  override fun onEvent(event: BaseViewModel.Event) {
    when (event) {
      is WarrantyViewModel.ResetState -> findNavController().navigateTo(WarrantyReasonsFragment.createDirections())
      is WarrantyViewModel.ConfirmationState -> findNavController().navigateTo(WarrantyFormFragment.actionToWarrantyForm())
    }
  }

  companion object {
    fun createDirections(orderId: Int, type: String): NavDirections =
      WarrantyProductsFragmentDirections.actionOpenProductsFromTermsOfUse(orderId, type)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Wiring the list first means the adapter already exists when the observer first delivers
    // items.
    setupViews()
    observeViewModel()
  }

  private fun setupViews() {
    productsRecycler.run {
      layoutManager = LinearLayoutManager(context)
      addItemDecoration(SimpleDividerItemDecoration(context, showLastDivider = true))
      isNestedScrollingEnabled = false
      // Selection state lives in the view model, not in the adapter. Each checkbox change or
      // "return all" tap is forwarded there, and the result comes back through items.
      adapter = ProductsItemsAdapter(object : ProductsItemsAdapter.ProductActionListener {
        override fun onSerialNumberChecked(serialNumber: String, checked: Boolean) {
          viewModel.toggleSerialNumber(serialNumber, checked)
        }

        override fun onReturnAllClicked() {
          viewModel.selectAllProducts()
        }
      })
    }
    continueButton.setOnDebouncedClickListener { viewModel.proceedToSummary() }
  }

  private fun observeViewModel() {
    viewModel.items.observe(viewLifecycleOwner) { onWarrantyLoaded(it) }
  }

  private fun onWarrantyLoaded(state: WarrantyViewModel.ItemsState) {
    // Only the exact type "return" picks the return title. Any other value, such as "service",
    // gets the service title.
    setToolbarTitleRes(if (state.type == "return") R.string.order_warranty_return else R.string.order_waranty_service)
    productsAdapter.submitItems(state.items)
  }
}
