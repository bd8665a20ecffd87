/*
 * Batches product-list impressions for analytics. Each pair of list name and product id is
 * recorded once, queued as a Firebase item bundle and grouped by list for AppsFlyer. Both batches
 * are sent together when 36 items are queued, or on flush and reset. The shared parameter bundle
 * goes out with every batch and is never cleared.
 */
package ua.com.eldera.shop.ui.util.helper

import android.os.Bundle
import androidx.core.os.bundleOf
import ua.com.eldera.shop.client.AppsFlyerClient
import ua.com.eldera.shop.client.FirebaseAnalyticsTracker
import ua.com.eldera.shop.util.ext.notContains

class ProductListTracker(private val firebaseClient: FirebaseAnalyticsTracker, private val appsFlyerClient: AppsFlyerClient) {

    companion object {
    }

    private val bundle = bundleOf()
    private val items = mutableListOf<Bundle>()
    private val trackedKeys = hashSetOf<String>()
    private val itemsByList = mutableMapOf<String, MutableList<Int>>()

    private fun flushItems() {
        if (items.isNotEmpty()) {
            firebaseClient.logViewItemList(bundle, items)
            items.clear()

            itemsByList.forEach { (listName, productIds) -> appsFlyerClient.logListView(listName, productIds) }
            itemsByList.clear()
        }
    }

    /**
     * Logs parameter to [bundle].
     */
    fun putInt(key: String, value: Int?) {
        // Null values are skipped, so any earlier value for the key stays.
        value?.run { bundle.putInt(key, this) }
    }

    fun putString(key: String, value: String?) {
        // Null or empty strings are ignored, so any earlier value for the key stays.
        if (value.isNullOrEmpty()) return
        bundle.putString(key, value)
    }

    fun setScreenName(screenName: String) {
        putString("screen_name", screenName)
    }

    /**
     * Logs item to [items].
     */
    fun addItem(id: Int, itemCategory: String?, position: Int, listName: String) {
        // The key joins list name and id, so home and 12 give home12; a key already recorded is
        // dropped until reset clears the set.
        if (!trackedKeys.notContains(listName + id)) return
        trackedKeys.add(listName + id)

        Bundle().apply {
            putString("item_id", id.toString())
            putString("item_list_name", listName)
            putString("item_category3", itemCategory)
            // The index is one-based: position 0 is logged as 1.
            putInt("index", position + 1)
        }
                .also { items.add(it) }

        itemsByList.getOrPut(listName) { mutableListOf() }.add(id)

        if (items.size >= 36) {
            flushItems()
        }
    }

    /**
     * Flushes pending engagements immediately.
     */
    fun flush() = flushItems()

    /**
     * Clears tracked items and flushes pending engagements immediately.
     */
    fun reset() {
        // Clearing the keys first lets the same products be tracked again, while items already
        // queued are still sent.
        trackedKeys.clear()
        flushItems()
    }
}
