/*
 * Holds the state of one market chat screen and wraps its storage and network access. The state is
 * the chat id, the offer and seller info, and messages kept as a list of message lists. Drafts are
 * stored as a single JSON pair of chat id and text under one preference key, so saving a draft for
 * one chat replaces the draft of any other. The send and load calls suspend and return ApiResult.
 */
package ua.com.eldera.shop.ui.market.chats.chat

import com.google.gson.reflect.TypeToken
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.sendMarketChatMessage
import ua.com.eldera.shop.api.v2.model.base.toApiResult
import ua.com.eldera.shop.api.v2.model.results.GetChatResult
import ua.com.eldera.shop.api.v2.retail.RetailApiRepository
import ua.com.eldera.shop.model.dto.MarketChatMessage
import ua.com.eldera.shop.manager.PreferencesManager
import ua.com.eldera.shop.ui.base.BaseModel
import ua.com.eldera.shop.utils.GsonHolder
import java.util.Locale

class MarketChatModel(var chatId: Int) : BaseModel() {

    val locale: Locale
        get() = Locale.getDefault()

    val draft: Pair<Int, String>?
        get() {
            val json = PreferencesManager.instance.getString(KEY_DRAFT_BY_CHAT_ID, "")
            // The preference is read and parsed on every access. The stored chat id travels with
            // the text, so callers must compare it with their chat.
            return GsonHolder.instance.fromJson<Pair<Int, String>>(json, DraftLoadTypeToken().type)
        }

    var itemInfo: GetChatResult.ItemInfo? = null

    var sellerInfo: GetChatResult.SellerInfo? = null

    var messagesByDate: MutableList<List<MarketChatMessage>> = arrayListOf()

    /**
     * Takes its own chatId parameter rather than the property, so a draft can be saved for any
     * chat.
     */
    fun saveDraft(chatId: Int, message: String) {
        val json = GsonHolder.instance.toJson(chatId to message, DraftSaveTypeToken().type)
        PreferencesManager.instance.putString(KEY_DRAFT_BY_CHAT_ID, json)
    }

    suspend fun sendMessage(chatId: Int, message: String): ApiResult<MarketChatMessage> {
        return ApiRepository.instance.sendMarketChatMessage(chatId, message)
    }

    suspend fun loadChat(chatId: Int): ApiResult<GetChatResult> {
        // The retail repository's response is converted with toApiResult, so both network calls
        // return the same ApiResult wrapper.
        return RetailApiRepository.getInstance().getChat(chatId).toApiResult()
    }

    private companion object {
        private const val KEY_DRAFT_BY_CHAT_ID = "draft_by_chat_id"
    }

    /**
     * TypeToken subclasses keep Pair's generic arguments at runtime, which Gson needs because
     * plain Pair::class loses Int and String to erasure.
     */
    private class DraftSaveTypeToken : TypeToken<Pair<Int, String>>()

    private class DraftLoadTypeToken : TypeToken<Pair<Int, String>>()
}
