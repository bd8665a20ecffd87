package ua.com.eldera.shop.ui.barcode_scanner

import ua.com.eldera.shop.ui.base.BaseViewModel

/**
 * A scanned code of digits only, to be searched for as a barcode.
 */
data class ShowSearchResults(val searchData: String) : BaseViewModel.Event
