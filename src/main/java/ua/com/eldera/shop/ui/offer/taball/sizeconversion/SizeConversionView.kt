package ua.com.eldera.shop.ui.offer.taball.sizeconversion

import ua.com.eldera.shop.ui.adapter.AdapterItem

/**
 * The size conversion screen as SizeConversionPresenter drives it: the table's title, its rows
 * (SizeConversionItem) and the list's loading row.
 */
interface SizeConversionView {

    fun showTitle(title: String)

    fun showItems(items: List<AdapterItem>)

    fun setProgressVisible(visible: Boolean)
}
