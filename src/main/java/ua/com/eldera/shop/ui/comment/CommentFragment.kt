/*
 * Shows one comment with its offer, attachments and replies, and routes the user's actions on that
 * screen to CommentViewModel. Rendering runs one way: bindState redraws the views from each
 * UiState the view model emits. One-off events such as navigation, copying and reply expansion
 * arrive separately through handleEvent. The fragment lifecycle sets the call order: onCreate
 * registers the answer result listener, onViewCreated installs the adapters before it starts
 * observing state, and onResume asks for a reload each time the screen returns.
 */
package ua.com.eldera.shop.ui.comment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.ext.collapse
import app.ui.ext.expand
import app.ui.ext.getRequiredContext
import app.ui.ext.setOnDebouncedClickListener
import app.ui.listeners.ClickableSpanTouchListener
import ua.com.eldera.shop.R
import ua.com.eldera.shop.databinding.FragmentCommentBinding
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.UtmTags
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.comments.CommentsFragment
import ua.com.eldera.shop.ui.offer.full_size_media.FullSizeMediaListFragment
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentListItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItem
import ua.com.eldera.shop.ui.offer.tabcomments.ReplyItemsAdapter
import ua.com.eldera.shop.ui.offer.tabcomments.answer.AnswerFragment
import ua.com.eldera.shop.ui.offer.tabcomments.complaint.ComplaintFragment
import ua.com.eldera.shop.ui.util.NavigationDirectionsWrapper
import ua.com.eldera.shop.ui.view.CommentActionsView
import ua.com.eldera.shop.util.ext.buildLinkedText
import ua.com.eldera.shop.util.ext.copyToClipboard
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.util.ext.navigateIfAvailable
import ua.com.eldera.shop.util.ext.openYouTubeVideo
import viewbinding.viewBinding

