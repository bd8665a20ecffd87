/*
 * Hosts the user's comments screen: a ViewPager2 of comment tabs under a TabLayout, driven by
 * CommentsViewModel. The view model pushes the tab list and the selected tab through two LiveData
 * streams, and page changes flow back to it through onTabSelected. One-off events arrive in
 * handleEvent and become navigation, a delete dialog, a clipboard copy or YouTube playback.
 * Results from the new-comment and shop-review screens come back through fragment result listeners
 * registered in onCreate and are forwarded to the view model. The pager must be set up before
 * observing starts, because the tab observers read the adapter through a cast.
 */
package ua.com.eldera.shop.ui.comments

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.ext.getRequiredContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCommentsBinding
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.comments.CommentsViewModel.CommentsUiState
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowCatalog
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowCommentAnswer
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowCommentComplaint
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowCommentCopied
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowDeleteComment
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowFullSizePhotos
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowNewComment
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowOrder
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowShopReview
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowTab
import ua.com.eldera.shop.ui.comments.CommentsViewModel.ShowYouTubePlayer
import ua.com.eldera.shop.ui.fatmenu.FatMenuFragment
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment
import ua.com.eldera.shop.ui.offer.tabcomments.answer.AnswerFragment
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment
import ua.com.eldera.shop.ui.offer.tabcomments.new_comment.NewCommentFragment
import ua.com.eldera.shop.ui.order.OrderFragment
import ua.com.eldera.shop.ui.shop_review.ShopReviewFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import viewbinding.viewBinding

