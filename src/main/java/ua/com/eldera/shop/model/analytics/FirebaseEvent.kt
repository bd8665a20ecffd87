/*
 * Builds one analytics event as a name plus a Bundle of parameters. The constructor stores
 * screen_name, and screenName() overwrites it later. The chained setters add further keys to that
 * Bundle. The optional text keys are added only when their value is non-null and non-empty, so the
 * Bundle never holds an empty string under them.
 */
package ua.com.eldera.shop.model.analytics

import android.os.Bundle

class FirebaseEvent(val name: String, screenName: String) {
    /**
     * Every setter writes into this one Bundle, and a later call for the same key replaces the
     * earlier value.
     */
    val params = Bundle()

    init {
        params.putString("screen_name", screenName)
    }

    fun screenName(screenName: String) {
        this.params.putString("screen_name", screenName)
    }

    /**
     * A null or empty context is skipped rather than stored, so no context key appears; the same
     * check guards content, location and searchTerm.
     */
    fun context(context: String?): FirebaseEvent {
        if (context?.isNotEmpty() == true) {
            this.params.putString("context", context)
        }

        return this
    }

    fun productId(id: Int): FirebaseEvent {
        this.params.putInt("product_id", id)
        return this
    }

    fun itemListName(itemListName: String): FirebaseEvent {
        this.params.putString("item_list_name", itemListName)
        return this
    }

    fun content(content: String?): FirebaseEvent {
        if (content?.isNotEmpty() == true) {
            this.params.putString("content", content)
        }
        return this
    }

    fun location(location: String?): FirebaseEvent {
        if (location?.isNotEmpty() == true) {
            this.params.putString("location", location)
        }
        return this
    }

    fun searchTerm(searchTerm: String?): FirebaseEvent {
        if (!searchTerm.isNullOrEmpty()) {
            this.params.putString("search_term", searchTerm)
        }
        return this
    }
}
