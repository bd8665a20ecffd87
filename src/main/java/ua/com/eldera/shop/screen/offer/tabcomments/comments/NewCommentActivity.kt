/*
 * Collects a new comment or question about an offer and hands every edit to a NewCommentPresenter,
 * which calls back through NewCommentView to render the form, errors, bonus, attachments and
 * upload progress. The presenter is either restored from PresenterStateManager or built from the
 * launch extras. It is bound to the view only between onResume and onPause, so callbacks reach the
 * widgets only while the screen is in the foreground. Photo capture runs a chain: the photo button
 * checks permissions, the presenter asks for the picker, a system chooser opens, and
 * onActivityResult passes the outcome back to the presenter.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import app.ui.listeners.TextWatcherCallbacks
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.screen.MainActivity
import ua.com.eldera.shop.screen.base.Tab
import ua.com.eldera.shop.screen.bonus.infopage.BonusInfoPageFragment
import ua.com.eldera.shop.screen.offer.tabcomments.comments.fullsizeattachments.FullSizeAttachmentsActivity
import ua.com.eldera.shop.ui.auth.AuthActivity
import ua.com.eldera.shop.ui.captcha.CaptchaActivity
import ua.com.eldera.shop.ui.dialog.PermissionDialog
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.exts.formatBonus
import ua.com.eldera.shop.util.ext.getColorCompat
import ua.com.eldera.shop.utils.exts.hasPermission
import ua.com.eldera.shop.utils.exts.showMessage
import app.ui.ext.clearError
import ua.com.eldera.shop.utils.exts.view.setOnSafeClickListener
import ua.com.eldera.shop.utils.exts.view.showError

class NewCommentActivity : BaseActivity(), NewCommentView, InfoDialog.Listener {

    /**
     * Both permissions are checked together when the photo button is tapped; showImagePicker then
     * offers camera apps only with CAMERA and gallery apps only with READ_EXTERNAL_STORAGE.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private lateinit var presenter: NewCommentPresenter
    private var dialog: ProgressDialog? = null
    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires; a null result (for example a cancelled captcha) is
     * ignored by onCaptchaResult.
     */
    private val captchaLauncher: ActivityResultLauncher<Unit> =
        registerForActivityResult(CaptchaActivity.Contract(), ::onCaptchaResult)

    /**
     * Each view property calls findViewById on every access instead of caching the view, so it
     * must not be read before the layout is set or after the activity is destroyed.
     */
    private val addPhotoButton: Button get() = findViewById(ViewIds.newCommentAddPhoto)
    private val addVideoButton: Button get() = findViewById(ViewIds.newCommentAddVideo)
    private val bonusText: TextView get() = findViewById(ViewIds.bonusForCommentText)
    private val emailInput: TextInputEditText get() = findViewById(ViewIds.newCommentEmail)
    private val emailInputLayout: TextInputLayout get() = findViewById(ViewIds.newCommentEmailLayout)
    private val bonusLayout: LinearLayout get() = findViewById(ViewIds.bonusForCommentLayout)
    private val ratingLayout: LinearLayout get() = findViewById(ViewIds.newCommentRatingLayout)
    private val attachmentsList: RecyclerView get() = findViewById(ViewIds.newCommentAttachments)
    private val nameInput: TextInputEditText get() = findViewById(ViewIds.newCommentName)
    private val nameInputLayout: TextInputLayout get() = findViewById(ViewIds.newCommentNameLayout)
    private val negativeInput: TextInputEditText get() = findViewById(ViewIds.newCommentNegative)
    private val negativeInputLayout: TextInputLayout get() = findViewById(ViewIds.newCommentNegativeLayout)
    private val positiveInput: TextInputEditText get() = findViewById(ViewIds.newCommentPositive)
    private val positiveInputLayout: TextInputLayout get() = findViewById(ViewIds.newCommentPositiveLayout)
    private val ratingBar: RatingBarSvg get() = findViewById(ViewIds.newCommentRatingBar)
    private val ratingTitle: TextView get() = findViewById(ViewIds.newCommentRatingTitle)
    private val commentInput: TextInputEditText get() = findViewById(ViewIds.newCommentReview)
    private val reviewInputLayout: TextInputLayout get() = findViewById(ViewIds.newCommentReviewLayout)
    private val sendButton: Button get() = findViewById(ViewIds.newCommentSend)
    private val subscribeCheckBox: CheckBox get() = findViewById(ViewIds.newCommentSubscribe)

    // Scrolls to a newly added attachment when it is added at the start or the end of the list
    private inner class AttachmentsObserver(private val view: RecyclerView, private val activity: NewCommentActivity) :
        RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Only an insert that starts at the first or the last index scrolls. For example, with
            // itemCount 4 and positionStart 3 it scrolls to 3. An insert anywhere else leaves the
            // scroll position alone.
            if (view.adapter != null && (positionStart == 0 || positionStart == view.adapter?.itemCount?.minus(1))) {
                activity.attachmentsList.scrollToPosition(positionStart)
            }
        }
    }

    /**
     * Matches the category string passed to every analytics event on this screen.
     */
    override val screenName = "CommentWrite"
    override val layoutId = R.layout.activity_new_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored presenter keeps the draft and state from before recreation; only when none
        // exists are the intent extras read.
        presenter = PresenterStateManager.restorePresenter(savedInstanceState) as? NewCommentPresenter ?: run {
            val offerId = intent.getIntExtra("offerId", -1)
            val promoBonus = intent.getIntExtra("comment_bonus", 0)
            val commentType = intent.getStringExtra("comment_type") ?: "comment"
            // -1 is the default for a missing "offerId"; without an offer the screen finishes, and
            // the return (allowed because run is inline) leaves onCreate before initViews, so no
            // listener touches the uninitialised presenter.
            if (offerId != -1) {
                bottomNavManager.setOfferId(offerId)
                NewCommentPresenter(offerId, commentType, promoBonus)
            } else {
                finish()
                return
            }
        }
        initViews()
    }

    override fun onResume() {
        super.onResume()
        presenter.bindView(this)
        // Rebinding alone does not redraw; updateView pushes the current presenter state into the
        // freshly bound view.
        presenter.updateView()
    }

    override fun onPause() {
        super.onPause()
        presenter.unbindView()
    }

    /**
     * The presenter writes its own state first and is unbound before the draft is cached and the
     * presenter object is handed to PresenterStateManager. super runs last, so the bundle is
     * complete when the framework stores it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter.saveState(outState)
        presenter.unbindView()
        presenter.saveModelToCache()
        PresenterStateManager.saveState(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate has already restored or created the presenter, so the presenter
        // exists here.
        presenter.restoreState(savedInstanceState)
    }

    override fun onRefresh() {
        super.onRefresh()
        presenter.updateView()
    }

    private fun onCaptchaResult(result: CaptchaActivity.Contract.Result?) {
        if (result != null) {
            presenter.setCaptchaToken(result.captchaToken)
        }
    }

    /**
     * The cast only holds after initViews has set the adapter; calling it earlier throws.
     */
    private fun attachmentsAdapter(): NewCommentAttachmentsAdapter =
        attachmentsList.adapter as NewCommentAttachmentsAdapter

    /**
     * Every text field uses the same pattern: any edit clears that field's error and sends the
     * full text to the presenter, so the presenter always has the latest value without a separate
     * read on submit.
     */
    private fun initViews() {
        setNavigationVisible(false)
        setToolbarVisible(false)
        setBottomBarVisible(false)
        bonusLayout.setOnSafeClickListener {
            analyticsManager.trackEvent("CommentWrite", "commentBonus")
            MainActivity.start(this, Tab.MORE, BonusInfoPageFragment.newInstance("pl_for_reviews"))
        }
        // The rating value is truncated and used as an index into comments_rating_titles; a rating
        // of 4.0 shows entry 4 and sends 4. The array needs an entry for every value the bar can
        // report.
        ratingBar.setOnRatingBarChangeListener { _, rate, _ ->
            ratingTitle.setTextColor(ContextCompat.getColor(this, R.color.black_60))
            val ratingStrings = ratingTitle.resources.getStringArray(R.array.comments_rating_titles)
            ratingTitle.text = ratingStrings[rate.toInt()]
            presenter.setRating2(rate.toInt())
        }
        commentInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                reviewInputLayout.clearError()
                presenter.setComment(s.toString())
            }
        })
        positiveInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                positiveInputLayout.clearError()
                presenter.setPositive2(s.toString())
            }
        })
        negativeInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                negativeInputLayout.clearError()
                presenter.setNegative2(s.toString())
            }
        })
        nameInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                nameInputLayout.clearError()
                presenter.setName2(s.toString())
            }
        })
        emailInput.addTextChangedListener(object : TextWatcherCallbacks {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                emailInputLayout.clearError()
                presenter.setEmail3(s.toString())
            }
        })
        attachmentsList.layoutManager =
            LinearLayoutManager(attachmentsList.context, LinearLayoutManager.HORIZONTAL, false)
        // A tap sends only the position; the presenter resolves which attachment it is.
        val adapter = NewCommentAttachmentsAdapter(object : NewCommentAttachmentsAdapter.Listener {
            override fun onItemClick(position: Int) {
                presenter.onAttachmentClicked(position)
            }
        })
        // Registered before the adapter is attached so the very first inserts already trigger the
        // scroll.
        adapter.registerAdapterDataObserver(AttachmentsObserver(attachmentsList, this))
        attachmentsList.adapter = adapter

        // The video button always opens the picker; the photo button's click handler is instead
        // set by enablePhotoButton or disablePhotoButton.
        addVideoButton.setOnSafeClickListener {
            analyticsManager.trackEvent("CommentWrite", "addUserContent", "video")
            presenter.showAttachmentPicker()
        }
        subscribeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.setSubscribedOnReplies2(isChecked)
        }
        sendButton.setOnSafeClickListener { presenter.validateAndSubmit() }
    }

    private fun commentInputHint(isComment: Boolean) {
        reviewInputLayout.hint = if (isComment) {
            getString(R.string.write_review_your_review)
        } else {
            getString(R.string.write_review_your_question)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_IMAGE_PICKER -> {
                if (resultCode == RESULT_OK) {
                    // A camera app writes the photo to the EXTRA_OUTPUT uri and often returns no
                    // data uri, so a missing intent, a missing uri or the capture action is
                    // treated as a camera shot; otherwise data.data is the chosen gallery image.
                    val isCamera = data == null || data.data == null || data.action == MediaStore.ACTION_IMAGE_CAPTURE
                    analyticsManager.trackEvent("CommentWrite", "loadUserContent", "photo")
                    presenter.onPhotoResult(isCamera, data?.data)
                }
            }
            REQUEST_CODE_CAPTCHA -> {
                if (resultCode == RESULT_OK) {
                    presenter.onCaptchaRequested()
                } else {
                    // Any result other than OK closes the whole screen.
                    finish()
                }
            }
            REQUEST_CODE_ATTACHMENTS -> {
                if (resultCode == RESULT_OK) {
                    val attachments = data?.getParcelableArrayListExtra<NewCommentAttachmentItem>("attachments")
                    attachments?.let { presenter.setAttachments(attachments) }
                }
            }
            // Returning from the settings screen carries no grant result, so the camera permission
            // is checked again directly.
            REQUEST_CODE_PERMISSION_SETTINGS -> {
                if (hasPermission(this, Manifest.permission.CAMERA)) presenter.onAddPhotoRequested()
            }
            else -> Unit
        }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The presenter is asked to continue whatever the grant results are; showImagePicker then
        // checks each permission itself and offers only the sources that are allowed.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            presenter.onAddPhotoRequested()
        }
    }

    override fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * The dialog is kept in a field so that updateProgressDialog and dismissDialog can reach it;
     * both do nothing while it is null.
     */
    override fun showDialogFragment() {
        ProgressDialog.create().also {
            it.show(supportFragmentManager, ProgressDialog::class.java.simpleName)
            dialog = it
        }
    }

    override fun updateProgressDialog(progress: Int, uploaded: Int, total: Int) {
        dialog?.update(progress, uploaded, total)
    }

    override fun showInfoDialog() {
        InfoDialog.show(supportFragmentManager)
    }

    override fun onYoutubeLinkAdded(uri: String) {
        analyticsManager.trackEvent("CommentWrite", "loadUserContent", "video")
        presenter.addYoutubeVideo(uri)
    }

    override fun showCaptcha() {
        captchaLauncher.launch(Unit)
    }

    override fun openAuth() {
        AuthActivity.start(this)
    }

    /**
     * Only the exact string "comment" selects review mode. Any other type gives a question form
     * without rating, positive and negative fields.
     */
    override fun setCommentType(commentType: String) {
        val isComment = commentType == "comment"
        setTitle(if (isComment) R.string.common_leave_comment else R.string.common_question)
        ratingLayout.visibility = if (isComment) View.VISIBLE else View.GONE
        commentInputHint(isComment)
        positiveInputLayout.visibility = if (isComment) View.VISIBLE else View.GONE
        negativeInputLayout.visibility = if (isComment) View.VISIBLE else View.GONE
    }

    /**
     * For example, with two camera apps and one gallery app, the gallery intent is removed from
     * the end and becomes the chooser's main target, and the two camera intents are listed as
     * initial intents. When no source is permitted, or no app matches, nothing opens.
     */
    override fun showImagePicker(uri: Uri?) {
        val intentList = mutableListOf<Intent>()
        // Camera intents need a target uri to write the photo to, so a null uri drops the camera
        // apps even when the permission is held.
        if (hasPermission(this, Manifest.permission.CAMERA) && uri != null) {
            intentList += buildCameraIntents(uri)
        }
        if (hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            intentList += buildGalleryIntents()
        }
        if (intentList.isNotEmpty()) {
            val mainIntent = intentList.removeAt(intentList.size - 1)
            val title = getString(R.string.comments_new_add_photo_popup)
            val chooser = Intent.createChooser(mainIntent, title).apply {
                val extraIntents = intentList.toTypedArray<Parcelable>()
                putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
            }
            startActivityForResult(chooser, REQUEST_CODE_IMAGE_PICKER)
        }
    }

    override fun showAddImageError() {
        showToast(R.string.unable_to_add_image)
    }

    /**
     * The button stays clickable but only shows the limit toast; enablePhotoButton restores the
     * colours and the permission flow.
     */
    override fun disablePhotoButton() {
        val button = addPhotoButton as MaterialButton
        val colorStateList = ContextCompat.getColorStateList(button.context, R.color.black_20)
        button.setIconTint(colorStateList)
        button.setTextColor(colorStateList)
        button.setStrokeColor(ContextCompat.getColorStateList(button.context, R.color.black_10))
        button.setOnSafeClickListener {
            showToast(R.string.write_review_max_image_attachment)
        }
    }

    override fun enablePhotoButton() {
        val button = addPhotoButton as MaterialButton
        // A null tint drops the grey tint set by disablePhotoButton.
        button.setIconTint(null)
        button.setTextColor(ContextCompat.getColorStateList(button.context, R.color.rozetka_green))
        button.setStrokeColor(ContextCompat.getColorStateList(button.context, R.color.black_20))
        button.setOnSafeClickListener {
            analyticsManager.trackEvent("CommentWrite", "addUserContent", "photo")
            // Example: camera never requested and storage denied once with rationale. notGranted
            // holds both and showRationale holds storage, so the second branch shows
            // PermissionDialog and requests nothing. With no rationale, the missing ones are
            // requested. With everything granted, the presenter continues.
            val notGrantedPermissions = permissions.filter { hasPermission(this, it).not() }
            val showRationalePermissions =
                notGrantedPermissions.filter { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
            when {
                notGrantedPermissions.isNotEmpty() && showRationalePermissions.isEmpty() -> {
                    ActivityCompat.requestPermissions(this, notGrantedPermissions.toTypedArray(), REQUEST_CODE_PERMISSIONS)
                }
                showRationalePermissions.isNotEmpty() -> {
                    PermissionDialog.show(supportFragmentManager, showRationalePermissions)
                }
                else -> presenter.onAddPhotoRequested()
            }
        }
    }

    override fun showAddImageExists() {
        showToast(R.string.comments_new_add_image_exist)
    }

    override fun showAddVideoExists() {
        showToast(R.string.comments_new_add_video_exist)
    }

    override fun showReviewRequired() {
        reviewInputLayout.showError(R.string.required_field)
    }

    override fun showRateGood() {
        ratingTitle.text = getString(R.string.write_review_rate_good)
        ratingTitle.setTextColor(getColorCompat(R.color.red))
    }

    /**
     * Zero or a negative bonus hides the bonus block; the text is formatted only when it is shown.
     */
    override fun showBonus(bonus: Int) {
        val hasBonus = bonus > 0
        bonusLayout.visibility = if (hasBonus) View.VISIBLE else View.GONE
        if (hasBonus) bonusText.text = bonus.formatBonus(this)
    }

    override fun hideAttachments() {
        attachmentsList.visibility = View.GONE
    }

    /**
     * Replaces the whole list, for example after FullSizeAttachmentsActivity returns an edited
     * list through REQUEST_CODE_ATTACHMENTS.
     */
    override fun setAttachments(attachments: List<NewCommentAttachmentItem>) {
        attachmentsList.visibility = View.VISIBLE
        attachmentsAdapter().updateItems(attachments)
    }

    /**
     * A rating of 0 means none was given: the bar and its title are left unchanged instead of
     * showing title 0. setText fires the text watchers, so the presenter receives the same values
     * back and the field errors are cleared.
     */
    override fun fillForm(newComment: NewComment) {
        val rating = newComment.rating
        if (rating != 0) {
            ratingBar.rating = rating.toFloat()
            val ratingTitles = resources.getStringArray(R.array.comments_rating_titles)
            ratingTitle.text = ratingTitles[rating]
        }
        commentInput.setText(newComment.comment)
        // Moves the cursor to the end of the restored text.
        commentInput.setSelection(newComment.comment.length)
        positiveInput.setText(newComment.positive)
        positiveInput.setSelection(newComment.positive.length)
        negativeInput.setText(newComment.negative)
        negativeInput.setSelection(newComment.negative.length)

        // Hint animation is switched off around setText so the floating label jumps straight to
        // its final place instead of animating while the form is filled.
        nameInputLayout.isHintAnimationEnabled = false
        nameInput.setText(newComment.name)
        nameInputLayout.isHintAnimationEnabled = true
        emailInputLayout.isHintAnimationEnabled = false
        emailInput.setText(newComment.email)
        emailInputLayout.isHintAnimationEnabled = true

        subscribeCheckBox.isChecked = newComment.isSubscribedOnReplies
    }

    override fun addAttachment(attachment: NewCommentAttachmentItem) {
        attachmentsList.visibility = View.VISIBLE
        // Prepending inserts at position 0, which makes AttachmentsObserver scroll back to the
        // start so the new item is visible.
        attachmentsAdapter().prependItem(attachment)
    }

    override fun showNameRequired() {
        nameInputLayout.showError(R.string.required_field)
    }

    override fun showEmailRequired() {
        emailInputLayout.showError(R.string.required_field)
    }

    override fun showEmailError() {
        emailInputLayout.showError(R.string.common_error_email)
    }

    override fun showEmailTaken() {
        showMessage(this, null, R.string.email_already_taken)
    }

    override fun enableEmailInput() {
        emailInputLayout.isEnabled = true
        emailInput.isFocusable = true
        emailInput.isFocusableInTouchMode = true
    }

    /**
     * Clearing focusable also clears focusable-in-touch-mode, which is why enableEmailInput has to
     * set both flags back.
     */
    override fun disableEmailInput() {
        emailInputLayout.isEnabled = false
        emailInput.isFocusable = false
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, and that closes the screen.
     */
    override fun showErrorDialog(@StringRes message: Int) {
        MaterialAlertDialogBuilder(this)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun showFirstNameRequired() {
        nameInputLayout.showError(R.string.common_error_first_name)
    }

    override fun openFullSizeAttachments(attachments: List<NewCommentAttachmentItem>, position: Int) {
        FullSizeAttachmentsActivity.start(this, attachments, position)
    }

    /**
     * One explicit intent is built per installed camera activity. Each package is granted read and
     * write access to the uri first, because the camera app has to write the photo into this app's
     * uri.
     */
    private fun buildCameraIntents(uri: Uri): MutableList<Intent> {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val cameraList = packageManager.queryIntentActivities(cameraIntent, 0)
        return cameraList.map { info ->
            val packageName = info.activityInfo.packageName
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            Intent(cameraIntent).apply {
                component = ComponentName(packageName, info.activityInfo.name)
                setPackage(packageName)
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }.toMutableList()
    }

    private fun buildGalleryIntents(): MutableList<Intent> {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/gif"))
        }
        val resInfo = packageManager.queryIntentActivities(intent, 0)
        return resInfo.map { info ->
            val packageName = info.activityInfo.packageName
            Intent(intent).apply {
                component = ComponentName(packageName, info.activityInfo.name)
                setPackage(packageName)
            }
        }.toMutableList()
    }

    /**
     * The request codes must differ from one another, because onActivityResult and
     * onRequestPermissionsResult tell the flows apart by code alone.
     */
    companion object {
        private const val REQUEST_CODE_CAPTCHA = 101
        private const val REQUEST_CODE_ATTACHMENTS = 108
        private const val REQUEST_CODE_IMAGE_PICKER = 121
        private const val REQUEST_CODE_PERMISSION_SETTINGS = 250
        private const val REQUEST_CODE_PERMISSIONS = 254

        /**
         * The bonus is passed as a nullable Int; when it is null the screen reads the default 0
         * and the bonus block stays hidden. SINGLE_TOP with CLEAR_TOP reuses an instance already
         * on the task and removes the activities above it, instead of stacking a second form.
         */
        fun start(context: Context, offerId: Int, commentType: String, bonus: Int?) {
            val intent = Intent(context, NewCommentActivity::class.java).apply {
                putExtra("offerId", offerId)
                putExtra("comment_bonus", bonus)
                putExtra("comment_type", commentType)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }
}
