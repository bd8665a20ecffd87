/*
 * Shows a grid of one offer's comment attachments and forwards clicks and scrolling to an
 * AttachmentsPresenter. The presenter is either restored from saved state or built from the intent
 * extras that start writes. It is detached in onPause and onSaveInstanceState, and reattached and
 * started in onResume. The presenter calls back through the AttachmentsView methods to fill the
 * adapter, toggle progress, and open an attachment or a video.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.listeners.ScrollListener
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentsAdapter
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.tabcomments.attachment.AttachmentActivity
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity
import ua.com.eldera.shop.util.ext.isPortrait
import ua.com.eldera.shop.util.ext.isTablet

class AttachmentsActivity : BaseActivity(), AttachmentsView {

    private lateinit var presenter: AttachmentsPresenter

    override fun getLayoutId(): Int = R.layout.activity_attachments

    override val screenName = "Attachments"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(R.string.comments_header_title)
        showMenuButton(false)
        cartVisible = false

        // A saved presenter is reused when PresenterStateManager returns one of the right type,
        // and a new one is built from the intent only otherwise. So the error logger's offer id
        // and screen tracking are set only on a fresh start, not after a restore.
        presenter = PresenterStateManager.load(savedInstanceState) as? AttachmentsPresenter
                ?: run {
                    // A missing offer id reads as -1 and a missing total stays -1, while missing
                    // or mistyped lists fall back to empty.
                    val offerId = intent.getIntExtra(KEY_OFFER_ID, -1)
                    val attachments = intent.getSerializableExtra(KEY_ATTACHMENTS) as? List<Attachment>
                            ?: emptyList()
                    val total = intent.getIntExtra(KEY_TOTAL, -1)
                    val comments = intent.getSerializableExtra(KEY_COMMENTS) as? List<Comment>
                            ?: emptyList()

                    // Without an offer id the screen closes, and the return leaves onCreate
                    // entirely, so setupList never runs.
                    if (offerId == -1) {
                        finish()
                        return
                    }

                    ErrorLogger.setOfferId(offerId)
                    Analytics.trackScreen("Attachments")

                    AttachmentsPresenter(offerId, attachments, total, comments)
                }

        setupList()
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // On each resume attachView comes before start, and on each pause the view is detached
        // again.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is handed to PresenterStateManager.save, which
        // is the state onCreate later loads from.
        presenter.detachView()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupList() {
        // Columns depend on device and orientation: a phone gets 3 in portrait or 5 in landscape,
        // and a tablet gets 5 in portrait or 7 in landscape, so a portrait tablet and a landscape
        // phone both show 5.
        val spanCount = when {
            isTablet() -> if (isPortrait()) SPAN_COUNT_PORTRAIT_TABLET else SPAN_COUNT_LANDSCAPE_TABLET
            isPortrait() -> SPAN_COUNT_PORTRAIT_PHONE
            else -> SPAN_COUNT_LANDSCAPE_PHONE
        }

        listView.apply {
            layoutManager = GridLayoutManager(context, spanCount)
            // The click position is dropped, and only the tapped attachment reaches the presenter.
            adapter = AttachmentsAdapter(object : AttachmentsAdapter.OnAttachmentClickListener {
                override fun onAttachmentClick(position: Int, item: Attachment) {
                    presenter.onAttachmentClick(item)
                }
            })

            addOnScrollListener(object : ScrollListener() {
                override fun onScrolled(dx: Int, dy: Int) {
                    // Every scroll event is forwarded without its deltas.
                    presenter.onListScrolled()
                }
            })
        }
    }

    override fun showLoading(isShowProgress: Boolean) {
        attachmentsAdapter.showProgress(isShowProgress)
    }

    override fun showAttachments(attachments: List<Attachment>) {
        attachmentsAdapter.setItems(attachments)
    }

    /**
     * The arguments are reordered for AttachmentActivity.start, which takes the position last.
     */
    override fun openAttachment(position: Int, attachments: ArrayList<Attachment>, total: Int,
                                offerId: Int, comments: ArrayList<Comment>) {
        AttachmentActivity.start(this, offerId, attachments, total, comments, position)
    }

    override fun playVideo(sourceId: String) {
        YouTubePlayerActivity.start(this, sourceId)
    }

    /**
     * Both getters look the list up again on each access, and this cast succeeds only after
     * setupList has installed an AttachmentsAdapter.
     */
    private val attachmentsAdapter
        get() = listView.adapter as AttachmentsAdapter

    private val listView
        get() = findViewById<RecyclerView>(ViewIds.attachments_rv_list)

    companion object {
        private const val KEY_ATTACHMENTS = "attachments"
        private const val KEY_OFFER_ID = "offer_id"
        private const val KEY_TOTAL = "total"
        private const val KEY_COMMENTS = "comments"

        private const val SPAN_COUNT_LANDSCAPE_PHONE = 5
        private const val SPAN_COUNT_PORTRAIT_PHONE = 3
        private const val SPAN_COUNT_LANDSCAPE_TABLET = 7
        private const val SPAN_COUNT_PORTRAIT_TABLET = 5

        // Builds the intent that onCreate reads, where the ArrayLists go in as Serializable extras
        // and come back through getSerializableExtra under the same keys.
        fun start(context: Context, offerId: Int, attachments: ArrayList<Attachment>,
                  total: Int, comments: ArrayList<Comment>) {
            Intent(context, AttachmentsActivity::class.java).apply {
                putExtra(KEY_OFFER_ID, offerId)
                putExtra(KEY_ATTACHMENTS, attachments)
                putExtra(KEY_TOTAL, total)
                putExtra(KEY_COMMENTS, comments)
            }.also { context.startActivity(it) }
        }
    }
}
