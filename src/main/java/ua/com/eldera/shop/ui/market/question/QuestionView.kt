package ua.com.eldera.shop.ui.market.question

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The question form as QuestionPresenter drives it: whom the question goes to (a seller or an
 * offer), a sent question, an empty one, and the sign-in that a guest is sent to.
 */
interface QuestionView : BaseView {
    fun showSeller(seller: Seller)

    fun showOffer(offer: Offer)

    fun showRequiredFieldError()

    /** The form was opened for neither a seller nor an offer, so the question has nowhere to go. */
    fun showNoRecipient()

    fun onQuestionSent()

    fun openAuth()
}
