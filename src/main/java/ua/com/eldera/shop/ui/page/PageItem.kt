/*
 * Models the rows of a page list as three sealed variants: a title, an HTML block and a show-more
 * row carrying an ids string. Each variant is tied to its own layout resource through type. Each
 * one implements the ListItem2 comparison pair alongside value-based equals and hashCode over its
 * single string field, so two instances with the same text compare equal. isSameItem returns true
 * for any other item, which leaves hasSameContent to decide whether a row's content changed.
 */
package ua.com.eldera.shop.ui.page

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.base.adapter.ListItem2

sealed class PageItem : ListItem2 {
    class HeaderItem(val title: String) : PageItem() {
        override val type: Int = R.layout.item_page_title

        override fun isSameItem(other: ListItem2) = true

        /**
         * other.hashCode() resolves to the overridden hashCode below, which is
         * other.title.hashCode(), so this compares the hashes of the two titles.
         */
        override fun hasSameContent(other: ListItem2): Boolean =
            other is HeaderItem && title.hashCode() == other.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        override fun toString(): String {
            return "Title(title=$title)"
        }
    }

    class HtmlItem(val html: String) : PageItem() {
        override val type: Int = R.layout.item_page_html

        override fun isSameItem(other: ListItem2) = true

        override fun hasSameContent(other: ListItem2): Boolean =
            other is HtmlItem && html.hashCode() == other.html.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HtmlItem) return false

            if (html != other.html) return false

            return true
        }

        override fun hashCode(): Int {
            return html.hashCode()
        }

        override fun toString(): String {
            return "WebView(html=$html)"
        }
    }

    class ShowMoreItem(val ids: String) : PageItem() {
        override val type: Int = R.layout.item_page_more

        override fun isSameItem(other: ListItem2) = true

        /**
         * Unlike the other two variants, this compares the ids strings directly rather than their
         * hashes.
         */
        override fun hasSameContent(other: ListItem2): Boolean =
            other is ShowMoreItem && ids == other.ids

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowMoreItem) return false

            if (ids != other.ids) return false

            return true
        }

        override fun hashCode(): Int {
            return ids.hashCode()
        }

        override fun toString(): String {
            return "More(ids=$ids)"
        }
    }


}
