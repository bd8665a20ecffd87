package ua.com.eldera.shop.ui.main

import androidx.annotation.StringRes
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.adapter.AdapterItem
import ua.com.eldera.shop.ui.adapter.ViewType

/**
 * The rows of the first app's main screen, as MainPresenter collects them and MainItemsAdapter lists them; a row's
 * location (the part of the screen it stands in) also tells apart two rows of one kind.
 */
sealed class MainItem : AdapterItem {

    /** The big banners' pager. */
    class BigBannersItem(val banners: List<GetBigBannersResponse.BigBanner>, val location: String) : MainItem() {
        override fun id(): Any = "big_banners_$location"

        override fun type() = ViewType.BIG_BANNERS
    }

    /** A position banner in the part of the screen that its location names. */
    open class PositionBannerItem(
        val banner: GetPositionBannersResponse.PositionBanners.Banner,
        val location: String
    ) : MainItem() {
        override fun id(): Any = "position_banner_$location"

        override fun type() = ViewType.POSITION_BANNER
    }

    /** The position banner at the top of the screen (an empty one while the banners load). */
    class MainTopBannerItem(banner: GetPositionBannersResponse.PositionBanners.Banner) :
        PositionBannerItem(banner, "mainTop") {
        override fun type() = ViewType.POSITION_BANNER_TOP
    }

    /** The link to the catalogue. */
    class ToCatalogItem(val location: String) : MainItem() {
        override fun id(): Any = "to_catalog_$location"

        override fun type() = ViewType.TO_CATALOG
    }

    /** A carousel of offers: the recent ones, their recommendations, the last purchase's accessories. */
    class CarouselItem(val offers: List<Offer>, val location: String) : MainItem() {
        override fun id(): Any = "carousel_$location"

        override fun type() = ViewType.CAROUSEL_OFFERS
    }

    /** The title of a block of offers: the block's own title, or a string resource. */
    class BlockTitleItem(val title: String?, @StringRes val titleRes: Int) : MainItem() {
        constructor(title: String?) : this(title, 0)

        constructor(@StringRes titleRes: Int) : this(null, titleRes)

        override fun id(): Any = "block_title_${title ?: titleRes}"

        override fun type() = ViewType.BLOCK_TITLE
    }

    /** An offer of a block (popular, new) of the main screen. */
    class BlockOfferItem(val offer: Offer, val location: String) : MainItem() {
        override fun id(): Any = "block_offer_${location}_${offer.id}"

        override fun type() = ViewType.BLOCK_OFFER
    }

    /** An offer recommended for the recent ones. */
    class YouLikeOfferItem(val offer: Offer) : MainItem() {
        override fun id(): Any = "you_like_${offer.id}"

        override fun type() = ViewType.YOU_LIKE_OFFER
    }

    /** The link to the promotions at the bottom of the screen. */
    class BottomItem(val location: String) : MainItem() {
        override fun id(): Any = location

        override fun type() = ViewType.TO_PROMOTIONS
    }

    /** The contact us row. */
    class ContactItem(val location: String) : MainItem() {
        override fun id(): Any = location

        override fun type() = ViewType.CONTACT_US
    }

    /** The link to the full version of the site. */
    class BigVersionItem(val location: String) : MainItem() {
        override fun id(): Any = location

        override fun type() = ViewType.TO_BIG_VERSION
    }
}
