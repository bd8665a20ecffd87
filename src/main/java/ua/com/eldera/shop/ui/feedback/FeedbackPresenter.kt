/*
 * Loads a seller's contact channels once, keeps them on the model and shows them split into phones
 * and links. start() reuses the kept list when there is one, so only a start with no list triggers
 * a request. A click on a channel asks the view to call or open a link, depending on its kind.
 */
package ua.com.eldera.shop.ui.feedback

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.BasePresenter

class FeedbackPresenter(
    sellerName: String,
    model: FeedbackModel = FeedbackModel(sellerName)
) : BasePresenter<FeedbackModel, FeedbackView>(model) {

    private fun loadContactChannels() = launchTask {
        showLoading()
        val response = model.loadContactChannels(model.seller)
        // Runs before the result is checked, so the loading state clears for success and for both
        // failure kinds.
        hideLoading()
        when (response) {
            is ApiResult.Success -> {
                val channels = response.data.records
                // The list is kept only on success, so after an error it stays null and the next
                // start() requests it again.
                model.contactChannels = channels
                showContactChannels(channels)
            }
            is ApiResult.Error -> handleFailure()
            is ApiResult.ConnectionError -> handleNetworkError()
        }
    }

    private fun showContactChannels(channels: List<ContactChannel>) {
        // A channel that is neither a phone nor a link is dropped. For example, [phone, other]
        // gives showPhones([phone]) and showLinks([]).
        val phones = channels.filter { it.isPhone }
        val chats = channels.filter { it.isLink }
        if (phones.isEmpty() && chats.isEmpty()) view?.showEmptyState()
        else {
            view?.showPhones(phones)
            view?.showLinks(chats)
        }
    }

    override fun start() {
        when (val channels = model.contactChannels) {
            null -> loadContactChannels()
            else -> showContactChannels(channels)
        }
    }

    fun onChannelClicked(contactChannel: ContactChannel) {
        // A channel with no content is ignored.
        val content = contactChannel.content ?: return
        if (contactChannel.isPhone) view?.callPhone(content)
        else if (contactChannel.isLink) view?.openLink(content)
    }
}
