/*
 * Collects a product review (rating, review text, pros, cons, name, email, reply subscription,
 * photos and video links) and serves as the view for NewCommentPresenter. User edits reach the
 * presenter through listeners installed in bindListeners, and the presenter answers through the
 * NewCommentView methods, which fill the form, show errors and update the attachment list and
 * dialogs. The presenter is restored from saved state or built from the offer_id and comment_bonus
 * extras. It is attached and resumed in onResume, paused in onPause, and paused, released and
 * saved in onSaveInstanceState. Adding a photo goes through runtime permission checks and a
 * chooser that merges camera and gallery apps, and onActivityResult routes each result back to the
 * presenter by request code.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.comments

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
import ua.com.eldera.shop.managers.Analytics
import ua.com.eldera.shop.managers.ErrorLogger
import ua.com.eldera.shop.managers.PresenterStateManager
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.App
import ua.com.eldera.shop.ui.bonus.infopage.BonusInfoPageActivity
import ua.com.eldera.shop.ui.offer.tabcomments.comments.fullsizeattachments.FullSizeAttachmentsActivity
import ua.com.eldera.shop.ui.widget.RatingBarSvg
import ua.com.eldera.shop.utils.common.NumberFormatter
import ua.com.eldera.shop.utils.common.hasPermission
import ua.com.eldera.shop.utils.common.showDialog
import app.ui.ext.clearError
import app.ui.ext.setError
import ua.com.eldera.shop.ui.base.BaseActivity
import ua.com.eldera.shop.ui.permissions.RationaleDialog
import ua.com.eldera.shop.listeners.TextWatcherAdapter

/**
 * Every view property calls findViewById on each read, so nothing is cached and the views can be
 * read only once the content view is set.
 */
