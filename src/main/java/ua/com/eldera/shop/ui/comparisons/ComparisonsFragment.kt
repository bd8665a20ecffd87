/*
 * Shows the user's comparison lists and routes every action on them through ComparisonsViewModel.
 * onViewCreated builds the adapter first, then observes state, then registers the dialog result
 * listener. That order matters because renderState reaches the adapter through a cast of
 * binding.list.adapter. View-model events that reach onUnhandledEvent open either the need-offer
 * dialog or a removal confirmation. The need-offer dialog's result, keyed by
 * ComparisonNeedOfferDialog.RESULT_KEY, is turned into navigation to the section screen.
 */
package ua.com.eldera.shop.ui.comparisons

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentComparisonsBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.section.SectionFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getScreenWidth
import viewbinding.viewBinding

class ComparisonsFragment : ComparisonsFragmentBase(R.layout.fragment_comparisons, R.id.menu_list, "compare_list") {

  companion object {
    fun toFatMenuDirections(): NavDirections = NavigationDirectionsWrapper(R.id.comparisons_fat_menu)
  }

  override val viewModel: ComparisonsViewModel by viewModels()
  private val binding by viewBinding(FragmentComparisonsBinding::bind)

  /**
   * The cast only succeeds after setupViews has assigned the adapter, so this must not be read
   * earlier.
   */
  private val itemsAdapter: ComparisonsItemsAdapter
    get() = binding.list.adapter as ComparisonsItemsAdapter

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    // This runs after setupViews because renderState submits lists through itemsAdapter.
    observeViewModel()
    registerResultListener()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // The when has no else branch, so any other event type reaching here is silently ignored.
    when (event) {
      is ComparisonsViewModel.ShowNeedOfferDialog -> navigate(ComparisonNeedOfferDialog.toNeedOfferDirections(event.sectionId))
      is ComparisonsViewModel.ShowConfirmDeleteComparisonsDialog -> showRemoveConfirmation(event.comparisonsItem)
    }
  }

  private fun observeViewModel() {
    viewModel.stateLiveData.observe(viewLifecycleOwner) { renderState(it) }
  }

  private fun renderState(state: ComparisonsViewModel.ComparisonsUiState) {
    itemsAdapter.submitList(state.items)
    binding.vEmpty.isVisible = state.showEmpty
  }

  private fun registerResultListener() {
    setFragmentResultListener(ComparisonNeedOfferDialog.RESULT_KEY) { _, args ->
      val sectionId = args.getInt(ComparisonNeedOfferDialog.RESULT_SECTION_ID, -1)
      navigate(SectionFragment.createNavigation(sectionId))
    }
  }

  private fun setupViews() {
    setTitle(R.string.profile_comparison_list)

    val minHeaderWidth = resources.getDimensionPixelOffset(R.dimen.comparisons_list_product_list_width)
    // The margin is doubled to cover padding on both sides of a column.
    val headerPadding = resources.getDimensionPixelOffset(R.dimen.global_margin) * 2
    // How many product columns fit into the screen width
    val spanCount = getRequiredContext().getScreenWidth() / (minHeaderWidth + headerPadding)

    binding.list.apply {
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(getRequiredContext())
      // Item callbacks map as follows: primary goes to onAddOffersClick, secondary to
      // onDeleteClick, and a tap on the row to onCompareClick. spanCount is handed to the adapter.
      adapter = ComparisonsItemsAdapter(
        object : ComparisonsItemsAdapter.ComparisonsItemsAdapterListener {
          override fun onPrimaryAction(comparisonsItem: ComparisonsItem) {
            viewModel.onAddOffersClick(comparisonsItem)
          }

          override fun onSecondaryAction(comparisonsItem: ComparisonsItem) {
            viewModel.onDeleteClick(comparisonsItem)
          }

          override fun onItemClick(comparisonsItem: ComparisonsItem) {
            viewModel.onCompareClick(comparisonsItem)
          }
        },
        spanCount
      )
    }

    // The empty-state view doubles as a shortcut into the fat menu.
    binding.vEmpty.setOnClick { openFatMenu() }
  }

  private fun openFatMenu() {
    navigate(FatMenuFragment.navigationDirections)
  }

  private fun showRemoveConfirmation(comparisonsItem: ComparisonsItem) {
    val count = comparisonsItem.offersCount
    // count is passed twice, once to choose the plural form and once as the number formatted into
    // it.
    val quantityString = resources.getQuantityString(R.plurals.products, count, count)
    val message = getString(R.string.message_remove_confirm, comparisonsItem.title, quantityString)
    MaterialAlertDialogBuilder(getRequiredContext())
      .setTitle(R.string.dialog_title_action_remove)
      .setMessage(message)
      .setPositiveButton(R.string.button_remove) { _, _ -> viewModel.removeComparison(comparisonsItem) }
      .setNegativeButton(R.string.action_cancel, null)
      .show()
  }
}
