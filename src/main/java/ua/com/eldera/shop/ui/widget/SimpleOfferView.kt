/*
 * Shows an offer as a padded row of tag, photo, title and price, filled either from a chat offer
 * or from a catalog offer. The constructor sets 16dp padding and inflates the layout into this
 * view. The child getters look views up by id on every access, so they work only after that
 * inflation. bindChatOffer leaves the tag untouched, while bindOffer hands the offer on to the tag
 * and price views.
 */
package ua.com.eldera.shop.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import ua.com.eldera.shop.R
import ua.com.eldera.shop.ViewIds
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.view.LoadableImageView
import ua.com.eldera.shop.utils.exts.getTitle

class SimpleOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val vTag: TagView get() = findViewById(ViewIds.simpleOfferTag)
    private val vPhoto: LoadableImageView get() = findViewById(ViewIds.simpleOfferPhoto)
    private val vTitle: TextView get() = findViewById(ViewIds.simpleOfferTitle)
    private val vPrice: PriceView get() = findViewById(ViewIds.simpleOfferPrice)

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_16)
        setPadding(padding, padding, padding, padding)
        inflate(context, R.layout.view_simple_offer, this)
    }

    fun bindChatOffer(offer: GetChatResult.Offer) {
        vPhoto.loadImageForSize(offer.photo, PhotoSize.SMALL)
        vTitle.text = offer.name
        vPrice.setPriceText(offer.price)
    }

    fun bindOffer(offer: Offer) {
        vTag.bindOffer(offer)
        vPhoto.loadImageForSize(offer.image, PhotoSize.SMALL)
        vTitle.text = offer.getTitle()
        vPrice.setOffer(offer)
    }
}
