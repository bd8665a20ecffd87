/*
 * Shows an offer's attachments as a grid, backed by an AttachmentsViewModel that is scoped to the
 * attachments navigation graph. onViewCreated creates the grid and its adapter first and only then
 * starts observing uiState, because handleState reaches the adapter through the RecyclerView. Each
 * state replaces the list and updates the loading and error display. Scrolling and clicks are sent
 * to the view model, and the view model's events come back through onUnhandledEvent, which opens a
 * video URL or navigates.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.offer.tabcomments.attachment.AttachmentFragment
import ua.com.eldera.shop.screen.utils.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.navigateTo
import ua.com.eldera.shop.util.ext.openUrl
import ua.com.eldera.shop.utils.exts.requireContextOf

class AttachmentsFragment :
    BaseViewModelFragment<AttachmentsViewModel>(
        R.layout.fragment_attachments,
        R.id.AttachmentsFragment,
        "Attachments"
    ) {

    companion object {
        /**
         * Packs every argument into a bundle under fixed keys for the global attachments action.
         * position is -1 when the caller does not give one.
         */
        fun attachmentsDirections(
            offerId: Int,
            attachments: List<Attachment>,
            attachmentsTotal: Int,
            comments: List<Comment>,
            position: Int = -1
        ): NavDirections = NavigationDirectionsWrapper(
            R.id.action_global_attachments,
            bundleOf(
                "offerId" to offerId,
                "attachments" to attachments,
                "attachments_total" to attachmentsTotal,
                "comments" to comments,
                "position" to position
            )
        )
    }

    /**
     * Because it is scoped to graph_attachments, every destination in that graph gets the same
     * view model instance while the graph stays on the back stack.
     */
    override val viewModel: AttachmentsViewModel by hiltNavGraphViewModels(R.id.graph_attachments)

    /**
     * The view is looked up again on every access. The cast throws when the fragment has no view,
     * so use this only between onViewCreated and onDestroyView.
     */
    private val attachmentsAdapter get() = recyclerView.adapter as AttachmentsAdapter

    private val recyclerView: RecyclerView
        get() = view?.findViewById<RecyclerView>(ViewIds.attachmentList) as RecyclerView

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner, ::handleState)
    }

    private fun handleState(state: AttachmentsViewModel.AttachmentsUiState) {
        // Each state replaces the adapter's whole list, not just the new items.
        attachmentsAdapter.submitAttachments(state.attachments)
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun setupRecycler() {
        setToolbarTitleRes(R.string.comments_header_title)

        // Grid column count depends on device type and orientation
        val spanCount = when {
            // Traced: tablet in landscape gives 5 columns, tablet in portrait gives 7, phone in
            // landscape gives 3, and phone in portrait gives 5.
            requireContextOf.isTablet -> {
                if (requireContextOf.isLandscape) {
                    5
                } else {
                    7
                }
            }
            else -> {
                if (requireContextOf.isLandscape) {
                    3
                } else {
                    5
                }
            }
        }

        recyclerView.apply {
            layoutManager = GridLayoutManager(context, spanCount)

            adapter = AttachmentsAdapter(object : ItemsAdapter.Callback<Attachment> {
                override fun accept(item: Attachment) {
                    viewModel.onAttachmentClick(item)
                }
            })

            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // No check happens here, so deciding whether another page is needed or already
                    // loading is left to loadMoreAttachments.
                    viewModel.loadMoreAttachments()
                }
            })
        }
    }

    override fun showListLoading(isLoading: Boolean) {
        super.showListLoading(isLoading)
        // Mirrors the list-loading flag into the adapter's loader row, so paging progress shows at
        // the end of the grid.
        attachmentsAdapter.setLoaderVisible(isLoading)
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        // OpenVideo is handed to openUrl outside the app, and the two navigation events change
        // destination. Any other event goes to the base handler.
        when (event) {
            is OpenVideo -> requireContextOf.openUrl(event.url)
            is GalleryNavigation -> findNavController().navigateTo(AttachmentFragment.directions())
            is AttachmentsNavigation -> findNavController().navigateTo(AttachmentsFragmentDirections.attachmentsNavigation())
            else -> super.onUnhandledEvent(event)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before observeViewModel, because the first state delivered calls
        // handleState, and that cast needs the adapter to be set already.
        setupRecycler()
        observeViewModel()
    }
}
