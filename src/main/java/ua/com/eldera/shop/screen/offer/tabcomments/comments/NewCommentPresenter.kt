/*
 * Drives the form for writing a new comment or question on an offer. Field edits are trimmed into
 * model.newComment, checkAndSend validates them, and addComment submits through model.sendComment,
 * then uploads any image files in batches against the returned comment id. Photo and camera events
 * that arrive while view is null are stored as flags on the model and replayed by updateView once
 * the user is logged in. Captcha and login flows loop back into addComment and updateView through
 * sendCaptcha and onUserChanged, while attachmentItems is the shared list that both photos and
 * videos go into and that limits how many images can be added.
 */
package ua.com.eldera.shop.screen.offer.tabcomments.comments

import android.net.Uri
import android.os.Bundle
import java.io.File
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.api.UploadCallbacks
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.ui.base.BasePresenter

class NewCommentPresenter(offerId: Int, commentType: String, parentId: Int, model: NewCommentModel = NewCommentModel(offerId, commentType, parentId)) : BasePresenter<NewCommentModel, NewCommentView>(model) {

    fun requestCaptcha() {
        // Sets the flag that onUserChanged checks; only while it is true does a user change
        // refresh the email state and the view.
        model.isAuthSuccess = true
    }

    fun sendCaptcha(captcha: String?) {
        // The captcha rides along with the next submit; addComment returns early if a load is
        // already in progress.
        model.newComment.captcha = captcha

        addComment()
    }

    fun photoResult(resultFromCamera: Boolean, resultImageUri: Uri?) {
        // A camera result uses the file prepared by showCameraPhoto and has no Uri; a gallery
        // result resolves its file from the Uri, and a null Uri leaves the previous pair
        // unchanged.
        if (resultFromCamera) model.addedImageUriAndFile = Pair(null, model.cameraOutputFile)
        else resultImageUri?.let { model.addedImageUriAndFile = Pair(it, model.getFileFromUri(it)) }

        // With no view attached the photo is only flagged, and updateView adds it later.
        if (view == null) {
            model.isImageAdded = true
        } else {
            addPhotoAttachment()
        }
    }

    fun imagePropertiesPassed() {
        showCameraPhoto()
    }

    fun showAttachmentDialog() {
        view?.showAttachmentDialog()
    }

    fun clickViewAttachment(position: Int) {
        view?.onClickAttachment(model.attachmentItems, position)
    }

    fun editComment(comment: String) {
        // Trimming makes whitespace-only input count as empty in checkAndSend.
        model.newComment.comment = comment.trim()
    }

    fun editName(name: String) {
        model.newComment.name = name.trim()
    }

    fun editEmail(email: String) {
        model.newComment.email = email.trim()
    }

    fun clickAddPhoto() {
        // Deferred like photoResult: updateView opens the camera once a view and a logged-in user
        // are present.
        if (view == null) {
            model.isAddingImage = true
        } else {
            showCameraPhoto()
        }
    }

    fun changeSubscriptionOnReplies(isSubscribed: Boolean) {
        model.newComment.subscribedOnReplies = isSubscribed
    }

    fun changeRating(rating: Int) {
        model.newComment.rating = rating
    }

    fun changeNegative(negative: String) {
        model.newComment.negative = negative.trim()
    }

    fun changePositive(positive: String) {
        model.newComment.positive = positive.trim()
    }

    fun changeAttachments(attachmentItems: List<NewCommentAttachmentItem>) {
        model.attachmentItems = attachmentItems.toMutableList()
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Only the email flag is kept in the Bundle; the typed fields are not saved here.
        model.isUserHasEmail = savedInstanceState.getBoolean(ARG_USER_HAS_EMAIL)
    }

    fun saveState(outState: Bundle) {
        outState.putBoolean(ARG_USER_HAS_EMAIL, model.isUserHasEmail)
    }

    fun checkAndSend() {
        model.logEvent("CommentWrite", "addReview", "review")
        // Despite its name this collects the fields that failed, and it is joined with commas for
        // logCommentWriteError; empty means every check passed.
        val validFields = mutableListOf<String>()
        val rating = model.newComment.rating
        // Rating is required only for the "comment" type, where 0 means no rating was chosen.
        if (model.commentType == "comment" && rating == 0) {
            view?.showRatingError()
            validFields += "rating"
        }
        val name = model.newComment.name
        // The empty check comes first, so the format error is shown only for a non-empty name.
        when {
            name.isEmpty() -> {
                view?.showNameError()
                validFields += "name"
            }
            !model.isValid("user_name", name) -> {
                view?.showNameError2()
                validFields += "name"
            }
        }
        val email = model.newComment.email
        when {
            email.isEmpty() -> {
                view?.showEmailError()
                validFields += "email"
            }
            !model.isValid("email", email) -> {
                view?.showEmailError2()
                validFields += "email"
            }
        }
        if (model.newComment.comment.isEmpty()) {
            view?.showCommentError()
            validFields += "review"
        }
        if (validFields.isEmpty())
            // Logged-in users submit directly; guests first have their email checked, and
            // submission stops if an account already exists.
            when (model.isUserLoggedIn) {
                true -> addComment()
                false -> checkUserExists(email)
            }
        else {
            view?.showError(R.string.checkout_error_additional_fields)
            model.logCommentWriteError(validFields.joinToString(","))
        }
    }

