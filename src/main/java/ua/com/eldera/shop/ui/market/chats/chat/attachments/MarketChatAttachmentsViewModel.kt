/*
 * Holds the state of the attachment viewer: the attachments and the starting position read from
 * saved state, plus download results keyed by attachment URL. updateState turns these into
 * ChatAttachmentItem rows and gives each non-image file a download state. Saving a file takes two
 * calls in order: chooseAttachment remembers the attachment and asks the UI for a location, then
 * saveAttachment passes it to DocumentDownloader with that Uri and a MIME type. onDownloaded
 * records the result and rebuilds the rows, and after that openAttachment can emit an OpenFile
 * event.
 */
package ua.com.eldera.shop.ui.market.chats.chat.attachments

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.MutableStateFlow
import ua.com.eldera.shop.client.DocumentDownloader
import ua.com.eldera.shop.model.dto.MarketChatMessage.Attachment
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.ui.market.chats.chat.attachments.ChatAttachmentItem.FileItem
import ua.com.eldera.shop.ui.market.chats.chat.attachments.ChatAttachmentItem.ImageItem
import ua.com.eldera.shop.ui.offer.OfferViewModel

@HiltViewModel
class MarketChatAttachmentsViewModel @Inject constructor(
    private val downloadClient: DocumentDownloader,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    private val uiState = MutableStateFlow(UiState())
    val uiStateLiveData: LiveData<UiState> = uiState.asLiveData()

    /**
     * Maps each attachment URL to its downloaded path; a missing key means not downloaded and an
     * empty string means downloading.
     */
    private val downloadedPaths = HashMap<String, String>()

    private var position = savedStateHandle.get<Int>("position") ?: -1
    /**
     * A missing or differently typed saved value gives an empty list, which makes onActivated
     * close the screen.
     */
    private val attachments =
        (savedStateHandle.get<Any>("attachments") as? Array<Attachment>)?.toList() ?: emptyList()
    private var selectedAttachment: Attachment? = null

    private fun updateState() {
        val items = attachments.map {
            if (it.type == Attachment.Type.IMAGE) {
                ImageItem(it.id, it.url)
            } else {
                val downloadedPath = downloadedPaths[it.url]
                val downloadState = when {
                    downloadedPath == null -> DownloadState.NOT_DOWNLOADED
                    downloadedPath.isEmpty() -> DownloadState.DOWNLOADING
                    else -> DownloadState.DOWNLOADED
                }
                return@map FileItem(it, downloadState)
            }
        }
        // Assigning a copied UiState lets the StateFlow emit whenever position or items differ
        // from the current value.
        uiState.value = uiState.value.copy(position = position, items = items)
    }

    private fun getMimeType(attachment: Attachment): String {
        // Takes the title from its first dot to the end as the extension; with no dot, indexOf
        // gives -1, which is coerced to 0, so the whole title is compared. For example, "scan.png"
        // gives ".png" and then image/png.
        with(attachment.title.substring(attachment.title.indexOf(".").coerceAtLeast(0))) {
            return when (attachment.type) {
                Attachment.Type.IMAGE -> {
                    if (this == ".png") "image/png" else "image/jpeg"
                }
                Attachment.Type.EXCEL ->
                    if (this == ".xls") "application/vnd.ms-excel" else "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                Attachment.Type.PDF -> "application/pdf"
                Attachment.Type.DOC -> when (this) {
                    ".txt" -> "text/plain"
                    ".doc" -> "application/msword"
                    else -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                }
                else -> ""
            }
        }
    }

    /**
     * Does nothing unless chooseAttachment has set selectedAttachment first; uri is the
     * destination the user picked.
     */
    fun saveAttachment(uri: Uri) {
        selectedAttachment?.let {
            downloadClient.downloadDocument(it, uri, getMimeType(it))
        }
    }

    fun openAttachment(id: Int) {
        attachments.firstOrNull { it.id == id }?.let { attachment ->
            val mimeType = getMimeType(attachment)
            // Emits OpenFile only once a path has been recorded for the attachment's URL;
            // otherwise the call is ignored.
            downloadedPaths[attachment.url]?.let { downloadedFile ->
                sendEvent(OpenFile(downloadedFile, mimeType))
            }
        }
    }

    /**
     * Changes position inside the current UiState without emitting a new value, so observers are
     * not notified; a position outside attachments throws when the title is read.
     */
    fun showItemTitle(position: Int) {
        this.position = position
        uiState.value.position = position
        sendEvent(ShowTitle(attachments[position].title))
    }

    override fun onActivated() {
        // Closes the screen when no start position was passed (-1) or there are no attachments.
        if (position != -1 && attachments.isNotEmpty()) updateState() else close()
    }

    fun chooseAttachment(id: Int) {
        attachments.firstOrNull { it.id == id }?.let { attachment ->
            val mimeType = getMimeType(attachment)
            selectedAttachment = attachment
            sendEvent(OfferViewModel.ShowLocationPicker(attachment.title, mimeType))
        }
    }

    /**
     * URLs that match no attachment are ignored; otherwise the path is stored and the rows
     * rebuilt, so a non-empty path turns that file row DOWNLOADED.
     */
    fun onDownloaded(documentUrl: String, destinationUri: String) {
        if (attachments.any { it.url == documentUrl }) {
            downloadedPaths[documentUrl] = destinationUri
            updateState()
        }
    }

    companion object {}

    enum class DownloadState { DOWNLOADED, DOWNLOADING, NOT_DOWNLOADED }

    /**
     * position is a var so that showItemTitle can update it in place.
     */
    data class UiState(
        var position: Int = 0,
        val items: List<ChatAttachmentItem> = emptyList()
    )

    class OpenFile(val filepath: String, val mimeType: String) : BaseViewModel.Event

    data class ShowTitle(val title: String) : BaseViewModel.Event
}
