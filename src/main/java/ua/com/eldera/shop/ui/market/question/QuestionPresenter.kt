/*
 * Drives the question screen. It decides what the view shows from the login state and the model's
 * recipient, validates the typed question and sends it. After a successful send it refreshes the
 * unread chat count before telling the view the question was sent. Each constructor builds a model
 * with exactly one recipient set. Sending runs through launchScope and withScope from
 * BasePresenter, and the loading state blocks a second request while one is in flight.
 */
package ua.com.eldera.shop.ui.market.question

import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BasePresenter

class QuestionPresenter : BasePresenter<QuestionModel, QuestionView> {

    constructor(offer: Offer, model: QuestionModel = QuestionModel(offer = offer)) : super(model)

    constructor(seller: Seller, model: QuestionModel = QuestionModel(seller = seller)) : super(model)

    private suspend fun addQuestion(question: String) = withScope {
        // Drops repeated taps while a send or the count refresh is still loading.
        if (isLoading()) return@withScope
        showLoading()
        val response = model.let {
            val seller = it.seller
            val offer = it.offer
            // The seller is checked first, but each constructor sets only one recipient.
            if (seller != null) {
                it.sendSellerQuestion(seller.id, question)
            } else if (offer != null) {
                it.sendOfferQuestion(offer.id, question)
            } else {
                view?.showNoRecipient()
                return@withScope
            }
        }
        // On success, loading stays shown here because loadUnreadMessagesCount shows and hides it
        // itself.
        when (response) {
            is ApiResult.Success -> loadUnreadMessagesCount()
            is ApiResult.Failure -> {
                hideLoading()
                // An empty server message falls back to the generic failure text.
                if (response.message.isEmpty()) {
                    showError(R.string.request_failure)
                } else {
                    showError(response.message)
                }
            }
            is ApiResult.NetworkError -> {
                hideLoading()
                showError(R.string.common_no_internet)
            }
        }
    }

    private suspend fun loadUnreadMessagesCount() = withScope {
        showLoading()
        val response = model.getUnreadMessagesCount()
        hideLoading()
        // A failed count fetch is ignored, and the question is still reported as sent.
        if (response is ApiResult.Success) {
            model.saveUnreadCount(response.data.count)
        }
        view?.onQuestionSent()
    }

    fun onSendClick(question: String) {
        launchScope {
            // For example, "  hi " is sent as "hi", while "   " shows the required-field error.
            val q = question.trim()
            if (q.isEmpty()) {
                view?.showRequiredFieldError()
            } else {
                addQuestion(q)
            }
        }
    }

    /**
     * This runs on every resume. A user who is not logged in is sent to the auth chooser, and
     * cancelling it closes the activity.
     */
    override fun updateView() {
        if (model.isLoggedIn()) {
            val seller = model.seller
            val offer = model.offer
            if (seller != null) {
                view?.showSeller(seller)
            } else if (offer != null) {
                view?.showOffer(offer)
            }
        } else {
            view?.openAuth()
        }
    }
}
