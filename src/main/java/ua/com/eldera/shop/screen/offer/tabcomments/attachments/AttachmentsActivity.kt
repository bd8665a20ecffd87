/*
 * Shows an offer's attachments in a grid and passes clicks and scroll-to-end events to
 * AttachmentsPresenter, which decides what to load or open. The companion's open packs the offer
 * id, attachment list, total and comments into the intent, and onCreate reads them back unless a
 * presenter was restored from saved state. The presenter is attached and asked to show in
 * onResume, and it is detached in onPause and before it is persisted, so it reaches the view only
 * while the screen is resumed.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachments

import ua.com.eldera.shop.ui.base.BaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.RecyclerScrollListener
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.screen.offer.tabcomments.attachment.AttachmentActivity
import ua.com.eldera.shop.ui.adapter.ItemsAdapter
import ua.com.eldera.shop.util.ext.isLandscape
import ua.com.eldera.shop.util.ext.isTablet
import ua.com.eldera.shop.utils.exts.playVideo

class AttachmentsActivity : BaseActivity(), AttachmentsView {

    companion object Navigator {

        fun open(context: Context,
                offerId: Int,
                attachments: ArrayList<Attachment>,
                total: Int,
                comments: ArrayList<Comment>
        ) {
            // onCreate reads these extras back by the same keys; the ArrayLists are stored as
            // Serializable values.
            val intent = Intent(context, AttachmentsActivity::class.java).apply {
                putExtra("offerId", offerId)
                putExtra("attachments", attachments)
                putExtra("total", total)
                putExtra("comments", comments)
            }
            context.startActivity(intent)
        }
    }

    /**
     * This property is read and cast again on each access, so it works only after
     * setupRecyclerView has installed an AttachmentsAdapter.
     */
    private val adapter get() = recyclerView.adapter as AttachmentsAdapter

    private lateinit var presenter: AttachmentsPresenter

    override val layoutId: Int
        get() = R.layout.activity_attachments

    override val screenName: String
        get() = "Attachments"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.comments_header_title)

        toggleScrollUpListener(false)
        toggleOfflineIntervalChecker(false)
        toggleNoConnectionIntervalChecker(false)

        // A restored presenter keeps its loaded lists and total, so the intent is read only when
        // no saved presenter exists.
        presenter = (PresenterStateManager.restorePresenter(savedInstanceState) as? AttachmentsPresenter)
                ?: run {
                    val offerId = intent.getIntExtra("offerId", -1)
                    @Suppress("UNCHECKED_CAST")
                    val attachments = intent.getSerializableExtra("attachments") as? List<Attachment>
                            ?: emptyList()
                    // A missing total stays -1, which makes the presenter fetch the first page in
                    // show.
                    val total = intent.getIntExtra("total", -1)
                    @Suppress("UNCHECKED_CAST")
                    val comments = intent.getSerializableExtra("comments") as? List<Comment> ?: emptyList()

                    if (offerId == -1) {
                        finish()
                        // Because run is inline, this return leaves onCreate itself, so no
                        // presenter is built and the recycler view is not set up.
                        return
                    }

                    // The offer id and the screen-view event are sent only for a new presenter,
                    // not when one is restored.
                    dataManager.setOfferId(offerId)
                    analyticsManager.sendScreenView(screenName)

                    AttachmentsPresenter(offerId, attachments, total, comments)
                }

        setupRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        presenter.show()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Detaching first stops the presenter from calling this view once it is persisted;
        // onResume attaches it again.
        presenter.detachView()
        PresenterStateManager.persistPresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupRecyclerView() = recyclerView.run {
        // Tablets use 5 columns in portrait and 7 in landscape. Phones use 3 and 5.
        val columnsCount = if (isTablet(this@AttachmentsActivity)) {
            if (isLandscape(this@AttachmentsActivity)) 7 else 5
        } else {
            if (isLandscape(this@AttachmentsActivity)) 5 else 3
        }

        layoutManager = GridLayoutManager(context, columnsCount)
        adapter = AttachmentsAdapter(object : ItemsAdapter.OnItemClickListener<Attachment> {
            override fun onItemClick(item: Attachment) {
                presenter.onAttachmentClick(item)
            }
        })

        addOnScrollListener(object : RecyclerScrollListener() {
            override fun onScrollToEnd(dx: Int, dy: Int) {
                // The presenter checks whether more attachments remain, so reaching the end after
                // everything has loaded does nothing.
                presenter.loadMore()
            }
        })
    }

    override fun showLoading(loading: Boolean) {
        adapter.showLoading(loading)
    }

    override fun showAttachments(attachments: List<Attachment>) {
        adapter.setItems(attachments)
    }

    override fun openVideo(sourceId: String) {
        this.playVideo(sourceId)
    }

    override fun openAttachmentScreen(offerId: Int, attachments: ArrayList<Attachment>, total: Int, position: Int, comments: ArrayList<Comment>) {
        AttachmentActivity.open(this, offerId, attachments, total, comments, position)
    }

    /**
     * The view is looked up by id on each use instead of being cached.
     */
    private val recyclerView get() = findViewById<RecyclerView>(ViewIds.recycler_view)
}