    fun onAddVideo(youtubeHref: String) {
        addVideo(youtubeHref)
    }

    override fun onUserChanged(user: User) {
        super.onUserChanged(user)
        if (model.isAuthSuccess) {
            // A user with id 0 leaves isAuthSuccess set, so a later user change can still complete
            // the flow.
            if (user.id != 0) {
                model.isAuthSuccess = false
                model.isUserHasEmail = user.email.isNotEmpty()
                removeDisposable()
                updateView()
            }
        }
    }

    override fun updateView() {
        // The form is shown only to logged-in users; everyone else gets the login prompt.
        if (model.isUserLoggedIn) {
            view?.showCommentBonus(model.commentBonus)
            view?.showType(model.commentType)
            // Each pending flag is cleared before its action runs, so a deferred action happens
            // once per request.
            if (model.isAddingImage) {
                model.isAddingImage = false
                showCameraPhoto()
            }
            if (model.isImageAdded) {
                model.isImageAdded = false
                addPhotoAttachment()
            }
            // Name and email are filled from the user only when empty, so text the user typed is
            // kept.
            if (model.newComment.name.isEmpty()) model.newComment.name = model.user.title
            if (model.newComment.email.isEmpty()) model.newComment.email = model.user.email

            view?.showComment(model.newComment)
            if (model.isUserHasEmail) view?.hideEmail()
            else view?.showEmail()

            val attachmentsList = model.attachmentItems
            if (attachmentsList.isEmpty()) {
                view?.showAddAttachment()
                view?.hideAttachments()
            } else {
                // Only image items count toward MAX_ATTACHMENT_COUNT. For example, 9 images plus 3
                // videos gives 9 and keeps the add button, while 10 images hide it.
                val count = attachmentsList.count { it.imageFile != null }
                if (count < MAX_ATTACHMENT_COUNT) view?.showAddAttachment()
                else view?.hideAddAttachment()
                view?.showAttachments(attachmentsList)
            }
        } else {
            view?.showLogin()
        }
    }

    private fun addComment() = launchTask {
        // Prevents a second submit while one is still running.
        if (isLoadDataInProgress) return@launchTask

        addDisposable()
        val imageFilesList = model.attachmentItems
        val imageFilesCount = imageFilesList.count { it.imageFile != null }
        // Tells the server whether image uploads will follow this comment.
        model.newComment.hasMoreAttachments = imageFilesCount > 0
        val commentResponse = model.sendComment(model.newComment)
        removeDisposable()
        when (commentResponse) {
            is ApiResult2.Success -> {
                // The id of the first returned record is the target for the image uploads.
                val addedCommentId = commentResponse.data.records.first().id
                if (imageFilesCount == 0) handleSubmitResult(false)
                else {
                    // One UploadListener is shared by every batch, so its progress numbering
                    // continues across batches.
                    val imageAttachmentsList = model.getImageFileBatches()
                    view?.showProgressImages()
                    val uploadListener = UploadListener(imageFilesCount)
                    addCommentAttachmentsBatch(addedCommentId, imageAttachmentsList, uploadListener)
                }
            }
            is ApiResult2.Error -> {
                // 1305: a captcha has to be solved before the comment is accepted
                if (commentResponse.code == 1305) view?.showCaptcha()
                else {
                    if (commentResponse.message.isNotEmpty()) showError(commentResponse.message)
                    else showError(R.string.request_failure)
                }
            }
            is ApiResult2.ConnectionError -> showEmpty()
        }
    }

    private fun addCommentAttachmentsBatch(commentId: Int, imageAttachmentBatches: ArrayList<ArrayList<File>>, uploadListener: UploadListener) = launchTask {
        addDisposable()
        // Batches are taken from the front, and removeAt(0) throws if the list is empty. Each
        // success starts the next call, so 3 batches upload with hasMoreFiles true, true, false
        // and then call handleSubmitResult(true).
        val batch = imageAttachmentBatches.removeAt(0)
        val hasMoreFiles = imageAttachmentBatches.isNotEmpty()
        val result = model.uploadCommentImages(commentId, hasMoreFiles, batch, uploadListener)
        removeDisposable()
        when (result) {
            is ApiResult2.Success -> {
                if (hasMoreFiles) addCommentAttachmentsBatch(commentId, imageAttachmentBatches, uploadListener)
                else handleSubmitResult(true)
            }
            is ApiResult2.Error -> {
                if (result.message.isNotEmpty()) showError(result.message)
                else showError(R.string.request_failure)
                view?.hideProgress()
                // On failure the upload counter is reset, as handleSubmitResult does on
                // completion.
                model.uploadedFilesCount = 0
            }
            is ApiResult2.ConnectionError -> {
                showEmpty()
                view?.hideProgress()
                model.uploadedFilesCount = 0
            }
        }
    }

