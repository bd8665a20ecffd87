/*
 * Shows an offer row with a small photo, a title and a price, padded on every side.
 * `bindChatOffer` takes a chat offer and sets only image, name and price text, leaving the tag
 * view as it was. `bind` takes a catalog `Offer`: it also fills the tag and lets the tag and price
 * views bind from the offer itself.
 */
package ua.com.eldera.shop.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import binding.ProductItemBinding
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.GetChatResult
import ua.com.eldera.shop.model.PhotoSize
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.util.ext.fullTitle

class SimpleOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding = ProductItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The same `nx2` dimension pads all four sides.
        val nx2 = resources.getDimensionPixelSize(R.dimen.nx2)
        setPadding(nx2, nx2, nx2, nx2)
    }

    fun bindChatOffer(offer: GetChatResult.Offer) {
        binding.image.loadPhoto(offer.photo, PhotoSize.SMALL)
        binding.title.text = offer.name
        binding.price.showPriceText(offer.price)
    }

    fun bind(offer: Offer) {
        binding.tag.bindOffer(offer)
        binding.image.loadPhoto(offer.image, PhotoSize.SMALL)
        binding.title.text = offer.fullTitle()
        binding.price.bindOffer(offer)
    }
}
