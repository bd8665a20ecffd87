package ua.com.eldera.shop.ui.base

/**
 * Shows and hides the loading indicators of a view for named loads: the indicator stays while any
 * load is under way.
 */
interface ProgressDelegate {
    fun showLoading(key: String)

    fun hideLoading(key: String)

    fun showLoadingSpinner(key: String)

    fun hideLoadingSpinner(key: String)
}
