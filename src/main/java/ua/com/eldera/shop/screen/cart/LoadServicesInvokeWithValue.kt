/*
 * Stores an empty services list for the given key in offersServices.
 */
package ua.com.eldera.shop.screen.cart

private fun CartViewModel.invokeWithValue(value: Int) {
    offersServices.put(value, listOf())
}