class CommentsFragment : CommentsFragmentBase(
    R.layout.fragment_comments,
    R.id.screen_comments,
    "my_comments"
) {
  companion object Directions {

    /**
     * Builds the global navigation action; both arguments may be null and are still put into the
     * bundle under ARG_TAB_POSITION and ARG_UTM_TAGS.
     */
    fun create(
        tabPosition: Int? = null,
        utmTags: UtmTags? = null
    ): NavDirections = NavigationDirectionsWrapper(
        R.id.action_global_myCommentsTabsPagerFragment,
        bundleOf("ARG_TAB_POSITION" to tabPosition, "ARG_UTM_TAGS" to utmTags)
    )
  }

  private var canGoBack = false

  private val binding: FragmentCommentsBinding by viewBinding(FragmentCommentsBinding::bind)
  override val viewModel: CommentsViewModel by viewModels()

  /**
   * Valid only after setupViewPager has installed the adapter; before that the cast of a null
   * adapter throws.
   */
  private val tabsAdapter get() = binding.pager.adapter as CommentsTabsPagerAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered in onCreate so each listener is set once per fragment instance; a result sent
    // while this screen sits in the back stack is delivered once it is started again.
    registerFragmentResultListeners()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViewPager()
    observeViewModel()
  }

  fun getCanGoBack(): Boolean = canGoBack

  override fun handleEvent(event: BaseViewModel.Event) {
    // The base handler runs first for every event; the when then reacts to the comment-specific
    // ones.
    super.handleEvent(event)
    when (event) {
      is ShowCatalog -> {
        navigateToFatMenu()
      }
      is ShowNewComment -> {
        navigate(NewCommentFragment.createDirections(event.offerId, "comment"))
      }
      is ShowDeleteComment -> showDeleteDialog(event.commentId)
      is ShowCommentCopied -> getRequiredContext().copyToClipboard("comment", event.comment) {
        onCommentCopied(it)
      }
      is ShowCommentAnswer -> navigate(AnswerFragment.directions(event.offerId, event.commentId))
      is ShowCommentComplaint -> navigate(ComplaintFragment.create(event.commentId))
      is ShowFullSizePhotos -> navigate(
          FullSizeMediaListFragment.buildDirections(
              event. images,
              event . videos,
              event . position
          )
      )
      is ShowYouTubePlayer -> openYouTubeVideo(event.sourceId)
      is ShowTab -> binding.pager.setCurrentItem(event.tab.position, false)
      is ShowOrder -> navigate(OrderFragment.actionByOrder(event.order))
      is ShowShopReview -> navigate(ShopReviewFragment.buildDirections(event.orderId))
    }
  }

  private fun observeViewModel() {
    viewModel.tabsLiveData.observe(viewLifecycleOwner) { observeTabs(it) }
    viewModel.tabUiStateLiveData.observe(viewLifecycleOwner) { selectTab(it) }
  }

  private fun observeTabs(tabs: List<CommentsTab>) {
    tabsAdapter.setTabs(tabs)
    // The tab strip is shown only for two or more tabs; for example, a list holding just
    // TabSellerReviews hides it.
    binding.tabLayout.isVisible = tabs.size > 1
  }

  private fun selectTab(uiState: CommentsUiState) {
    // The check leaves the pager alone when it already shows that page, so a state that echoes a
    // swipe reported through onTabSelected does not move the pager again.
    if (binding.pager.currentItem != uiState.tabPosition) {
      binding.pager.setCurrentItem(uiState.tabPosition, false)
    }
  }

  private fun registerFragmentResultListeners() {
    setFragmentResultListener("NewCommentFragment") { requestKey, bundle ->
      handleNewCommentResult(requestKey, bundle)
    }
    setFragmentResultListener("SHOP_REVIEW_FRAGMENT") { requestKey, bundle ->
      handleShopReviewResult(requestKey, bundle)
    }
  }

  private fun handleNewCommentResult(requestKey: String, bundle: Bundle) {
    // -1 marks a missing id, and the view model is told only when both the offer id and the status
    // are present.
    val offerId = bundle.getInt("RESULT_NEW_COMMENT_OFFER_ID", -1)
    val commentStatus = bundle.getString("RESULT_NEW_COMMENT_STATUS")
    if (offerId != -1 && commentStatus != null) {
      viewModel.onOfferCommentLeftResult(offerId, commentStatus)
    }
  }

  private fun handleShopReviewResult(requestKey: String, bundle: Bundle) {
    val orderId = bundle.getInt("RESULT_ORDER_ID", -1)
    // Unlike the new-comment result, there is no check here, so a missing order id reaches the
    // view model as -1.
    viewModel.onSellerCommentLeftResult(orderId)
  }

  private fun setupViewPager() {
    setTitle(R.string.home_button_my_comments_title)

    with(binding) {
      // The adapter starts with both tabs, so the mediator can label two tabs before tabsLiveData
      // delivers anything.
      pager.adapter = CommentsTabsPagerAdapter(this@CommentsFragment)

      // attach() calls configureTab for every position and again whenever the adapter's data
      // changes, for example after setTabs.
      TabLayoutMediator(tabLayout, pager, ::configureTab).attach()

      pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
          // Every page change is reported to the view model, including changes made from code
          // through setCurrentItem.
          viewModel.onTabSelected(position)
        }
      })
    }
  }

  private fun configureTab(tab: TabLayout.Tab, position: Int) {
    val tabFragment = tabsAdapter.getTab(position)
    // A position outside the adapter's list leaves the tab without text.
    tabFragment?.titleRes?.let(tab::setText)
  }

  private fun onCommentCopied(copied: Boolean) {
    showMessage(R.string.comments_message_2)
  }

  private fun showDeleteDialog(commentId: Int) {
    MaterialAlertDialogBuilder(getRequiredContext()).apply {
      setTitle(R.string.comments_title)
      setMessage(R.string.comments_message)
      // Only the positive button leads to deletion; the negative button has no listener and just
      // closes the dialog.
      setPositiveButton(R.string.delivery_addresses_positive) { dialog, which ->
        confirmDelete(commentId, dialog, which)
      }
      setNegativeButton(R.string.delivery_addresses_negative, null)
    }.create().show()
  }

  private fun confirmDelete(commentId: Int, dialog: DialogInterface, which: Int) {
    // The deletion itself is carried out by the view model once the user confirms.
    viewModel.onDeleteCommentConfirmed(commentId)
  }
}
