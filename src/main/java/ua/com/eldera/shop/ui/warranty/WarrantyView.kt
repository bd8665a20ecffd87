package ua.com.eldera.shop.ui.warranty

import ua.com.eldera.shop.ui.base.BaseView

/**
 * What WarrantyPresenter shows on the warranty cards screen of an order: a header and a card of
 * each offer with its serial numbers.
 */
interface WarrantyView : BaseView {
    /** The screen's title: one warranty or several, by the number of the order's offers. */
    fun setTitle(titleId: Int)

    /** The header row, then a row of each offer. */
    fun setItems(items: List<WarrantyItem>)

    /** The serial numbers could not be loaded, or the order has no offers to show. */
    fun showError()

    /** The card of this serial number is to be downloaded: the screen asks where to save it. */
    fun setSerialNumber(serialNumber: String)
}
