/*
 * Shows comment attachments full-screen in a pager, with each page's comment text. The state lives
 * in an `AttachmentPresenter`: it is restored through `PresenterStateManager` after recreation, or
 * built from the extras that `start` writes. The view is attached and refreshed in `onResume`, and
 * detached in `onPause` and before saving. The pager's page changes go to the presenter, adapter
 * callbacks ask it to load comments, and it calls back `showPosition`, `showAttachments` and
 * `showComments`.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.attachment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.Comment
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.utils.exts.openVideo
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class AttachmentActivity : ScreenActivity(), AttachmentView {

    companion object {

        /**
         * Each extra key written here must match the key `onCreate` reads. Both lists are passed
         * as ArrayList so they can go through the intent as Serializable extras.
         */
        fun start(
            context: Context,
            offerId: Int,
            attachments: ArrayList<Attachment>,
            total: Int,
            comments: ArrayList<Comment>,
            position: Int
        ) {
            context.startActivity(
                Intent(context, AttachmentActivity::class.java).apply {
                    putExtra("offerId", offerId)
                    putExtra("attachments", attachments)
                    putExtra("total", total)
                    putExtra("comments", comments)
                    putExtra("position", position)
                }
            )
        }
    }

    override fun getScreenName() = "CommentsPhoto"

    private lateinit var presenter: AttachmentPresenter

    /**
     * This cast only works after `setupViews` has put an `AttachmentPagerAdapter` on the pager.
     */
    private val pagerAdapter get() = viewPager.adapter as AttachmentPagerAdapter

    private val closeButton get() = findViewById<ImageView>(ViewIds.vClose)

    private val viewPager get() = findViewById<FixedViewPager>(ViewIds.vViewPager)

    override fun getLayoutResId() = R.layout.activity_attachment

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // A null restore, as on first launch, builds the presenter from the intent. Only in that
        // case are the current offer id set and the screen view tracked, so recreation does not
        // track the view twice.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? AttachmentPresenter ?: run {
            val offerId = intent.getIntExtra("offerId", -1)
            // -1 stands for a missing offer id. The activity is finished, and the return leaves
            // `onCreate` before the presenter is assigned and before `setupViews`.
            if (offerId == -1) {
                finish()
                return
            }
            dataManager.setCurrentOfferId(offerId)
            analyticsManager.trackScreenView("CommentsPhoto")

            // A missing list, or one of the wrong type, becomes an empty list.
            val attachments = intent.getSerializableExtra("attachments") as? ArrayList<Attachment>
                ?: arrayListOf()
            // A missing total reaches the presenter as -1.
            val total = intent.getIntExtra("total", -1)
            val comments = intent.getSerializableExtra("comments") as? ArrayList<Comment>
                ?: arrayListOf()
            val position = intent.getIntExtra("position", 0)

            AttachmentPresenter(
                offerId = offerId,
                attachments = attachments,
                total = total,
                comments = comments,
                position = position
            )
        }

        setupViews()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listeners here balances the one added in `onResume`, so listeners do not
        // pile up across resumes.
        presenter.detachView()
        viewPager.clearOnPageChangeListeners()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)

        // The presenter is attached before `refresh`, so its callbacks have a view to reach.
        presenter.refresh()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, offset: Float, offsetPixel: Int) = Unit
            override fun onPageSelected(position: Int) {
                // For example, swiping to page 3 reports position 3, which lets the presenter
                // track the shown page.
                presenter.onPositionShown(position)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view is detached before the presenter is handed to `PresenterStateManager` for
        // saving.
        presenter.detachView()
        PresenterStateManager.savePresenter(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    private fun setupViews() {
        // The adapter sends comment loads to the presenter and sends video and link taps to the
        // activity's helpers.
        viewPager.adapter = AttachmentPagerAdapter(object : AttachmentPagerAdapter.Listener {
            override fun onLoadComment(position: Int) {
                presenter.loadComment(position)
            }

            override fun onVideoClick(sourceId: String) {
                openVideo(sourceId)
            }

            override fun onLinkClick(url: String) {
                openUrl(url)
            }
        })

        closeButton.setDebouncedClickListener { finish() }
    }

    override fun showPosition(position: Int) {
        viewPager.currentItem = position
    }

    override fun showAttachments(attachments: ArrayList<Attachment>, total: Int, comments: ArrayList<Comment>) {
        pagerAdapter.setData(attachments, total, comments)
    }

    override fun showComments(comments: List<Comment>) {
        // The adapter gets the comments first. Then only the pages the pager currently holds as
        // children are bound here.
        pagerAdapter.updateComments(comments)
        // pages whose comment text is still empty are bound to the comment matching their tag
        for (i in 0 until viewPager.childCount) {
            val child = viewPager.getChildAt(i)
            val textView = child.findViewById<TextView?>(ViewIds.vCommentText)
            // A page with no comment text view gives null, and null is not 0, so that page is
            // skipped.
            if (textView?.length() == 0) {
                val commentId = child.tag as? Int
                // For example, a page tagged 42 gets the comment with id 42. If no comment
                // matches, or the tag is not an Int, `bindComment` receives null.
                val comment = comments.firstOrNull { it.id == commentId }
                pagerAdapter.bindComment(child, comment)
            }
        }
    }
}
