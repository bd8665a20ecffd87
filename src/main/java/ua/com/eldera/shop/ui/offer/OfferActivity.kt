package ua.com.eldera.shop.ui.offer

import android.content.Context
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.MainActivity

/**
 * The first app's way into the offer page. The app shows the offer page as [OfferFragment]
 * (screen_offer in MainActivity's graph), so each form here brings [MainActivity] to the front on
 * the offer page, as a direction passed in its intent.
 */
class OfferActivity private constructor() {

    companion object Launcher {

        /** Callers that take the launcher as a value (OfferActivity.launcher.startWithOffer) get this object. */
        val launcher: Launcher
            get() = this

        fun start(context: Context, offer: Offer) {
            MainActivity.start(context, directions = OfferFragment.createDirections(offer = offer))
        }

        fun start(context: Context, offerId: Int) {
            MainActivity.start(context, directions = OfferFragment.createDirections(offerId = offerId))
        }

        fun startWithOffer(context: Context, offer: Offer) = start(context, offer)
    }
}
