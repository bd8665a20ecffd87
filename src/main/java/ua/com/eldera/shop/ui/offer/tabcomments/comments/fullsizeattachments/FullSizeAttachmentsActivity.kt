/*
 * Shows a comment's attachments full-screen in a swipeable pager, with a tab indicator, removal,
 * YouTube playback and image cropping through any installed crop app. The list the user ends up
 * with goes back to the caller as the activity result whenever the screen is left by close or
 * back, or when the last item is removed. On recreation the adapter's current items come from the
 * saved bundle, so removals and crops survive, while the presenter comes back through
 * PresenterStateManager. Crop requests go through the presenter, which calls showCropChooser and
 * later receives onCropResult.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.util.ArrayList
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.managers.AnalyticsTracker
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.offer.tabcomments.comments.NewCommentAttachmentItem
import ua.com.eldera.shop.ui.widget.FixedViewPager
import ua.com.eldera.shop.ui.widget.ZoomOutPageTransformer
import ua.com.eldera.shop.ui.video_player.YouTubePlayerActivity
import ua.com.eldera.shop.utils.CollectionUtils
import ua.com.eldera.shop.utils.common.ErrorReporter

class FullSizeAttachmentsActivity : BaseActivity(), FullSizeAttachmentsView {

  private lateinit var presenter: FullSizeAttachmentsPresenter
  /**
   * Assigned in setupPager, which onCreate reaches only when it does not finish early; the save
   * and result code reads its items.
   */
  private lateinit var adapter: FullSizeAttachmentsAdapter

  override fun getLayoutId() = R.layout.activity_full_size_attachments
  override val screenName = "FullSizeAttachments"

  private fun getCloseButton() = findViewById<ImageView>(ViewIds.full_size_attachments_iv_close)
  private fun getIndicator() = findViewById<TabLayout>(ViewIds.full_size_attachments_tl_indicator)
  private fun getViewPager() = findViewById<FixedViewPager>(ViewIds.full_size_attachments_vp_photo)

  /**
   * Cropping is offered only when some activity answers the crop intent, which is checked once
   * here when the adapter is built.
   */
  private fun setupPager(position: Int, attachments: ArrayList<NewCommentAttachmentItem>) {
    adapter = FullSizeAttachmentsAdapter(canCropImages(), object : FullSizeAttachmentsAdapter.Listener {

      override fun onImageEdit(file: File) {
        presenter.onEditImageClick(file)
      }

      override fun onAttachmentRemoved(type: String) {
        AnalyticsTracker.trackRemoveAttachment(type)

        with(adapter) {
          // Removes the page the user is looking at, as the callback carries no position.
          removeItem(getViewPager().currentItem)

          // With nothing left to show, the empty list is returned as the result and the screen
          // closes; otherwise the indicator is bound again so its tabs match the new count.
          if (count == 0) {
            setAttachmentsResult()
            finish()
          } else {
            getIndicator().setupWithViewPager(getViewPager())
          }
        }
      }

      override fun onYoutubeClick(sourceId: String) {
        YouTubePlayerActivity.start(this@FullSizeAttachmentsActivity, sourceId)
      }
    }).apply {
      setItems(attachments)
    }

    getViewPager().apply {
      adapter = this@FullSizeAttachmentsActivity.adapter
      currentItem = position
      setPageTransformer(true, ZoomOutPageTransformer())
    }
    getIndicator().apply {
      setupWithViewPager(getViewPager())
      // The indicator is hidden for a single attachment, so 1 item gives GONE and 2 give VISIBLE.
      visibility = if (attachments.size <= 1) View.GONE else View.VISIBLE
    }
    getCloseButton().setOnClickListener {
      setAttachmentsResult()
      finish()
    }
  }

  override fun showEditImageError() {
    showMessageRes(R.string.unable_to_edit_image)
  }

  override fun onImageCropped(croppedImageFile: File) {
    // The new file replaces the image on the current page, and the indicator is rebuilt from the
    // changed adapter.
    adapter.updateImage(getViewPager().currentItem, croppedImageFile)
    getIndicator().setupWithViewPager(getViewPager())
  }

  override fun showCropChooser(originalFileUri: Uri, outputFileUri: Uri) {
    val intent = Intent("com.android.camera.action.CROP").apply {
      type = "image/*"
    }

    // For example, with three crop apps installed, three explicit intents are built, the last is
    // the chooser's main target and the first two go in as initial intents, so all three are
    // offered. With none installed nothing is started.
    packageManager
        .queryIntentActivities(intent, 0)
        .apply {
          if (isNotEmpty()) {
            // One crop intent per installed crop activity, each allowed to read and write both files
            mapTo(mutableListOf()) {
              val packageName = it.activityInfo.packageName
              // Each crop app gets read and write access to both the source and output URIs, as it
              // reads from one and writes to the other.
              grantUriPermission(packageName, originalFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
              grantUriPermission(packageName, outputFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
              Intent(intent).apply {
                data = originalFileUri
                component = ComponentName(packageName, it.activityInfo.name)
                putExtra(CROP, "true")
                putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
              }
            }.run {
              if (isNotEmpty()) {
                // removeAt takes the last intent out, so the array passed as initial intents does
                // not list it a second time.
                Intent.createChooser(removeAt(size - 1), getString(R.string.crop_image)).apply {
                  putExtra(Intent.EXTRA_INITIAL_INTENTS, toTypedArray())
                  startActivityForResult(this, REQUEST_CROP_CHOOSER)
                }
              }
            }
          }
        }
  }

  private fun canCropImages(): Boolean {
    val intent = Intent("com.android.camera.action.CROP").apply {
      type = "image/*"
    }
    // True when at least one activity answers the crop intent for images.
    return !packageManager.queryIntentActivities(intent, 0).isNullOrEmpty()
  }

  /**
   * Packs the adapter's current items into a result with RESULT_OK; close, back and removing the
   * last item all call this before finishing.
   */
  private fun setAttachmentsResult() {
    Intent().apply {
      putExtra(RESULT_ATTACHMENTS, CollectionUtils.toArrayList(adapter.getItems()))
    }.also {
      setResult(Activity.RESULT_OK, it)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    when (requestCode) {
      REQUEST_CROP_CHOOSER -> {
        // A crop counts as done only when the crop app returns OK with a data URI; the cropped
        // image itself is written to the output URI given in showCropChooser.
        if (resultCode == Activity.RESULT_OK && data != null && data.data != null) {
          presenter.onCropResult()
        }
      }
    }
  }

  override fun onBackPressed() {
    setAttachmentsResult()
    super.onBackPressed()
  }

  /*
   * Activity lifecycle
   */

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

    // The start position always comes from the intent, even when the items come from the saved
    // bundle.
    val position = intent.getIntExtra(POSITION, 0)
    // Items saved in onSaveInstanceState win over the intent extra, so edits made before
    // recreation are kept.
    val attachments = savedInstanceState?.getParcelableArrayList<NewCommentAttachmentItem>("current_attachments")
      ?: intent.getSerializableExtra(ATTACHMENTS) as? ArrayList<NewCommentAttachmentItem>
    if (attachments == null) {
      // The code after this treats attachments as non-null, so this call does not return when the
      // extra is missing.
      ErrorReporter.throwMissingExtra(ATTACHMENTS)
    }

    presenter = with(PresenterStateManager.restorePresenter(savedInstanceState)) {
      if (this is FullSizeAttachmentsPresenter) this
      else {
        // An empty list closes the screen before the pager is set up, but only when no presenter
        // was restored.
        if (attachments.isEmpty()) {
          finish()
          return
        }
        FullSizeAttachmentsPresenter()
      }
    }

    setupPager(position, attachments)
  }

  override fun onResume() {
    super.onResume()
    presenter.attachView(this)
    presenter.updateView()
  }

  override fun onPause() {
    super.onPause()
    presenter.detachView()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    presenter.detachView()
    PresenterStateManager.savePresenter(presenter, outState)
    // Saves what the adapter holds now, after any removals and crops, under the key that onCreate
    // reads back.
    outState.putParcelableArrayList("current_attachments", CollectionUtils.toArrayList(adapter.getItems()))
    super.onSaveInstanceState(outState)
  }

  companion object {

    private const val POSITION = "position"
    private const val ATTACHMENTS = "attachments"

    private const val CROP = "crop"

    private const val REQUEST_CROP_CHOOSER = 260

    const val RESULT_ATTACHMENTS = "attachments"
    /**
     * Request code used by start; callers match it in onActivityResult and read the list under
     * RESULT_ATTACHMENTS.
     */
    const val REQUEST_ATTACHMENTS = 108

    fun start(
        activity: Activity,
        attachmentItems: List<NewCommentAttachmentItem>,
        position: Int
    ) {
      Intent(activity, FullSizeAttachmentsActivity::class.java).apply {
        putExtra(POSITION, position)
        putExtra(ATTACHMENTS, CollectionUtils.toArrayList(attachmentItems))
      }.also {
        activity.startActivityForResult(it, REQUEST_ATTACHMENTS)
      }
    }
  }
}
