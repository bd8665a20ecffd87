/*
 * List event carrying a link to open, sent by message info icons.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class LinkItem(val link: String) : ItemsListAdapter.ListEvent
