/*
 * Contract for list items: identity check, content comparison and an int view type.
 */
package ua.com.eldera.shop.ui.base.adapter;

public interface ListItem2 {
	boolean isSameItem(ListItem2 otherItem);
	boolean hasSameContent(ListItem2 otherItem);
	int getType();
}