class NewCommentActivity :
    BaseActivity(),
    NewCommentView,
    InfoDialog.PickerView {
    // region views
    private val attachmentsRecyclerView: RecyclerView
        get() = findViewById(R.id.new_review_rv_attachments)
    /**
     * This cast works only after bindListeners has installed a NewCommentAttachmentsAdapter;
     * before that the adapter is null and the cast throws.
     */
    private val attachmentsAdapter: NewCommentAttachmentsAdapter
        get() = attachmentsRecyclerView.adapter as NewCommentAttachmentsAdapter
    private val addPhotoButton: Button
        get() = findViewById(R.id.new_review_btn_add_photo)
    private val addVideoButton: Button
        get() = findViewById(R.id.new_review_btn_add_video)
    private val bonusTextView: TextView
        get() = findViewById(R.id.bonus_for_comment_tv_text)
    private val emailEditText: TextInputEditText
        get() = findViewById(R.id.new_review_et_email)
    private val emailInputLayout: TextInputLayout
        get() = findViewById(R.id.new_review_til_email)
    private val bonusLayout: LinearLayout
        get() = findViewById(R.id.bonus_for_comment_ll_layout)
    private val nameEditText: TextInputEditText
        get() = findViewById(R.id.new_review_et_name)
    private val nameInputLayout: TextInputLayout
        get() = findViewById(R.id.new_review_til_name)
    private val negativeEditText: TextInputEditText
        get() = findViewById(R.id.new_review_et_negative)
    private val negativeInputLayout: TextInputLayout
        get() = findViewById(R.id.new_review_til_negative)
    private val positiveEditText: TextInputEditText
        get() = findViewById(R.id.new_review_et_positive)
    private val positiveInputLayout: TextInputLayout
        get() = findViewById(R.id.new_review_til_positive)
    private val ratingBar: RatingBarSvg
        get() = findViewById(R.id.new_review_rb_rating)
    private val ratingTextView: TextView
        get() = findViewById(R.id.new_review_tv_rating_text)
    private val reviewEditText: TextInputEditText
        get() = findViewById(R.id.new_review_et_review)
    private val reviewInputLayout: TextInputLayout
        get() = findViewById(R.id.new_review_til_review)
    private val sendButton: Button
        get() = findViewById(R.id.new_review_btn_send)
    private val subscribeCheckBox: CheckBox
        get() = findViewById(R.id.new_review_cb_subscribe_on_replies)
    // endregion

    private var pickerDialog: PickerDialogFragment? = null

    /**
     * Assigned in onCreate, either restored from the saved Bundle or newly built. Every later
     * lifecycle callback assumes it is set.
     */
    private lateinit var presenter: NewCommentPresenter

    /**
     * The photo button hands off to the presenter only once both permissions are granted.
     * openPhotoChooser checks each permission separately to decide which kinds of intent it
     * offers.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    // region BaseView
    override val analyticsScreenName: String
        get() = "CommentWrite"
    override val layoutId: Int
        get() = R.layout.activity_new_comment
    // endregion

    // region NewCommentView
    override fun addAttachment(attachmentItem: NewCommentAttachmentItem) {
        // The list may have been hidden by hideAttachments, so it is made visible again before the
        // item is appended.
        attachmentsRecyclerView.visibility = View.VISIBLE
        attachmentsAdapter.addItem(attachmentItem)
    }

    override fun addVideoLink(youTubeHref: String) {
        Analytics.trackAddSource("video")
        presenter.onVideoLinkAdded(youTubeHref)
    }

    override fun dismissDialog() {
        pickerDialog?.dismiss()
    }

    override fun disableEmail() {
        emailInputLayout.isEnabled = false
        // setFocusable(false) also clears focusable-in-touch-mode, which is why enableEmail
        // restores both flags.
        emailEditText.isFocusable = false
    }

    override fun enableEmail() {
        emailInputLayout.isEnabled = true
        emailEditText.isFocusable = true
        emailEditText.isFocusableInTouchMode = true
    }

    /**
     * Greys out the button and replaces its listener with one that only shows the attachment limit
     * message. setupPhotoButton undoes both.
     */
    override fun disablePhotoButton() {
        (addPhotoButton as MaterialButton).run {
            val color = ContextCompat.getColorStateList(context, R.color.black_20)
            iconTint = color
            setTextColor(color)
            strokeColor = ContextCompat.getColorStateList(context, R.color.black_10)
            setOnClickListener { showMessage(R.string.write_review_max_image_attachment) }
        }
    }

    override fun fillForm(newComment: NewComment) {
        // rating
        newComment.rating.let {
            // A rating of 0 means none has been chosen, so the bar and title keep their defaults.
            // Otherwise the title is read at the rating's index: a rating of 4 reads element 4 of
            // comments_rating_titles.
            if (it != 0) {
                ratingBar.rating = it.toFloat()
                ratingTextView.text = resources.getStringArray(R.array.comments_rating_titles)[it]
            }
        }
        // texts
        newComment.comment.let {
            // setText fires the watchers from bindListeners, so each filled value is sent back
            // through the presenter setters and clears that field's error. setSelection then puts
            // the cursor at the end of the text.
            reviewEditText.setText(it)
            reviewEditText.setSelection(it.length)
        }
        newComment.positive.let {
            positiveEditText.setText(it)
            positiveEditText.setSelection(it.length)
        }
        newComment.negative.let {
            negativeEditText.setText(it)
            negativeEditText.setSelection(it.length)
        }
        newComment.name.let {
            // Hint animation is switched off while the text is set, so the floating hint snaps
            // into place instead of animating over the filled text.
            nameInputLayout.isHintAnimationEnabled = false
            nameEditText.setText(it)
            nameInputLayout.isHintAnimationEnabled = true
        }
        newComment.email.let {
            emailInputLayout.isHintAnimationEnabled = false
            emailEditText.setText(it)
            emailInputLayout.isHintAnimationEnabled = true
        }
        // Changing the check state also fires the listener, which sends the value back through
        // presenter.setSubscribe.
        subscribeCheckBox.isChecked = newComment.isSubscribedOnReplies
    }

    override fun hideAttachments() {
        attachmentsRecyclerView.visibility = View.GONE
    }

    override fun openAuth() {
        // The result comes back to onActivityResult under REQUEST_AUTH: success notifies the
        // presenter, and anything else closes this screen.
        App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_AUTH)
    }

    override fun openFullSizeAttachments(
        attachmentItems: List<NewCommentAttachmentItem>,
        selectedAttachmentIndex: Int
    ) = FullSizeAttachmentsActivity.start(this, attachmentItems, selectedAttachmentIndex)

    /**
     * Camera intents are offered only with CAMERA permission and a non-null cameraUri. File
     * intents need READ_EXTERNAL_STORAGE. With neither, no intent is built and no chooser is
     * opened.
     */
    override fun openPhotoChooser(cameraUri: Uri?) {
        val intents = mutableListOf<Intent>()
        // Чтение камеры
        if (hasPermission(this, Manifest.permission.CAMERA)) {
            cameraUri?.let { intents.addAll(createCameraIntents(it)) }
        }
        // Чтение файлов
        if (hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            intents.addAll(createFileIntents())
        }
        if (intents.isNotEmpty()) {
            // The chooser takes one target intent and lists the rest as EXTRA_INITIAL_INTENTS.
            // With two camera apps and three file apps, the last file intent becomes the target
            // and the other four are initial intents, so all five apps appear.
            val finalIntent = intents.removeAt(intents.lastIndex)
            val chooserIntent =
                Intent.createChooser(finalIntent, getString(R.string.comments_new_add_photo_popup))
            val extraInitialIntents = intents.toTypedArray<Parcelable>()
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraInitialIntents)
            startActivityForResult(chooserIntent, REQUEST_CODE_FILE)
        }
    }

    /**
     * Intents of every camera app, each allowed to write the photo to [uri]
     */
    private fun createCameraIntents(uri: Uri): List<Intent> {
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Lists every activity that can handle an image capture. The flags value 0 applies no
        // extra match filtering.
        val cameraActivitiesInfo = packageManager.queryIntentActivities(captureIntent, 0)
        return cameraActivitiesInfo.map { info ->
            val packageName = info.activityInfo.packageName
            // Each camera package gets read and write access to the uri, because the camera app
            // saves the full-size photo there through EXTRA_OUTPUT rather than returning it in the
            // result.
            grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            Intent(captureIntent).apply {
                // Pinning the component and package makes each intent open one specific app, so
                // the chooser shows each camera as its own entry.
                component = ComponentName(packageName, info.activityInfo.name)
                setPackage(packageName)
                putExtra(MediaStore.EXTRA_OUTPUT, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
    }

    /**
     * Intents of every app that can pick a jpeg, png or gif image
     */
    private fun createFileIntents(): List<Intent> {
        val fileIntent = Intent(Intent.ACTION_GET_CONTENT)
        fileIntent.type = "image/*"
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png", "image/gif"))
        val fileActivitiesInfo = packageManager.queryIntentActivities(fileIntent, 0)
        return fileActivitiesInfo.map { info ->
            val packageName = info.activityInfo.packageName
            Intent(fileIntent).apply {
                // Each resolved picker is pinned the same way as the camera intents, giving one
                // chooser entry per app.
                component = ComponentName(packageName, info.activityInfo.name)
                setPackage(packageName)
            }
        }
    }

    override fun setupPhotoButton() {
        (addPhotoButton as MaterialButton).run {
            // 1. сбросить стили кнопки
            iconTint = null
            setTextColor(ContextCompat.getColorStateList(context, R.color.rozetka_green))
            strokeColor = ContextCompat.getColorStateList(context, R.color.black_20)
            // 2. прикрепить листенер на кнопку
            // показать сообщение об ошибке
            setOnClickListener { showMessage(R.string.write_review_max_image_attachment) }
            // 3. проверить разрешения
            setOnClickListener {
                Analytics.trackClick("photo")
                val listToCheck = mutableListOf<String>()
                // listToCheck holds only the permissions still missing, and listWhereShowRationale
                // holds the subset for which the system asks for an explanation first.
                permissions.filterTo(listToCheck) { !hasPermission(this@NewCommentActivity, it) }
                val listWhereShowRationale = listToCheck.filter {
                    ActivityCompat.shouldShowRequestPermissionRationale(this@NewCommentActivity, it)
                }
                when {
                    // If permissions are missing but none needs a rationale, they are requested
                    // directly, and the answer arrives in onRequestPermissionsResult. If any needs
                    // a rationale, the dialog is shown instead. With nothing missing, the
                    // presenter starts the add-photo flow. For example, with CAMERA granted and
                    // storage missing without a rationale, only storage is requested.
                    listToCheck.isNotEmpty() && listWhereShowRationale.isEmpty() ->
                        ActivityCompat.requestPermissions(this@NewCommentActivity, listToCheck.toTypedArray(), REQUEST_RATIONALE_CODE)
                    listWhereShowRationale.isNotEmpty() -> RationaleDialog.show(supportFragmentManager, listWhereShowRationale)
                    else -> presenter.onAddPhotoClicked()
                }
            }
        }
    }

    override fun showBonus(bonus: Int) {
        // A bonus of 0 or below hides the whole block. A positive bonus shows it with the
        // formatted number.
        val isVisible = bonus > 0
        bonusLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            bonusTextView.text = NumberFormatter.format(bonus, this@NewCommentActivity)
        }
    }

    override fun showEmailInvalidError() {
        // The error stays on the layout until the email watcher calls clearError on the next edit.
        emailInputLayout.setError(R.string.common_error_email)
    }

    override fun showEmailRequiredError() {
        emailInputLayout.setError(R.string.required_field)
    }

    override fun showEmailTakenError() {
        // Shown as a dialog rather than a field error, so it does not clear when the user edits
        // the email.
        showDialog(message = getString(R.string.email_already_taken))
    }

    override fun showImageExistsError() {
        showMessage(R.string.comments_new_add_image_exist)
    }

    override fun showInfoDialog() = InfoDialog.show(supportFragmentManager)

    override fun showUnableToAddImage() {
        showMessage(R.string.unable_to_add_image)
    }

    override fun showNameInvalidError() {
        nameInputLayout.setError(R.string.common_error_first_name)
    }

    override fun showNameRequiredError() {
        nameInputLayout.setError(R.string.required_field)
    }

    override fun showPickerDialog() {
        // The fragment is kept in pickerDialog so that updatePickerDialog and dismissDialog can
        // reach it later. Both do nothing while it is null.
        PickerDialogFragment.create()
            .apply { show(supportFragmentManager, PickerDialogFragment::class.java.simpleName) }
            .also { pickerDialog = it }
    }

    override fun showVideoExistsError() {
        showMessage(R.string.comments_new_add_video_exist)
    }

    override fun showAttachments(attachmentItems: List<NewCommentAttachmentItem>) {
        attachmentsRecyclerView.visibility = View.VISIBLE
        attachmentsAdapter.setItems(attachmentItems)
    }

    override fun updatePickerDialog(provider: Int, size: Int, maxSize: Int) {
        pickerDialog?.update(provider, size, maxSize)
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // After a return from the system settings, only CAMERA is checked before the presenter
            // is told the permissions are granted.
            REQUEST_PERMISSION_SETTINGS -> {
                if (hasPermission(this, Manifest.permission.CAMERA)) {
                    presenter.onPermissionsGranted()
                }
            }
            // Declining or backing out of authorisation closes the review screen.
            REQUEST_AUTH -> if (resultCode == RESULT_OK) {
                presenter.onAuthorized()
            } else finish()
            REQUEST_CODE_FILE -> if (resultCode == RESULT_OK) {
                // если файл есть в data, то значит мы берем его из галереи или файловой системы, если нет, то это камера
                val isUseCamera = data == null || data.data == null || data.action == MediaStore.ACTION_IMAGE_CAPTURE
                Analytics.trackAddSource("photo")
                presenter.onPhotoReceived(isUseCamera, data?.data)
            }
            REQUEST_SELECTED_ATTACHMENTS -> if (resultCode == RESULT_OK) {
                // A missing extra or one that is not an ArrayList gives null here, and then
                // nothing reaches the presenter.
                val attachmentList = data?.getSerializableExtra("attachments") as? ArrayList<*>
                attachmentList?.let {
                    @Suppress("UNCHECKED_CAST")
                    presenter.onAttachmentsReceived(it as ArrayList<NewCommentAttachmentItem>)
                }
            }
        }
    }

    // region BaseActivity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.write_review_title)
        // A presenter saved by onSaveInstanceState is reused, so a half-written review survives
        // recreation. Otherwise a new one is built from the launch extras.
        presenter = (PresenterStateManager.restore(savedInstanceState) as? NewCommentPresenter)
            ?: run {
                val offerId = intent.getIntExtra("offer_id", -1)
                val comment_bonus = intent.getIntExtra("comment_bonus", 0)
                // Without an offer id the screen cannot work, so it finishes. The return skips
                // bindListeners.
                if (offerId == -1) {
                    finish()
                    return
                }
                ErrorLogger.logOfferId(offerId)
                NewCommentPresenter(offerId, comment_bonus)
            }
        // Binding happens after the presenter exists, because every listener forwards to it.
        bindListeners()
    }

    private fun bindListeners() {
        // информация о бонусах
        bonusLayout.setOnClickListener {
            // Opens the bonus rules page for reviews and records the screen view under the same
            // name as this screen.
            Analytics.trackScreen("CommentWrite")
            BonusInfoPageActivity.start(this, "pl_for_reviews")
        }
        // рейтинг
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            ratingTextView.apply {
                setTextColor(ContextCompat.getColor(this@NewCommentActivity, R.color.black_60))
                // The float rating is truncated, so 3.5 becomes 3. That value indexes the titles
                // and is also what the presenter receives.
                text = resources.getStringArray(R.array.comments_rating_titles)[rating.toInt()]
            }
            presenter.setRating(rating.toInt())
        }
        // отзыв
        reviewEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each edit removes the field's current error before the presenter sees the new
                // text, so stale validation messages vanish while the user types.
                reviewInputLayout.clearError()
                presenter.setReview(s.toString())
            }
        })
        // достоинства
        positiveEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                positiveInputLayout.clearError()
                presenter.setPositive(s.toString())
            }
        })
        // недостатки
        negativeEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                negativeInputLayout.clearError()
                presenter.setNegative(s.toString())
            }
        })
        // имя
        nameEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                nameInputLayout.clearError()
                presenter.setName(s.toString())
            }
        })
        // e-mail
        emailEditText.addTextChangedListener(object : TextWatcherAdapter {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                emailInputLayout.clearError()
                presenter.setEmail(s.toString())
            }
        })
        // прикрепленные изображения и видео
        with(attachmentsRecyclerView) {
            // The attachments scroll horizontally in a single row.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = NewCommentAttachmentsAdapter(
                attachmentRemovedListener = object : NewCommentAttachmentsAdapter.AttachmentRemovedListener {
                    override fun onAttachmentRemoved(position: Int) {
                        // The adapter reports the removed item's position, and the presenter
                        // decides what to remove and then updates the list through the view
                        // methods.
                        presenter.onAttachmentRemoved(
                            position
                        )
                    }
                }
            )
            // Registered before the adapter is attached, so every insertion is seen and the list
            // scrolls to new items.
            adapter.registerAdapterDataObserver(AttachmentsDataObserver(this, this@NewCommentActivity))
            this.adapter = adapter
        }
        // Добавить ссылку на видео
        addVideoButton.setOnClickListener {
            Analytics.trackClick("video")
            presenter.onAddVideoClicked()
        }
        // подписка на уведомления об ответах
        subscribeCheckBox.setOnCheckedChangeListener { _, isChecked ->
            presenter.setSubscribe(isChecked)
        }
        // нажатие на кнопку "отправить"
        sendButton.setOnClickListener { presenter.onSendClicked() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made from the photo button is forwarded to the presenter.
        if (requestCode == REQUEST_RATIONALE_CODE) {
            presenter.onPermissionsGranted()
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter is attached on every resume because onSaveInstanceState releases it, and a
        // restored instance must be bound to the new activity.
        presenter.attach(this)
        presenter.resume()
    }

    override fun onPause() {
        super.onPause()
        // The presenter is paused but stays attached; it is attached again in the next onResume.
        presenter.pause()
    }

    /**
     * Сохраняем отзыв
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter is paused and released before it is stored, and all of this happens before
        // super saves the rest of the state into the same Bundle.
        presenter.pause()
        presenter.release()
        PresenterStateManager.save(presenter, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRetry() {
        super.onRetry()
        // Resuming the presenter re-runs whatever loading it does on resume after the base class
        // handles the retry.
        presenter.resume()
    }

    /**
     * Вывод ошибочного диалога
     * @param message Содержание диалога
     */
    override fun showErrorDialog(@StringRes message: Int) {
        // The dialog cannot be cancelled, so the only way out is OK, which closes the screen.
        MaterialAlertDialogBuilder(this)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok) { _, _ -> finish() }
            .setCancelable(false)
            .create()
            .show()
    }
    // endregion

    private class AttachmentsDataObserver(
        private val view: RecyclerView,
        private val activity: NewCommentActivity
    ) : RecyclerView.AdapterDataObserver() {

        /**
         * Scrolls only when the range starts at the final position, which is the case when one
         * item is appended. With a count of 4 after the insert and positionStart 3, the list
         * scrolls to item 3. With three items inserted from position 2 (count 5), it does not
         * scroll.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // listen for data row insertion and scroll RecyclerView to new item
            val count = view.adapter?.itemCount ?: 0
            when (positionStart) {
                count - 1 -> {
                    activity.attachmentsRecyclerView.scrollToPosition(positionStart)
                }
            }
        }
    }

    companion object Starter {
        /**
         * Each code must be distinct, because onActivityResult tells results apart by these values
         * alone.
         */
        private const val REQUEST_AUTH = 101
        private const val REQUEST_CODE_FILE = 121
        private const val REQUEST_RATIONALE_CODE = 254
        private const val REQUEST_SELECTED_ATTACHMENTS = 108
        private const val REQUEST_PERMISSION_SETTINGS = 250

        fun launch(context: Context, offerId: Int, commentBonus: Int?) {
            Intent(context, NewCommentActivity::class.java).apply {
                putExtra("offer_id", offerId)
                // commentBonus is nullable, and a null or missing value is read back as 0 by
                // getIntExtra in onCreate, which hides the bonus block.
                putExtra("comment_bonus", commentBonus)
                // CLEAR_TOP with SINGLE_TOP closes activities above an existing instance of this
                // screen and reuses it instead of stacking a new one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }.let { context.startActivity(it) }
        }
    }
}