class CommentFragment : CommentFragmentBase(
  R.layout.fragment_comment,
  R.id.lottieView,
  "comment"
) {
  override val viewModel: CommentViewModel by viewModels()
  val isBlocked: Boolean = false

  private val binding by viewBinding(FragmentCommentBinding::bind)
  /**
   * Each read casts the adapter on the RecyclerView, so it throws if read before setupViews
   * installs it; this is why observeViewModel runs after setupViews.
   */
  private val attachmentAdapter: AttachmentItemsAdapter
    get() = binding.header.rvAttachments.adapter as AttachmentItemsAdapter
  private val replyAdapter: ReplyItemsAdapter
    get() = binding.header.rvReplies.adapter as ReplyItemsAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Registered in onCreate rather than onViewCreated so the listener exists once per fragment
    // instance and is in place when the answer screen posts its result.
    setupResultListener()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    observeViewModel()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so returning from the answer or complaint screens shows fresh data.
    viewModel.reload()
  }

  override fun handleEvent(event: BaseViewModel.Event) {
    // The base class handles its own events first; the when below only reacts to this screen's
    // events and ignores the rest.
    super.handleEvent(event)
    when (event) {
      is CommentViewModel.ShowCommentCopied -> getRequiredContext().copyToClipboard(
        "comment",
        event.comment
      ) { showMessage(R.string.message_text_copied) }

      is CommentViewModel.ShowCommentAnswer -> findNavController().navigateIfAvailable(
        AnswerFragment.directions(
          event.offerId,
          event.commentId
        )
      )

      is CommentViewModel.ShowCommentComplaint -> findNavController()
        .navigateIfAvailable(ComplaintFragment.create(event.commentId))

      is CommentViewModel.ShowFullSizePhotos -> findNavController()
        .navigateIfAvailable(
          FullSizeMediaListFragment.buildDirections(
            event.images,
            event.videos,
            event.position
          )
        )

      is CommentViewModel.ShowYouTubePlayer -> openYouTubeVideo(event.sourceId)

      is CommentViewModel.ExpandReplies -> {
        // This is the replies list, expanded or collapsed to match the flag carried by the event.
        val imagesList = binding.header.rvReplies
        if (event.isRepliesExpanded) {
          imagesList.expand()
        } else {
          imagesList.collapse()
        }
      }

      is CommentViewModel.CommentNotFound -> run {
        // The toast is shown before navigating away, while the fragment still has a context.
        Toast.makeText(getRequiredContext(), R.string.error_not_found_comment, Toast.LENGTH_SHORT)
          .show()
        canNavigateUp()
        findNavController().navigateIfAvailable(CommentsFragment.create())
      }

      else -> {}
    }
  }

  private fun observeViewModel() = viewModel.getUiState().observe(viewLifecycleOwner) { bindState(it) }

  private fun bindState(state: CommentViewModel.UiState) {
    // The card is shown when either the offer or the comment is present, while the footer needs
    // the offer itself.
    binding.cvOfferComment.isVisible = state.offer != null || state.comment != null

    binding.footer.root.isVisible = state.offer != null
    binding.footer.loadableImage.loadPhoto(state.offer?.image, PhotoSize.SMALL)
    binding.footer.subtitle.text = state.offer?.title

    binding.header.likesText.text = state.comment?.userTitle
    binding.header.ratingText.text = state.comment?.created?.formatDate()

    // Relations with a null or empty title or value are dropped. With no comment the list is empty
    // and the view is hidden.
    val relations =
      state.comment?.relations?.filter { !it.title.isNullOrEmpty() && !it.value.isNullOrEmpty() }.orEmpty()
    binding.header.relationsView.isGone = relations.isEmpty()
    binding.header.relationsView.setRelations(relations)
    binding.header.tvBuyersComment.isVisible = state.comment?.fromCustomer == true

    // A null mark becomes 0. Any mark of 0 or below hides the bar, so a mark of 4 shows the bar at
    // 4.0f and a mark of 0 hides it.
    val rating = state.comment?.mark ?: 0
    val showRating = rating > 0
    binding.header.rbRating.isVisible = showRating
    if (showRating) binding.header.rbRating.rating = rating.toFloat()

    // text stays null when there is no comment, which hides the view below. Links inside the built
    // text open through openLink.
    val text = state.comment?.let {
      buildLinkedText(
        getRequiredContext(),
        it.text,
        it.positive,
        it.negative
      ) { url -> openLink(url) }
    }
    binding.header.dislikesText.isVisible = !text.isNullOrEmpty()
    binding.header.dislikesText.text = text

    binding.header.llSolved.isVisible = state.comment?.isSolved == true

    // Images come first and videos after, and both are wrapped as ImageAttachmentItem. This order
    // sets the position passed to onAttachmentClick.
    val attachments = state.comment?.images.orEmpty() + state.comment?.videos.orEmpty()
    val attachmentitems = attachments.map { AttachmentListItem.ImageAttachmentItem(it) }
    binding.header.rvAttachments.isVisible = attachmentitems.isNotEmpty()
    attachmentAdapter.submitList(attachmentitems)

    // When the comment is null the actions view keeps whatever it was last bound to.
    state.comment?.let { binding.header.actionsView.bindComment(it) }

    val replies = state.comment?.replies?.map { ReplyItem(it) }.orEmpty()
    binding.header.vShowRepliesDivider.isVisible = replies.isNotEmpty()
    binding.header.bShowReplies.isVisible = replies.isNotEmpty()
    replyAdapter.submitList(replies)

    // When expanded, the button shows the hide label. Otherwise it shows a plural with the count:
    // with 3 replies, the quantity string for 3 is formatted with 3.
    if (replies.isNotEmpty()) {
      binding.header.bShowReplies.apply {
        if (state.isRepliesExpanded) {
          setText(R.string.button_hide_replies)
        } else {
          this.text = getRequiredContext().resources.getQuantityString(R.plurals.button_show_replies, replies.size, replies.size)
        }
      }
    }

    // Visibility is only written when it disagrees with the state, so repeated emissions do not
    // touch the view again.
    if (state.isRepliesExpanded && binding.header.rvReplies.isGone) {
      binding.header.rvReplies.isVisible = true
    } else if (!state.isRepliesExpanded && binding.header.rvReplies.isVisible) {
      binding.header.rvReplies.isGone = true
    }
  }

  private fun setupViews() {
    setTitle(R.string.title_screen_comment)

    binding.footer.root.setOnDebouncedClickListener { viewModel.openOffer() }

    // The share action of the actions view is routed to showComplaint.
    binding.header.actionsView.setOnClickListener(object : CommentActionsView.ActionListener {
      override fun onLike() = viewModel.votePositive()
      override fun onReply() = viewModel.showAnswer()
      override fun onDislike() = viewModel.voteNegative()
      override fun onShare() = viewModel.showComplaint()
    })

    binding.header.bShowReplies.setOnDebouncedClickListener { viewModel.toggleReplies() }

    binding.header.rvReplies.apply {
      layoutManager = LinearLayoutManager(getRequiredContext())
      // Turning off nested scrolling lets the replies list move with its scrolling parent instead
      // of scrolling on its own.
      isNestedScrollingEnabled = false
      adapter = ReplyItemsAdapter(
        object : ReplyItemsAdapter.ReplyListener {
          override fun onLinkClick(url: String) = openLink(url)
          override fun onTextLongClick(reply: String) = viewModel.copyComment(reply)
        }
      )
    }

    binding.header.dislikesText.apply {
      // The touch listener and LinkMovementMethod work together to make the link spans in the text
      // clickable.
      setOnTouchListener(ClickableSpanTouchListener())
      movementMethod = LinkMovementMethod.getInstance()
      // A long press copies the whole displayed text and returns true, which consumes the press.
      setOnLongClickListener { v ->
        (v as? TextView)?.text?.toString()?.let { viewModel.copyComment(it) }
        true
      }
    }

    binding.header.rvAttachments.apply {
      // Attachments appear as a single horizontal strip.
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(getRequiredContext(), LinearLayoutManager.HORIZONTAL, false)
      adapter = AttachmentItemsAdapter(
        object : AttachmentItemsAdapter.OnAttachmentClickListener {
          override fun onAttachmentClick(position: Int, attachment: Attachment) =
            viewModel.onAttachmentClick(position, attachment)
        }
      )
    }
  }

  /**
   * Both flags default to false when missing. The view model is told about the answer's active
   * flag only when an answer was actually added.
   */
  private fun setupResultListener() = setFragmentResultListener("ANSWER_FRAGMENT") { _, bundle ->
    val answerAdded = bundle.getBoolean("RESULT_ANSWER_ADDED", false)
    val answerActive = bundle.getBoolean("RESULT_ANSWER_ACTIVE", false)
    if (answerAdded) viewModel.onVisibilityChanged(answerActive)
  }

  companion object {
    /**
     * The bundle keys must match what the comment destination reads. utmTags may be null and is
     * passed along as it is.
     */
    fun commentDirections(commentId: Int, utmTags: UtmTags?): NavDirections =
      NavigationDirectionsWrapper(
        R.id.navigation_comment,
        bundleOf("commentId" to commentId, "ARG_UTM_TAGS" to utmTags)
      )
  }
}
