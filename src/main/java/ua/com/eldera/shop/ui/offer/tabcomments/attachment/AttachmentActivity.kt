/*
 * Shows a full-screen pager of comment attachments for one offer, with a close button and a tap on
 * a source that opens a video player for its id. The presenter is restored from saved state or
 * built from the offer id, attachments, total, comments and start position in the launching
 * intent. It drives the pager through setCurrentItem, showAttachments and showComments. Page
 * selection reaches the presenter through a listener added in onResume and removed in onPause, and
 * item taps are sent on to presenter.onItemClick.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.attachment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity

class AttachmentActivity : BaseActivity(), AttachmentView {

    /**
     * Looked up by id on every access.
     */
    private val closeButton: ImageView
        get() = findViewById(ViewIds.attachment_iv_close)

    /**
     * The adapter is cast on every access, so this only works after setupViewPager has installed
     * an AttachmentPagerAdapter.
     */
    private val pagerAdapter: AttachmentPagerAdapter
        get() = viewPager.adapter as AttachmentPagerAdapter

    private val viewPager: FixedViewPager
        get() = findViewById(ViewIds.attachment_vp_photo)
    override val screenName: String
        get() = "CommentsPhoto"

    private lateinit var presenter: AttachmentPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_attachment
    }

    private fun setupViewPager() {
        // Source clicks open YouTubePlayerActivity directly, without the presenter, while item
        // clicks pass their position to the presenter.
        viewPager.adapter = AttachmentPagerAdapter(object : AttachmentPagerAdapter.Listener {
            override fun onSourceClick(sourceId: String) {
                YouTubePlayerActivity.start(this@AttachmentActivity, sourceId)
            }

            override fun onItemClick(position: Int) {
                presenter.onItemClick(position)
            }
        })
        closeButton.setOnClickListener { finish() }
    }

    override fun setCurrentItem(position: Int) {
        viewPager.currentItem = position
    }

    /**
     * The new list goes to the adapter first, and then pages that are already created are patched
     * in place. A comment is bound only to a page that has a comment TextView whose text is still
     * empty, so pages already showing text are left alone.
     */
    override fun showComments(comments: List<Comment>) {
        pagerAdapter.setComments(comments)
        // children is a lazy sequence, and toList takes a snapshot of the current page views
        // before binding.
        for (view in viewPager.children.toList()) {
            val commentTextView = view.findViewById<TextView>(ViewIds.item_attachment_with_comment_tv_text)
            if (commentTextView != null && commentTextView.length() == 0) {
                // The page's tag is matched against comment ids. For example, a page tagged 42
                // with comments of ids 7 and 42 binds comment 42. A page whose tag is not an Int,
                // or has no match, passes null to bindComment.
                val comment = comments.find {
                    val tag = view.tag
                    tag is Int && it.id == tag
                }
                pagerAdapter.bindComment(view, comment)
            }
        }
    }

    override fun showAttachments(attachments: ArrayList<Attachment>, count: Int, comments: ArrayList<Comment>) = pagerAdapter.setData(attachments, count, comments)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the fade animations used for opening this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        var presenter = PresenterStateManager.restorePresenter(
            savedInstanceState
        ) as? AttachmentPresenter
        if (presenter == null) {
            // A missing offer id closes the screen and returns early, so setupViewPager never
            // runs.
            val offerId = intent.getIntExtra(KEY_OFFER_ID, -1)
            if (offerId == -1) {
                finish()
                return
            }
            ErrorLogger.setOfferId(offerId)
            Analytics.setScreen(screenName)
            // A missing or differently typed extra falls back to an empty list. The total falls
            // back to -1 and the position to 0.
            val attachments = intent.getSerializableExtra(KEY_ATTACHMENTS) as? ArrayList<Attachment> ?: arrayListOf()
            val total = intent.getIntExtra(KEY_TOTAL, -1)
            val comments = intent.getSerializableExtra(KEY_COMMENTS) as? ArrayList<Comment> ?: arrayListOf()
            val position = intent.getIntExtra(KEY_POSITION, 0)
            presenter = AttachmentPresenter(offerId, attachments, total, comments, position)
        }
        // Reached on both paths, with either the restored presenter or the newly built one.
        this@AttachmentActivity.presenter = presenter
        setupViewPager()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
        // Clearing here pairs with the add in onResume. Without it, each pause and resume would
        // add another listener and report every page selection several times.
        viewPager.clearOnPageChangeListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.attach(this)
        presenter.resume()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) = presenter.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused and stored before the superclass call so that onCreate can
        // restore it after recreation.
        presenter.pause()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    companion object {

        private const val KEY_OFFER_ID = "offer_id"
        private const val KEY_ATTACHMENTS = "attachments"
        private const val KEY_TOTAL = "total"
        private const val KEY_COMMENTS = "comments"
        private const val KEY_POSITION = "position"

        /**
         * The lists are put as Serializable extras, so their elements must be serializable to
         * travel in the intent.
         */
        fun start(context: Context,
                  offerId: Int,
                  attachments: ArrayList<Attachment>,
                  total: Int,
                  comments: ArrayList<Comment>,
                  position: Int) {
            val intent = Intent(context, AttachmentActivity::class.java)
            intent.putExtra(AttachmentActivity.KEY_OFFER_ID, offerId)
            intent.putExtra(AttachmentActivity.KEY_ATTACHMENTS, attachments)
            intent.putExtra(AttachmentActivity.KEY_TOTAL, total)
            intent.putExtra(AttachmentActivity.KEY_COMMENTS, comments)
            intent.putExtra(AttachmentActivity.KEY_POSITION, position)

            context.startActivity(intent)
        }
    }
}
