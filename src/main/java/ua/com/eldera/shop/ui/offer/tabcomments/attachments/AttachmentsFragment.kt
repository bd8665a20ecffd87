/*
 * Shows an offer's attachments as a grid, pages in more as the user scrolls, and opens a tapped
 * item as a YouTube video or a full-size screen. Taps and scrolling only call the view model
 * (openAttachment, loadMore). The results come back two ways: a ui state stream whose items fill
 * the adapter, and events handled in onUnhandledEvent that trigger navigation. createDirections
 * builds the navigation arguments for this screen.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.GridLayoutManager
import viewbinding.viewBinding
import app.ui.ext.getRequiredContext
import app.ui.listeners.LoadMoreScrollListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentAttachmentsBinding
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.utils.exts.navigate
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentsAdapter
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.getMaxColumns
import ua.com.eldera.shop.util.ext.openYouTubeVideo

class AttachmentsFragment : AttachmentsHiltFragment(R.layout.fragment_attachments, R.id.screen_attachments, "attachments") {

  companion object {
    /**
     * The bundle keys are literal strings and must match the ones the destination reads.
     */
    fun createDirections(offerId: Int, attachments: List<Attachment>, totalCount: Int): NavDirections =
      NavigationDirectionsWrapper(
        R.id.attachmentsFragment, bundleOf(
          "offerId" to offerId,
          "attachments" to attachments,
          "attachments_total" to totalCount
        )
      )
  }

  override val viewModel: AttachmentsViewModel by viewModels()

  override fun isFullscreen(): Boolean = false

  private val binding by viewBinding(FragmentAttachmentsBinding::bind)

  /**
   * Valid only after setupRecycler has attached an AttachmentsAdapter; a null or other adapter
   * makes this cast throw.
   */
  private val attachmentsAdapter get() = binding.listView.adapter as AttachmentsAdapter

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // setupRecycler must run before observeViewModel, because renderState reads
    // attachmentsAdapter, and that cast throws until the adapter is set.
    setupRecycler()
    observeViewModel()
  }

  override fun onUnhandledEvent(event: BaseViewModel.Event) {
    // The when has no else branch, so any other event type is ignored here.
    when (event) {
      is AttachmentsViewModel.ShowYoutube -> openYouTubeVideo(event.sourceId)
      is AttachmentsViewModel.ShowFullSizeAttachmentFragment -> {
        navigate(
          FullSizeAttachmentFragment.createDirections(
            event.offerId,
            event.attachments,
            event.position,
            event.total
          )
        )
      }
    }
  }

  override fun onRetry() = viewModel.refresh()

  private fun setupRecycler() {
    setTitle(R.string.title_gallery)
    binding.listView.apply {
      layoutManager =
        GridLayoutManager(context, getRequiredContext().getMaxColumns())
      adapter =
        AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
          override fun onAttachmentClick(position: Int, attachment: Attachment) {
            (viewModel).openAttachment(attachment)
          }
        })
      addOnScrollListener(object : LoadMoreScrollListener() {
        // The page and item-count arguments are ignored; loadMore gets no parameters, so the view
        // model tracks paging itself.
        override fun onLoadMore(currentPage: Int, totalItemsCount: Int) {
          (viewModel).loadMore()
        }
      })
    }
  }

  private fun observeViewModel() {
    viewModel.uiStateLive.observe(viewLifecycleOwner) { state ->
      renderState(state)
    }
  }

  private fun renderState(state: AttachmentsViewModel.UiState) {
    // Each emitted state passes its full item list to the adapter rather than appending to it.
    attachmentsAdapter.submitList(state.items)
  }
}
