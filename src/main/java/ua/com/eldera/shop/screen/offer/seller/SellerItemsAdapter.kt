/*
 * Extends a shared offers list adapter so a seller screen can also show a header with an ask
 * button and seller reviews with expandable replies, while every other item or view type is
 * handled by the parent. onCreateViewHolder builds the two extra holders from view type ordinals,
 * onBindViewHolder picks a holder by item class, and onViewRecycled clears the ratings of review
 * holders. Reply link and copy actions pass through ReplyListener to the same listener that also
 * receives ask clicks.
 */
package ua.com.eldera.shop.screen.offer.seller

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.model.SellerReview
import ua.com.eldera.shop.screen.offer.tabcomments.RepliesAdapter
import ua.com.eldera.shop.ui.adapter.OffersItemsAdapter
import ua.com.eldera.shop.ui.adapter.ViewType
import ua.com.eldera.shop.utils.exts.toDateString
import ua.com.eldera.shop.utils.exts.toDisplayText
import app.ui.ext.context
import ua.com.eldera.shop.utils.exts.view.hide
import ua.com.eldera.shop.utils.exts.view.inflate
import ua.com.eldera.shop.utils.exts.view.loadImage
import ua.com.eldera.shop.utils.exts.view.onClick
import app.ui.ext.resources
import ua.com.eldera.shop.utils.exts.view.show

/**
 * The listener is handed to the parent adapter and is also read directly by the inner holders.
 */
class SellerItemsAdapter(private val listener: Listener) :
  OffersItemsAdapter(listener) {

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    // The casts assume that the view type reported for a ReviewItem or HeaderItem made
    // onCreateViewHolder build the matching holder; a mismatch throws ClassCastException.
    when (item) {
      is SellerItems.ReviewItem -> (holder as ReviewViewHolder).bind(item.review)
      is SellerItems.HeaderItem -> (holder as AskViewHolder).bind(item.name, item.logoUrl)
      else -> super.onBindViewHolder(holder, position)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when {
      // View types are compared with enum ordinals, so the ints reaching here must come from
      // ViewType ordinals.
      viewType == ViewType.SELLER_ASK.ordinal -> AskViewHolder(parent.inflate(R.layout.item_seller_ask))
      viewType == ViewType.SELLER_REVIEW.ordinal -> ReviewViewHolder(parent.inflate(R.layout.item_seller_review))
      else -> super.onCreateViewHolder(parent, viewType)
    }

  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
    // Only review holders own a ratings view, so other holder types need nothing beyond the
    // parent's handling.
    if (holder is ReviewViewHolder) {
      holder.recycle()
    }
  }

  private inner class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val commentText: TextView = itemView.findViewById(ViewIds.reviewComment)
    private val userNameText: TextView = itemView.findViewById(ViewIds.reviewUserName)
    private val dateText: TextView = itemView.findViewById(ViewIds.reviewDate)
    private val problemSolvedBadge: LinearLayout = itemView.findViewById(ViewIds.reviewProblemSolved)
    private val ratingsView: SellerReviewRatingsView = itemView.findViewById(ViewIds.reviewRatings)
    private val repliesDivider: View = itemView.findViewById(ViewIds.reviewRepliesDivider)
    private val showRepliesButton: Button = itemView.findViewById(ViewIds.reviewShowReplies)
    private val repliesList: RecyclerView = itemView.findViewById(ViewIds.reviewRepliesList)

    fun bind(item: SellerReview) {

      commentText.text = item.comment.toDisplayText()
      commentText.isVisible = item.comment.isNotEmpty()

      userNameText.text = item.userName
      dateText.text = item.createdAt.toDateString()

      problemSolvedBadge.isVisible = item.problemSolved

      ratingsView.setRatings(item.ratings)

      val hasReplies = item.replies.isNotEmpty()
      repliesDivider.isVisible = hasReplies
      showRepliesButton.isVisible = hasReplies
      // The list is hidden on every bind, so a reused holder always starts collapsed whatever
      // state the previous review left it in.
      repliesList.hide()

      if (hasReplies) {
        showRepliesButton.isVisible = true
        // The count is passed both to pick the plural form and as the format argument; for
        // example, three replies pick the form for 3 and fill in 3.
        showRepliesButton.text =
          resources.getQuantityString(R.plurals.comments_answer, item.replies.size, item.replies.size)
        // Toggles the replies list and switches the button label accordingly
        showRepliesButton.onClick {
          // isGone being true means the list is collapsed, so a press expands it and shows the
          // hide label; otherwise it collapses and restores the count label built from this bound
          // review.
          if (repliesList.isGone) {
            showRepliesButton.text = resources
              .getString(R.string.comments_hide_all_answers)
            repliesList.show()
          } else {
            showRepliesButton.text = resources
              .getQuantityString(R.plurals.comments_answer, item.replies.size, item.replies.size)
            repliesList.hide()
          }
        }
        // A new layout manager and adapter are created on each bind that has replies; a row
        // without replies keeps any earlier adapter, but the list stays hidden and its button is
        // not shown.
        repliesList.layoutManager = LinearLayoutManager(context)
        repliesList.adapter = RepliesAdapter(item.replies, ReplyListener(this@SellerItemsAdapter))
      }
    }

    /**
     * Forwards each reply action unchanged to the outer adapter's listener.
     */
    inner class ReplyListener(private val adapter: SellerItemsAdapter) : RepliesAdapter.OnReplyActionListener {
      override fun onLinkClick(url: String) {
        adapter.listener.onLinkClick(url)
      }

      override fun onTextCopy(reply: String) {
        adapter.listener.onTextCopy(reply)
      }
    }

    /**
     * Runs from the adapter's onViewRecycled, before the holder is bound to another review.
     */
    fun recycle() {
      ratingsView.clearRatings()
    }
  }

  inner class AskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameText: TextView = itemView.findViewById(ViewIds.askName)
    private val logoView: ImageView = itemView.findViewById(ViewIds.askLogo)
    private val askButton: Button = itemView.findViewById(ViewIds.askButton)

    fun bind(name: String, logo: String?) {
      nameText.text = name
      logoView.loadImage(logo)
      // The click carries no seller data; the listener gets only the event.
      askButton.onClick { listener.onAskClick() }
    }
  }

  interface Listener : OffersItemsAdapter.OffersListener, RepliesAdapter.OnReplyActionListener {
    /**
     * Empty defaults make link and copy handling optional, so implementers must supply only
     * onAskClick.
     */
    override fun onTextCopy(reply: String) {}

    override fun onLinkClick(url: String) {}

    fun onAskClick()
  }
}
