/*
 * Maps the comments adapter's callbacks onto listenerOf: a reply tap triggers onLoadMore, and a
 * page change forwards its position unchanged.
 */
package ua.com.eldera.shop.ui.offer.taball

import ua.com.eldera.shop.ui.offer.tabcomments.CommentItemsAdapter

class CommentsListener(private val adapter: TabAllItemsAdapter) : CommentItemsAdapter.CommentActionListener {
    override fun onReplyClick() = adapter.listenerOf.onLoadMore()

    override fun onPageSelected(position: Int) = adapter.listenerOf.onCommentsPageSelected(position)
}
