/*
 * Shows a comment's pending attachments full screen in a swipeable pager with tabs. From here the
 * user can delete items, crop photos with an external crop app, or open videos. The adapter
 * reports button clicks through its Listener. Deletions are applied here directly, crop requests
 * go to the presenter, and startCrop and onImageCropped are this screen's side of the crop
 * exchange. Whatever list remains is returned as a RESULT_OK extra under "attachments" on close,
 * on back, or when the last item is deleted. The presenter is bound only between onResume and
 * onPause, and both it and the current list are saved in the instance state so edits survive
 * recreation.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments.fullsizeattachments

import ua.com.eldera.shop.ui.base.BaseActivity
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import java.io.File
import ua.com.eldera.shop.R
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.screen.offer.tabcomments.comments.NewCommentAttachmentItem
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.ui.widget.PageTransformer
import ua.com.eldera.shop.util.ext.toArrayList
import ua.com.eldera.shop.utils.exts.openVideo
import ua.com.eldera.shop.utils.exts.missingExtra
import ua.com.eldera.shop.ui.util.ext.setDebouncedClickListener

class FullSizeAttachmentsActivity : BaseActivity(), FullSizeView {
    companion object Launcher {
        /**
         * Sends the items as an ArrayList extra along with the page to open first, using request
         * code 108, so the caller gets the edited list back in its onActivityResult.
         */
        fun start(activity: Activity, attachmentItems: List<NewCommentAttachmentItem>, position: Int) {
            val intent = Intent(activity, FullSizeAttachmentsActivity::class.java).apply {
                putExtra("position", position)
                putExtra("attachments", attachmentItems.toArrayList())
            }
            activity.startActivityForResult(intent, 108)
        }
    }

    private lateinit var presenter: FullSizePresenter

    private lateinit var adapter: FullSizeAttachmentsAdapter

    private fun findCloseButton(): ImageView = findViewById(R.id.close_button)

    private fun findTabLayout(): TabLayout = findViewById(R.id.tab_layout)

    private fun findViewPager(): FixedViewPager = findViewById(R.id.view_pager)

    private fun initViews(position: Int, list: ArrayList<NewCommentAttachmentItem>) {
        // Crop buttons are created only when some installed app answers the crop intent, which is
        // checked once here for the whole adapter.
        adapter = FullSizeAttachmentsAdapter(isCropAvailable(), object : FullSizeAttachmentsAdapter.Listener {
            override fun onCropRequested(file: File) = presenter.startCrop(file)

            override fun onDeleteRequested(type: String) {
                // The type is "photo" or "video", as passed by the adapter's delete button.
                analyticsManager.sendEvent("CommentWrite", "deleteUserContent", type)
                // Deletes the page currently shown; the adapter then rebuilds every page because
                // of POSITION_NONE.
                adapter.removeItem(findViewPager().currentItem)
                // With nothing left there is no page to show, so the result is set before
                // finishing; otherwise the tabs are rebuilt so their count matches the shorter
                // list.
                if (adapter.count == 0) {
                    putAttachmentsResult()
                    this@FullSizeAttachmentsActivity.finish()
                } else
                    findTabLayout().setupWithViewPager(findViewPager())
            }

            override fun onVideoClicked(sourceId: String) {
                this@FullSizeAttachmentsActivity.openVideo(sourceId)
            }
        }).apply { attachments = list }
        with(findViewPager()) {
            adapter = this@FullSizeAttachmentsActivity.adapter
            // Must follow the adapter assignment, because without an adapter the pager cannot
            // select a page.
            setCurrentItem(position)
            setPageTransformer(true, PageTransformer())
        }
        with(findTabLayout()) {
            setupWithViewPager(findViewPager())
            // The tab strip is hidden for a single attachment; for example, one photo shows no
            // tabs.
            visibility = if (list.size > 1) View.VISIBLE else View.GONE
        }
        // Closing also returns the current list, so the caller keeps the deletions and crops made
        // so far.
        findCloseButton().setDebouncedClickListener {
            putAttachmentsResult()
            finish()
        }
    }

    /**
     * Uses the same query as startCrop; an empty result means no crop activity is installed, so
     * the adapter shows no crop buttons.
     */
    private fun isCropAvailable(): Boolean {
        val cropIntent = Intent("com.android.camera.action.CROP").setType("image/*")
        return packageManager.queryIntentActivities(cropIntent, 0).isNotEmpty()
    }

    /**
     * Copies the adapter's live list into the result under the same "attachments" key used at
     * launch, so callers read both the same way.
     */
    private fun putAttachmentsResult() = setResult(Activity.RESULT_OK, Intent().apply { putExtra("attachments", adapter.attachments.toArrayList()) })

    override fun getLayoutResId() = R.layout.activity_full_size_attachments

    override fun getScreenName() = "FullSizeAttachments"

    override fun showEditImageError() = showMessage(R.string.unable_to_edit_image)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop that returns a data URI is reported; a cancelled crop leaves the
        // current page unchanged.
        if (requestCode == 260 && resultCode == Activity.RESULT_OK && data != null && data.data != null)
            presenter.onImageCropped()
    }

    override fun onBackPressed() {
        // Back navigation returns the current list too, and the result must be set before super
        // finishes the activity.
        putAttachmentsResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        val position = intent.getIntExtra("position", 0)
        // The saved list wins over the launch extra, so after recreation the edited list is shown
        // rather than the original; if neither is present, the call falls through to missingExtra.
        val attachments = savedInstanceState?.getParcelableArrayList<NewCommentAttachmentItem>("current_attachments")
                ?: intent.getParcelableArrayListExtra<NewCommentAttachmentItem>("attachments")
                ?: missingExtra("attachments")
        // A presenter restored from saved state is reused as is. Only when none exists is an empty
        // list checked, and in that case the activity finishes and returns from onCreate before
        // any view is set up.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? FullSizePresenter
                ?: run {
                    if (attachments.isEmpty()) {
                        finish()
                        return
                    }
                    FullSizePresenter()
                }
        initViews(position, attachments)
    }

    override fun onPause() {
        super.onPause()
        // Paired with bindView in onResume, so the presenter has this view attached only while the
        // activity is resumed.
        presenter.unbindView()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        presenter.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Unbinding first means the presenter is stored without this activity attached.
        presenter.unbindView()
        PresenterStateManager.savePresenter(presenter, outState)
        // Saved under "current_attachments", the key that onCreate reads first.
        outState.putParcelableArrayList("current_attachments", adapter.attachments.toArrayList())
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds one explicit crop intent per installed crop activity. Each target package is granted
     * read and write access to both URIs, so it can read the source and write to the output file.
     */
    override fun startCrop(originalFileUri: Uri, outputFileUri: Uri) {
        val cropIntent = Intent("com.android.camera.action.CROP").setType("image/*")
        val resInfoList = packageManager.queryIntentActivities(cropIntent, 0)
        if (resInfoList.isNotEmpty())
            resInfoList
                    .map {
                        val packageName = it.activityInfo.packageName
                        val rwPermissionFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        grantUriPermission(packageName, originalFileUri, rwPermissionFlags)
                        grantUriPermission(packageName, outputFileUri, rwPermissionFlags)
                        Intent(cropIntent).setData(originalFileUri)
                                .setComponent(ComponentName(packageName, it.activityInfo.name))
                                .putExtra("crop", "true")
                                .putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                                .addFlags(rwPermissionFlags)
                    }
                    .toMutableList().apply {
                        // The last crop app opens the chooser, the others are offered as initial intents
                        if (isNotEmpty())
                            // For example, with three crop apps the third becomes the chooser's
                            // target and the first two are added as initial intents; with none,
                            // nothing is started. The choice comes back to onActivityResult with
                            // request code 260.
                            startActivityForResult(Intent.createChooser(removeAt(size - 1), getString(R.string.crop_image)).apply {
                                putExtra(Intent.EXTRA_INITIAL_INTENTS, toTypedArray<Parcelable>())
                            }, 260)
                    }
    }

    /**
     * Swaps the item on the current page for one built from the cropped file, then rebuilds the
     * tabs to match.
     */
    override fun onImageCropped(croppedImageFile: File) {
        adapter.replaceItem(findViewPager().currentItem, croppedImageFile)
        findTabLayout().setupWithViewPager(findViewPager())
    }
}
