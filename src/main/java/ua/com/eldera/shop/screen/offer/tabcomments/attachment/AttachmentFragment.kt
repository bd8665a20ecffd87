/*
 * Shows comment attachments in a full-screen pager, backed by a view model shared across the
 * attachments navigation graph. onViewCreated installs the pager adapter before observing
 * listState, because the observer reaches the adapter through the pager. Each list state pushes
 * attachments, their total and comments into the adapter and updates the loading and error views.
 * Selecting a page near the end asks for more attachments, and the view model answers comment
 * requests with CommentsLoaded events and moves the pager with ScrollToPage events.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.base.BaseViewModel
import ua.com.eldera.shop.screen.base.BaseViewModelFragment
import ua.com.eldera.shop.screen.offer.tabcomments.attachments.AttachmentsDirections
import ua.com.eldera.shop.screen.offer.tabcomments.attachments.AttachmentsViewModel
import ua.com.eldera.shop.screen.offer.tabcomments.attachments.CommentsLoaded
import ua.com.eldera.shop.screen.offer.tabcomments.attachments.ScrollToPage
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.utils.exts.hostContext
import ua.com.eldera.shop.utils.exts.openVideo
import ua.com.eldera.shop.utils.exts.orEmptyList
import ua.com.eldera.shop.utils.exts.view.setOnDebounceClickListener

class AttachmentFragment : BaseViewModelFragment<AttachmentsViewModel>(
    R.layout.fragment_attachment,
    R.id.AttachmentFragment,
    "CommentsPhoto"
) {
    /**
     * Works only while the view exists and after initViewPager has set the adapter; otherwise the
     * !! or the cast throws.
     */
    private val pagerAdapter: AttachmentPagerAdapter
        get() = viewPager!!.adapter as AttachmentPagerAdapter
    private val closeView: ImageView?
        get() = view?.findViewById(ViewIds.vClose)
    private val viewPager: FixedViewPager?
        get() = view?.findViewById(ViewIds.vViewPager)

    /**
     * Scoped to graph_attachments, so every screen in that graph shares this instance and its
     * state.
     */
    override val viewModel by hiltNavGraphViewModels<AttachmentsViewModel>(R.id.graph_attachments)


    private fun observeViewModel(): Unit = viewModel.listState.observe(viewLifecycleOwner) { state ->
        pagerAdapter.update(state.attachments.orEmptyList(), state.attachmentsTotal, state.comments.orEmptyList())
        showLoading(state.loadingType)
        showError(state.errorType)
    }

    private fun initViewPager(): Unit = with(viewPager!!) {
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // For example, with 20 pages, selecting position 13 gives 7 and loads more. With
                // no adapter the difference is negative, so the call is still made.
                if ((viewPager?.adapter?.count ?: -1) - position <= 7) {
                    viewModel.loadMoreAttachments()
                }
                viewModel.setPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        adapter = AttachmentPagerAdapter(object : AttachmentPagerAdapter.AdapterListener {
            override fun onLinkClick(url: String) = openUrl(url)
            override fun onVideoClick(sourceId: String) = hostContext().openVideo(sourceId)
            // The comment comes back as a CommentsLoaded event, which showComments handles.
            override fun loadComments(position: Int) = viewModel.loadComment(position)
        })
        closeView!!.setOnDebounceClickListener { popBackStackTo() }
    }

    /**
     * Pages that already exist are bound in place here, after the adapter has been given the new
     * comments.
     */
    private fun showComments(comments: List<Comment>) {
        pagerAdapter.addComments(comments)
        // Pages whose comment text is still empty get the comment whose id is stored in the page tag
        viewPager!!.children.forEach { page ->
            if (page.findViewById<TextView>(ViewIds.vCommentText)?.length() == 0) {
                // If no comment matches the tag, bindComment receives null.
                val comment = comments.firstOrNull {
                    val tag = page.tag
                    tag is Int && it.id == tag
                }
                pagerAdapter.bindComment(page, comment)
            }
        }
    }

    override fun onUnhandledEvent(event: BaseViewModel.Event) {
        when (event) {
            is CommentsLoaded -> showComments(event.comments)
            is ScrollToPage -> viewPager!!.currentItem = event.position
        }
        // Runs for every event, including the two handled above.
        super.onUnhandledEvent(event)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede observeViewModel, whose observer needs the adapter set here.
        initViewPager()
        observeViewModel()
    }

    companion object {
        fun getNavDirections(): NavDirections = AttachmentsDirections.actionToAttachment()
    }
}
