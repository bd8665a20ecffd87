/*
 * Collects a comment or review for one offer and submits it, together with photo and video
 * attachments. The text fields, rating and video links all go into one mutable NewComment draft.
 * Attachments are kept in a list that feeds both the attachment strip in UiState and the full-size
 * viewer state. On submit, the draft is validated and posted first. Only after that are the photos
 * compressed, split into size-limited batches and uploaded one request after another, with
 * progress coming from the upload listener. Navigation, dialogs and messages reach the screen as
 * events.
 */
package ua.com.eldera.shop.ui.offer.tabcomments.new_comment

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.upload.FileRequestBody
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult2
import ua.com.eldera.shop.manager.ConfigurationsManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.Attachment
import ua.com.eldera.shop.model.dto.NewComment
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.auth.AuthViewModel
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.offer.tabcomments.AttachmentListItem
import ua.com.eldera.shop.ui.util.helper.FileHelper
import app.ui.views.ValidationErrors

@HiltViewModel
class NewCommentViewModel @Inject constructor(
    private val userManager: UserManager,
    private val apiRepository: ApiRepository,
    private val configurationsManager: ConfigurationsManager,
    private val fileHelper: FileHelper,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {
    /**
     * Read from the saved navigation arguments; it falls back to -1 when missing, and init closes
     * the screen in that case.
     */
    private val offerId = savedStateHandle["offer_id"] ?: -1
    /**
     * This is the single draft that every on…Changed setter writes into. UiState also holds this
     * same instance, so field edits are not copied into UiState one by one.
     */
    private val newComment = NewComment()
    /**
     * Newest attachments come first, because addAttachment inserts at index 0. Photo entries carry
     * imageFile and video entries carry video; most counts below test imageFile to count only
     * photos.
     */
    private val attachments = ArrayList<NewAttachment>()
    private val uiStateFlow = MutableStateFlow(UiState(newComment))
    val uiState = uiStateFlow.asLiveData()
    private var offer: Offer? = null
    /**
     * Holds the timestamp of the attachment being cropped; editPhoto sets it and savePhotoEdit
     * reads it to find the entry to replace.
     */
    private var editingTimestamp = -1
    /**
     * The cache file that the camera or the crop screen writes into. onTakePhotoClick and
     * editPhoto replace it, and onPhotoCaptured and savePhotoEdit consume it.
     */
    private var photoFile: File? = null
    /**
     * Lets the auth screen be shown only once: if the screen is activated again while still logged
     * out, it closes instead.
     */
    private var authShown = false
    private val fullSizeStateFlow = MutableStateFlow(FullSizeAttachmentsUiState())
    val fullSizeState = fullSizeStateFlow.asLiveData()
    private val mutableUploadingProgress = MutableLiveData(PhotoUploadingProgress())
    val uploadingProgress: LiveData<PhotoUploadingProgress> = mutableUploadingProgress
    /**
     * Counts the files finished in the current upload run; it is reset to 0 on upload errors and
     * in showSaveError.
     */
    private var uploadedFileCount = 0
    /**
     * Turns per-file progress into "file N of M". For example, after 2 of 5 photos have finished,
     * the third file reports progress as file 3 of 5.
     */
    private val attachmentUploadListener = object : FileRequestBody.ProgressListener {
        override fun onProgress(progress: Int) {
            mutableUploadingProgress.value = PhotoUploadingProgress(
                progress,
                uploadedFileCount + 1,
                attachments.count { it.imageFile != null }
            )
        }

        // Moves the file number shown by onProgress forward to the next file.
        override fun onFinish() {
            uploadedFileCount++
        }

        override fun onError() = showMessageRes(R.string.error_file_upload)
    }

    init {
        // Defaults to "comment". Any other value takes the review branches in showSaveError and
        // skips the rating check in validateComment.
        val commentType = savedStateHandle.get<String>("comment_type") ?: "comment"
        with(newComment) {
            this.offerId = this@NewCommentViewModel.offerId
            this.type = commentType
            name = userManager.user.title
            email = userManager.user.email
            subscribedOnReplies = configurationsManager.debugFlag
        }
        // close() does not stop the rest of init, so the user subscription below is still set up.
        if (offerId == -1) close()

        // Whenever a logged-in user (id not 0) is emitted, fills in name and email only if they
        // are still empty, so values the user typed are kept.
        userManager.userStateFlow
            .onEach { user ->
                Logger.debug("#=# onUserChanged %s", user.id)
                if (user.id != 0) {
                    if (newComment.name.isEmpty()) {
                        newComment.name = userManager.user.title
                    }
                    if (newComment.email.isEmpty()) {
                        newComment.email = userManager.user.email
                    }
                    updateUiState()
                }

            }.launchIn(viewModelScope)
    }

    /**
     * Runs each time the screen becomes active. A logged-in user gets the offer loaded once, and
     * later activations only refresh the state.
     */
    override fun onActivated() {
        if (userManager.isLogged()) {
            authShown = false
            if (offer == null) {
                loadOfferInfo()
            } else {
                updateUiState()
            }
        } else if (!authShown) {
            authShown = true
            sendEvent(ShowAuth())
        } else {
            close()
        }
    }

    fun onPickImageClick() {
        sendEvent(PickImageEvent())
    }

    /**
     * If the cache file cannot be created, no camera event is sent and photoFile becomes null. A
     * later onPhotoCaptured then reports error_no_file.
     */
    fun onTakePhotoClick() {
        val file = fileHelper.createCacheFile(".jpeg")
        photoFile = file
        if (file != null) {
            val uri = fileHelper.getUriForFile(file)
            sendEvent(TakePhotoEvent(uri))
        }
    }

    fun onBackClick() {
        sendEvent(NavigateBackEvent)
    }

    fun onAttachmentClick(position: Int) {
        fullSizeStateFlow.update { FullSizeAttachmentsUiState(position, fullSizeItems()) }
        sendEvent(ShowFullSizeEvent)
    }

    fun onOfferClick() {
        sendEvent(OpenOfferEvent(offerId))
    }

    fun onAddVideoClick() {
        sendEvent(ShowAddVideoEvent)
    }

    /**
     * Adds the captured photo unless an attachment with the same non-null uri is already present.
     */
    fun onPhotoCaptured(uri: Uri?) {
        if (photoFile == null) showMessageRes(R.string.error_no_file)
        else if (attachments.any { it.imageUri != null && it.imageUri == uri }) {
            showMessageRes(R.string.attachment_added)
        } else {
            addAttachment(NewAttachment(imageFile = photoFile, imageUri = uri))
        }
    }

    fun onSubscribedChanged(checked: Boolean) {
        newComment.subscribedOnReplies = checked
    }

    fun onCaptchaResult(token: String, client: String) {
        newComment.captcha = token
        newComment.recaptchaClient = client
        submitComment()
    }

    fun onTextChanged(comment: String) {
        newComment.text = comment.trim()
    }

    /**
     * Works only on photo attachments. The crop result goes to a fresh cache file, and
     * savePhotoEdit swaps that file into the entry with editingTimestamp.
     */
    fun editPhoto(timestamp: Int) {
        val attachment = attachments.firstOrNull { it.timestamp == timestamp } ?: return
        val sourceFile = attachment.imageFile ?: return
        editingTimestamp = timestamp
        photoFile = fileHelper.createCacheFile(".jpeg")
        val destinationFile = photoFile ?: return
        val destinationUri = fileHelper.getUriForFile(destinationFile)
        val sourceUri = fileHelper.getUriForFile(sourceFile)
        if (sourceUri != null && destinationUri != null) {
            sendEvent(CropPhotoEvent(sourceUri, destinationUri))
        }
    }

    /**
     * First removes the matching videos' links from the draft's videoUrls, then removes every
     * attachment with this timestamp, then refreshes both the viewer and the form state.
     */
    fun removeAttachment(timestamp: Int) {
        attachments.filter { it.timestamp == timestamp }.forEach { removed ->
            removed.video?.let { newComment.videoUrls -= it.href }
        }
        attachments.removeAll {
            it.timestamp == timestamp
        }
        fullSizeStateFlow.update { it.copy(items = fullSizeItems()) }
        updateUiState()
    }

    fun onEmailChanged(email: String) {
        newComment.email = email.trim()
    }

    /**
     * Limits the batch to the free photo slots. For example, with 7 photos already attached and 5
     * picked, freeSlots is 3: the limit message is shown and only the first 3 uris are processed.
     * Each uri is copied to a file before the duplicate check runs.
     */
    fun addPhotos(imageUris: List<Uri>) {
        // at most 10 photos per comment
        var freeSlots = 10 - attachments.count { it.imageFile != null }
        if (imageUris.size > freeSlots) {
            showMessageRes(R.string.cant_add_more_photos)
        }
        for (uri in imageUris.take(freeSlots)) {
            val file = fileHelper.copyUriToFile(uri)
            if (file == null) {
                showMessageRes(R.string.error_no_file)
            } else if (attachments.any { it.imageUri != null && it.imageUri == uri }) {
                showMessageRes(R.string.attachment_added)
            } else {
                addAttachment(NewAttachment(imageFile = file, imageUri = uri))
            }
        }
    }

    /**
     * Completes a crop started by editPhoto by pointing the edited attachment at the new file. If
     * no entry matches editingTimestamp, nothing is replaced, but both states are still refreshed.
     */
    fun savePhotoEdit() {
        val file = photoFile ?: run {
            showMessageRes(R.string.error_no_file_saved)
            return
        }
        attachments.firstOrNull { it.timestamp == editingTimestamp }?.imageFile = file
        fullSizeStateFlow.update { it.copy(items = fullSizeItems()) }
        uiStateFlow.update { it.copy(attachmentsItems = attachmentItems()) }
    }

    fun onNameChanged(name: String) {
        newComment.name = name.trim()
    }

    fun onNegativeChanged(negative: String) {
        newComment.negative = negative.trim()
    }

    fun onPositiveChanged(positive: String) {
        newComment.positive = positive.trim()
    }

    fun onMarkChanged(mark: Int) {
        newComment.mark = mark
    }

    fun openCommentsRules() {
        // Opens the comment rules page by its fixed page key.
        sendEvent(ShowPageFragment("kommentarii_otzivy"))
    }

    /**
     * Also called from onCaptchaResult once the captcha token and client have been stored in the
     * draft.
     */
    fun submitComment() {
        if (validateComment()) saveComment()
    }

    fun onSubscribedOnRepliesChanged(checked: Boolean) {
        newComment.subscribedOnReplies = checked
    }

    /**
     * Resolves the link on the server while showing blocking loading. A video is a duplicate when
     * its sourceId matches an existing entry; photo entries have a null sourceId. New videos are
     * sent as href links inside the draft rather than as uploaded files.
     */
    fun addYouTubeVideo(url: String) {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val result = apiRepository.getVideoInfoByURL(url)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val video = result.data
                    val attachment = NewAttachment(video = video)
                    if (attachments.any { it.video?.sourceId == attachment.video?.sourceId }) {
                        showMessageRes(R.string.video_already_added)
                    } else {
                        newComment.videoUrls += video.href
                        addAttachment(attachment)
                    }
                }
                is ApiResult2.NetworkError -> showMessageRes(R.string.bad_connection_info)
                is ApiResult2.Error -> showMessageRes(R.string.error_fill_all_review_fields)
            }
        }
    }

    /**
     * Progress for the upload overlay: percent of the current file, the 1-based number of that
     * file, and the total number of photos.
     */
    data class PhotoUploadingProgress(
        var percent: Int = 0,
        var uploadingFileNumber: Int = 0,
        var totalPhotoCount: Int = 0
    )

    class ShowMessageEvent(val messageRes: Int, val message: String?, val offerId: Int) : Event
    object CommentSavedEvent : Event
    class TakePhotoEvent(val uri: Uri?) : Event
    class PickImageEvent : Event
    object ShowFullSizeEvent : Event
    class CropPhotoEvent(val originalFileUri: Uri, val outputFileUri: Uri) : Event
    object ShowAddVideoEvent : Event
    object NavigateBackEvent : Event
    class OpenOfferEvent(val offerId: Int) : Event

    /**
     * timestamp is the key used by the edit, remove and viewer code. It is the current
     * milliseconds truncated to Int.
     */
    data class NewAttachment(
        val timestamp: Int = System.currentTimeMillis().toInt(),
        val video: Attachment? = null,
        var imageFile: File? = null,
        val imageUri: Uri? = null
    )

    data class FullSizeAttachmentsUiState(
        val position: Int = 0,
        var items: List<NewCommentItem> = emptyList()
    )

    /**
     * Uploads one batch per call and calls itself for the next batch, sharing one list that
     * shrinks on every call. With 3 batches, the first two calls send hasMoreBatches true, and the
     * third sends false and then ends in showSaveError(true, …).
     */
    private fun addCommentAttachmentsBatch(
        commentId: Int,
        commentStatus: String?,
        imageAttachmentBatches: ArrayList<ArrayList<File>>
    ) {
        viewModelScope.launch {
            // Each call consumes the head of the shared list; an empty list is reported as an
            // attachment upload failure. hasMoreBatches tells the server whether more requests
            // follow for this comment.
            val filesBatch = imageAttachmentBatches.removeFirstOrNull() ?: run {
                showSaveError(true, commentStatus)
                return@launch
            }
            val hasMoreBatches = imageAttachmentBatches.isNotEmpty()
            val result = apiRepository.addCommentAttachments(
                commentId,
                hasMoreBatches,
                filesBatch,
                attachmentUploadListener
            )
            // Clears the loading indicator that saveComment set, once this request has finished.
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    if (hasMoreBatches) {
                        addCommentAttachmentsBatch(commentId, commentStatus, imageAttachmentBatches)
                    } else {
                        showSaveError(true, commentStatus)
                    }
                }
                is ApiResult2.Error -> {
                    val message = result.message
                    if (message.isEmpty()) {
                        showMessageRes(R.string.error_fill_all_review_fields)
                    } else {
                        showMessage(message)
                    }
                    uploadedFileCount = 0
                    mutableUploadingProgress.value = PhotoUploadingProgress()
                }
                is ApiResult2.NetworkError -> {
                    mutableUploadingProgress.value = PhotoUploadingProgress()
                    errorType = ErrorType.BAD_CONNECTION
                    uploadedFileCount = 0
                }
            }
        }
    }

    /**
     * Resets the upload counters. It then picks one of four messages from two inputs, whether
     * attachments exist and whether the type is "comment", and sends it with the server status and
     * offerId.
     */
    private fun showSaveError(hasAttachments: Boolean, status: String?) {
        uploadedFileCount = 0
        if (hasAttachments) {
            mutableUploadingProgress.value = PhotoUploadingProgress()
        }
        val messageRes = if (hasAttachments) {
            if (newComment.type == "comment") {
                R.string.comment_save_error_fail_upload_attachments
            } else {
                R.string.review_save_error_fail_upload_attachments
            }
        } else {
            if (newComment.type == "comment") {
                R.string.comment_save_error_no_attachments
            } else {
                R.string.review_save_error_no_attachments
            }
        }
        sendEvent(ShowMessageEvent(messageRes, status, offerId))
    }

    /**
     * Inserting at the front keeps the newest attachment first in every list built from
     * attachments.
     */
    private fun addAttachment(attachment: NewAttachment) {
        attachments.add(0, attachment)
        updateUiState()
    }

    /**
     * Entries with a video sourceId become video items; every other entry, including a video
     * without a sourceId, becomes a photo item.
     */
    private fun fullSizeItems(): List<NewCommentItem> {
        return attachments.map { attachment ->
            if (attachment.video?.sourceId == null) {
                NewCommentItem.PhotoItem(attachment.timestamp, attachment.imageFile)
            } else {
                NewCommentItem.VideoItem(attachment.timestamp, attachment.video)
            }
        }
    }

    /**
     * The strip uses the timestamp as the item id. It shows the local file path for photos and the
     * server preview image for videos.
     */
    private fun attachmentItems(): List<AttachmentListItem> {
        return attachments.map {
            AttachmentListItem.ImageAttachmentItem(
                Attachment(
                    id = it.timestamp,
                    previewImage = it.imageFile?.path ?: it.video?.previewImage.orEmpty(),
                    sourceId = it.video?.sourceId
                )
            )
        }
    }

    /**
     * Sends the user's chosen locality if set, otherwise the default locality, so the offer is
     * requested for that city.
     */
    private fun loadOfferInfo() {
        viewModelScope.launch {
            loadingType = LoadingType.NON_BLOCKING
            val mdmId = (userManager.user.localityAddress ?: userManager.user.defaultLocalityAddress)?.mdmId
            val result = apiRepository.offer(offerId, cityMdmId = mdmId)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    offer = result.data.record
                    // An empty record in a successful response closes the screen.
                    if (offer == null) close() else updateUiState()
                }
                is ApiResult2.NetworkError -> showMessageRes(R.string.bad_connection_info)
                is ApiResult2.Error -> showMessageRes(R.string.error_fill_all_review_fields)
            }
        }
    }

    /**
     * hasMoreAttachments tells the server that photo uploads will follow; videos are already in
     * videoUrls. Photos are only uploaded after the comment exists, because the batches need the
     * returned comment id.
     */
    private fun saveComment() {
        viewModelScope.launch {
            loadingType = LoadingType.BLOCKING
            val imageAttachmentsCount = attachments.count { it.imageFile != null }
            val hasImageAttachments = imageAttachmentsCount > 0
            newComment.hasMoreAttachments = hasImageAttachments
            val result = apiRepository.addComment(newComment)
            loadingType = LoadingType.NONE
            when (result) {
                is ApiResult2.Success -> {
                    val comment = result.data.records.first()
                    if (hasImageAttachments) {
                        val imageFileBatches = getImageFileBatches()
                        mutableUploadingProgress.value = PhotoUploadingProgress(
                            totalPhotoCount = imageAttachmentsCount
                        )
                        // CommentSavedEvent is sent before the uploads start, while the progress
                        // value starts at 0 of the photo count.
                        sendEvent(CommentSavedEvent)
                        addCommentAttachmentsBatch(comment.id, comment.status, imageFileBatches)
                    } else {
                        // With no photos, the message still depends on whether any video link was
                        // attached.
                        showSaveError(attachments.any { it.video != null }, comment.status)
                    }
                }
                is ApiResult2.Error -> {
                    val message = result.message
                    // This error code is routed to the captcha screen instead of showing a message.
                    if (result.code == 1305) {
                        sendEvent(AuthViewModel.ShowCaptcha())
                    } else if (message.isNotEmpty()) {
                        showMessage(message)
                    } else {
                        showMessageRes(R.string.error_fill_all_review_fields)
                    }
                }
                is ApiResult2.NetworkError -> errorType = ErrorType.BAD_CONNECTION
            }
        }
    }

    /**
     * Rebuilds every derived field from the current user, offer, draft and attachments. The bonus
     * is 0 unless the offer has a loyalty program and loyalty is active.
     */
    private fun updateUiState() {
        val user = userManager.user
        val userHasEmail = user.email.isNotEmpty()
        // The 10-photo limit here matches the free-slot count in addPhotos.
        val canAddPhoto = attachments.count { it.imageFile != null } < 10
        val bonus = offer?.programLoyalty?.let { programLoyalty ->
            programLoyalty.commentBonus.takeIf { configurationsManager.isLoyaltyActive() }
        } ?: 0
        uiStateFlow.update {
            it.copy(
                commentBonus = bonus,
                offerImage = offer?.image.orEmpty(),
                offerTitle = offer?.title.orEmpty(),
                userTitle = newComment.name,
                userEmail = newComment.email,
                userHasEmail = userHasEmail,
                enableAddPhoto = canAddPhoto,
                attachmentsItems = attachmentItems()
            )
        }
    }

    /**
     * Collects every failing field before reporting, so the form can mark them all at once. A
     * rating is required only for type "comment", and the text may be empty if there is any
     * attachment.
     */
    private fun validateComment(): Boolean {
        with(ValidationErrors()) {
            if (newComment.type == "comment" && newComment.mark == 0) {
                add("rating")
            }
            if (!configurationsManager.validatePattern("user_name", newComment.name)) {
                add("title")
            }
            if (!configurationsManager.validatePattern("email", newComment.email)) {
                add("email")
            }
            if (newComment.text.isEmpty() && attachments.isEmpty()) {
                add("review")
            }
            // With testFlag set, the subscribedOnReplies checkbox doubles as the terms-acceptance
            // check.
            if (configurationsManager.testFlag && !newComment.subscribedOnReplies) {
                add("accept_terms")
            }
            if (!isValid()) {
                showMessageRes(R.string.errors_in_form)
                sendEvent(ShowErrors(this))
            }
            return isValid()
        }
    }

    /**
     * Runs on the Default dispatcher because compression and file size reads block.
     */
    suspend fun getImageFileBatches(): ArrayList<ArrayList<File>> = withContext(Dispatchers.Default) {
        val imageFiles = attachments
            .mapNotNull(NewAttachment::imageFile)
            .mapNotNull { f ->
                // compress until the photo is smaller than 5 MB
                var file: File? = f
                // Files for which compressImage returns null are dropped by the mapNotNull.
                while (file != null && file.length() >= 5242880L) {
                    file = fileHelper.compressImage(file)
                }
                file
            }
        // Fills batches greedily in attachment order. For example, four 4 MB files give running
        // sums of 4, 8 and 12 MB in the first batch; the fourth would make 16 MB, so it starts a
        // new batch and the sum restarts at 4 MB.
        var currentSize = 0L
        val batches = ArrayList<ArrayList<File>>()
        for (file in imageFiles) {
            currentSize += file.length()
            // one upload request carries at most 15 MB
            if (currentSize > 15728640L) {
                batches += arrayListOf(file)
                currentSize = file.length()
            } else {
                // For the first file, batches is still empty, so lastOrNull is null and a new
                // batch is created.
                batches.lastOrNull()?.apply { add(file) } ?: batches.add(arrayListOf(file))
            }
        }
        return@withContext batches
    }

    /**
     * The form state the screen renders. newComment is the live draft instance, and the other
     * fields are recomputed by updateUiState.
     */
    data class UiState(
        val newComment: NewComment,
        val commentBonus: Int = 0,
        val offerImage: String = "",
        val offerTitle: String = "",
        val userEmail: String = "",
        val userTitle: String = "",
        var userHasEmail: Boolean = true,
        var enableAddPhoto: Boolean = true,
        val attachmentsItems: List<AttachmentListItem> = emptyList()
    )
}
