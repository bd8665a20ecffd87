package ua.com.eldera.shop.ui.market.chats.chat

import android.net.Uri
import kotlinx.coroutines.withContext
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.ui.base.BaseViewModel
import ua.com.eldera.shop.util.ext.notContains

private fun MarketChatViewModel.applyLoadingType(loadingType: BaseViewModel.LoadingType) {
    setLoadingType(loadingType)
}

private fun MarketChatViewModel.resetLoadingType() {
    setLoadingType(BaseViewModel.LoadingType.NONE)
}

private suspend fun MarketChatViewModel.notifyNavigateBack() {
    sendEvent(MarketChatViewModel.NavigateBack)
}

private suspend fun MarketChatViewModel.onAddAttachmentResult(attachmentUris: List<Uri>) {
    // Already attached URIs are dropped; one message covers all duplicates.
    val (newUris, existingUris) = attachmentUris.partition { addedAttachmentUris.notContains(it) }
    if (existingUris.isNotEmpty()) {
        withContext(mainImmediateDispatcher) {
            sendEvent(BaseViewModel.ShowMessage(messageRes = R.string.chat_images_exist))
        }
    }

    // 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly that size is still accepted.
    val maxSize = 20 * 1024 * 1024 // 20MB.
    val (smallUris, largeUris) = newUris.partition { uri -> fileHelper.getSize(uri) <= maxSize }
    if (largeUris.isNotEmpty()) {
        withContext(mainImmediateDispatcher) {
            sendEvent(BaseViewModel.ShowMessage(messageRes = R.string.chat_images_limit))
        }
    }

    // Only new files within the limit are added, even when both messages were shown.
    addedAttachmentUris += smallUris
    updateItems()
    updateAttachmentItems()
}

/**
 * Sorts ascending by created, so older messages come first.
 */
private class CreatedComparator : Comparator<MarketChatMessage> {
    override fun compare(o1: MarketChatMessage, o2: MarketChatMessage): Int {
        return compareValues(o1.created, o2.created)
    }
}
