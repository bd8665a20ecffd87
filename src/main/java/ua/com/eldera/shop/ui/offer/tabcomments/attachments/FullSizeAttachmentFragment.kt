/*
 * Shows offer comment attachments as a swipeable full-screen pager driven by
 * FullSizeAttachmentViewModel. Each uiState emission pushes the item list, selected position and
 * error type into the pager. Swipes go back through onPositionChanged, and item events from the
 * adapter go through onAdapterAction. While resumed, the fragment hides the system bars and
 * listens for page changes, then undoes both on pause. A YouTube play event opens the video, and
 * other unhandled events are ignored.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import dagger.hilt.android.AndroidEntryPoint
import app.ui.ext.hideSystemBars
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener
import app.ui.ext.showSystemBars
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentFullSizeAttachmentBinding
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter
import ua.com.eldera.shop.ui.offer.OfferViewModel
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import viewbinding.viewBinding

@AndroidEntryPoint
class FullSizeAttachmentFragment : FullSizeAttachmentHiltFragment(
        R.layout.fragment_full_size_attachment,
        R.id.screen_full_size_attachment,
        "comments_photo"
) {

    override fun isBottomBarShown() = false
    override fun isFullscreen() = true

    override val viewModel by viewModels<FullSizeAttachmentViewModel>()
    private val binding by viewBinding(FragmentFullSizeAttachmentBinding::bind)

    /**
     * Registered only between onResume and onPause, so page selections are reported to the view
     * model only while the screen is in the foreground.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            viewModel.onPositionChanged(position)
        }
    }

    /**
     * Casts on every access and throws if the pager holds no AttachmentsAdapter, for example
     * before setupViews has run.
     */
    private val attachmentsAdapter: AttachmentsAdapter get() = binding.pager.adapter as AttachmentsAdapter

    private fun observeViewModel() {
        with(viewModel) {
            uiState.observe(viewLifecycleOwner, ::updateContent)
        }
    }

    private fun updateContent(newState: FullSizeAttachmentViewModel.UiState) {
        with(binding) {
            attachmentsAdapter.submitList(newState.items)
            // Passing false jumps straight to the stored position instead of animating through the
            // pages in between.
            pager.setCurrentItem(newState.position, false)
            showErrorState(newState.errorType)
        }
    }

    private fun setupViews() {
        with(binding) {
            pager.adapter = AttachmentsAdapter(object : ItemsListAdapter.ItemListener {
                override fun onItemEvent(action: ItemsListAdapter.ListEvent) {
                    viewModel.onAdapterAction(action)
                }
            })
            ivClose.setDebouncedClickListener(block = ::onCloseClicked)
        }
    }

    private fun onCloseClicked(v: View) {
        close()
    }

    /**
     * Undoes the onResume steps in reverse order before the base class pauses, so the system bars
     * come back when another screen takes over.
     */
    override fun onPause() {
        requireActivity().showSystemBars(requireView())
        binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
        requireActivity().hideSystemBars(requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be set before observing, because updateContent reads it through a cast
        // that fails while the pager has no AttachmentsAdapter.
        setupViews()
        observeViewModel()
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is OfferViewModel.PlayYoutubeEvent -> openYouTubeVideo(this, event.sourceId)
            else -> {}
        }
    }

    companion object {
        /**
         * These bundle keys must match the ones the destination reads. bundleOf throws
         * IllegalArgumentException if the attachments list has a runtime type it cannot store.
         */
        fun createDirections(offerId: Int, attachments: List<*>, position: Int, attachmentsTotal: Int): NavDirections {
            val bundle = bundleOf(
                    "offerId" to offerId,
                    "attachments" to attachments,
                    "attachments_total" to attachmentsTotal,
                    "position" to position
            )
            return NavigationDirectionsWrapper(R.id.action_full_size_attachment, bundle)
        }
    }
}
