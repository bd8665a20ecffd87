package ua.com.eldera.shop.ui.offer.tabvideos

import ua.com.eldera.shop.model.dto.Video

/**
 * The rows of the offer's videos tab: a heading that spans the grid, or one video.
 */
sealed class PageListItem {
    data class MoreLinkItem(val title: String) : PageListItem()
    data class TitleItem(val video: Video) : PageListItem()
}
