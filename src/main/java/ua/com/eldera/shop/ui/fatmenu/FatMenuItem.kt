/*
 * Wraps marketing banners and menu sections as list rows; each picks its layout as its row type,
 * and the two comparison methods guide the adapter's diffing.
 */
package ua.com.eldera.shop.ui.fatmenu

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.MarketingBanner
import ua.com.eldera.shop.model.dto.Section
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class FatMenuItem : ListItem2 {
  class BannerItem(val banner: MarketingBanner) : FatMenuItem() {
    override val type: Int = R.layout.list_item_banner

    /**
     * Returns true for any other row, including section rows; only the content check looks at type
     * and id.
     */
    override fun isSameItem(other: ListItem2) = true

    override fun hasSameContent(other: ListItem2) = other is BannerItem && banner.id == other.banner.id
  }

  class SectionItem(val section: Section) : FatMenuItem() {
    override val type: Int = R.layout.list_item

    override fun isSameItem(other: ListItem2) = other is SectionItem && section.title == other.section.title

    override fun hasSameContent(other: ListItem2) = other is SectionItem && section.id == other.section.id
  }
}