    private inner class UploadListener(private val imagesCount: Int) : UploadCallbacks.Listener {
        /**
         * Each onFinish increments this, and onProgress reports batchIndex + 1 out of imagesCount;
         * after two onFinish calls, progress reads file 3 of imagesCount.
         */
        private var batchIndex: Int = 0

        override fun onProgress(count: Int) {
            val filesCount = batchIndex + 1
            view?.onProgress(count, filesCount, imagesCount)
        }

        override fun onError() {
            showError(R.string.common_error)
        }

        override fun onFinish() {
            batchIndex++
        }
    }

    private fun addVideo(youtubeHref: String) = launchTask {
        when (val resultAttachment = model.uploadAttachment(youtubeHref)) {
            is ApiResult2.Success -> {
                val videoAttachment = resultAttachment.data
                // Duplicate detection below relies on how NewCommentAttachmentItem compares for
                // equality.
                val newAttachmentItem = NewCommentAttachmentItem(model.currentTime, videoAttachment, null, null)
                val attachmentsList = model.attachmentItems
                if (attachmentsList.contains(newAttachmentItem)) view?.showVideoAlreadyAdded()
                else {
                    model.newComment.videoUrls.add(videoAttachment.href)
                    // Videos are inserted at the front of the list, while photos are appended at
                    // the end.
                    attachmentsList.add(0, newAttachmentItem)
                    view?.addAttachment(newAttachmentItem)
                }
            }
            is ApiResult2.Error -> showError(R.string.request_failure)
            is ApiResult2.ConnectionError -> showEmpty()
        }
    }

    private fun addPhotoAttachment() {
        val addedImageUriAndFile = model.addedImageUriAndFile
        val addedImageUri = addedImageUriAndFile.first
        val addedImageFile = addedImageUriAndFile.second
        if (addedImageFile == null) view?.showCannotAddPhoto()
        else {
            val attachmentItemList = model.attachmentItems
            // Duplicates are detected by Uri only; camera photos have a null Uri and are never
            // reported as already added.
            val isUriContains = addedImageUri?.let { uri -> attachmentItemList.any { it.imageUri?.let { previousUri -> previousUri == uri } == true } } ?: false
            if (isUriContains) view?.showPhotoAlreadyAdded()
            else {
                val newImageAttachment = NewCommentAttachmentItem(model.currentTime, null, addedImageFile, addedImageUri)
                model.attachmentItems.add(newImageAttachment)
                view?.addAttachment(newImageAttachment)
            }
        }
    }

    private fun showCameraPhoto() {
        // When no temp file can be created, the camera is not opened and nothing is shown.
        val imageFile = model.createTempImageFile()
        if (imageFile != null) {
            // Kept on the model so photoResult can pick up the file when the camera returns.
            model.cameraOutputFile = imageFile
            val imageUri = model.getUriFromFile(imageFile)
            view?.showCameraPhoto(imageUri)
        }
    }

    private fun checkUserExists(email: String) = launchTask {
        if (isLoadDataInProgress) return@launchTask

        addDisposable()
        val checkUserResult = model.checkUserExists(email)
        removeDisposable()
        when (checkUserResult) {
            is ApiResult2.Success -> {
                // No record at all is treated as no existing user, and the comment is submitted.
                val isUserExit = checkUserResult.data.records.firstOrNull()
                if (isUserExit?.isUserExist == true) view?.showUserAlreadyRegistered()
                else addComment()
            }
            is ApiResult2.Error -> {
                if (checkUserResult.message.isEmpty()) showError(R.string.request_failure)
                else showError(checkUserResult.message)
            }
            is ApiResult2.ConnectionError -> showEmpty()
        }
    }

    private fun handleSubmitResult(isSuccess: Boolean) {
        // A true result comes only after image uploads and picks the moderation messages; false
        // means no images were sent. Progress is hidden only on true because it is shown only
        // while images upload.
        model.uploadedFilesCount = 0
        if (isSuccess) {
            view?.hideProgress()
        }
        val msgId =
            if (isSuccess) {
                when (model.commentType) {
                    "comment" -> R.string.new_comment_success_moderation
                    else -> R.string.new_comment_question_success_moderation
                }
            } else {
                when (model.commentType) {
                    "comment" -> R.string.new_comment_success
                    else -> R.string.new_comment_question_success
                }
            }
        view?.showSuccess(msgId)
    }

    companion object {
        private const val ARG_USER_HAS_EMAIL = "arg_user_has_email"

        /**
         * Upper limit on image attachments checked in updateView; videos are not counted.
         */
        internal const val MAX_ATTACHMENT_COUNT = 10
    }
}
