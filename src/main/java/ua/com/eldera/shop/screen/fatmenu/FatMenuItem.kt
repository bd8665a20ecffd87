/*
 * Models the closed set of fat menu entries; each subclass passes its fixed Type tag to the base
 * constructor, and TopSection and Banner also carry their data.
 */
package ua.com.eldera.shop.screen.fatmenu

import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section

sealed class FatMenuItem(val type: Type) {
    enum class Type {
        SEARCH,
        TOP_SECTION,
        BANNER,
        PREMIUM_BANNER
    }

    class Search : FatMenuItem(Type.SEARCH)

    class TopSection(val section: Section) : FatMenuItem(Type.TOP_SECTION)

    class Banner(val banner: MarketingBanner) : FatMenuItem(Type.BANNER)

    class PremiumBanner : FatMenuItem(Type.PREMIUM_BANNER)
}
