/*
 * List event carrying content to open, sent by message buttons.
 */
package ua.com.eldera.shop.ui.checkout

import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.ui.base.adapter.ItemsListAdapter

class ContentItem(val content: Content) : ItemsListAdapter.ListEvent
