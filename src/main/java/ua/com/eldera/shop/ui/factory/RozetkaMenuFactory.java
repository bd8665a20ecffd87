/*
 * Builds the navigation drawer entries. getMenuItems adds eight fixed items in drawer order.
 * generateNavigationDrawerItem turns each string resource id into an item with that title, an icon
 * and, for two entries, a badge. The public string-id constants double as item identifiers, since
 * an item's title id is the same value.
 */
package ua.com.eldera.shop.ui.factory;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.NavigationDrawerItem;

public class RozetkaMenuFactory
{
	/**
	 * Unlike the constants below, these three are view ids rather than string ids.
	 */
	public static final int PROFILE = R.id.menu_profile;
	public static final int SIGN_IN = R.id.menu_sign_in;
	public static final int REGISTRATION = R.id.menu_registration;

	public static final int HOME = R.string.menu_home;
	public static final int PROMOTIONS = R.string.menu_promotion_list;
	public static final int BASKET = R.string.menu_cart;
	public static final int WISHLIST = R.string.menu_wishlist;
	public static final int ORDERS = R.string.menu_orders;
	public static final int COMPARISON = R.string.menu_comparison;
	public static final int VIEWED = R.string.menu_viewed;
	public static final int INFO = R.string.menu_info;

	public static final int SETTINGS = R.string.menu_settings;
	public static final int DEV = R.string.menu_dev;

	public List<NavigationDrawerItem> getMenuItems()
	{
		// A new list is built on each call; SETTINGS and DEV have icon cases but are not added
		// here.
		List<NavigationDrawerItem> items = new ArrayList<>();

		items.add(generateNavigationDrawerItem(HOME));
		items.add(generateNavigationDrawerItem(PROMOTIONS));
		items.add(generateNavigationDrawerItem(BASKET));
		items.add(generateNavigationDrawerItem(WISHLIST));
		items.add(generateNavigationDrawerItem(ORDERS));
		items.add(generateNavigationDrawerItem(COMPARISON));
		items.add(generateNavigationDrawerItem(VIEWED));
		items.add(generateNavigationDrawerItem(INFO));

		return items;
	}

	private NavigationDrawerItem generateNavigationDrawerItem(@StringRes int textId)
	{
		NavigationDrawerItem navigationDrawerItem = new NavigationDrawerItem();
		navigationDrawerItem.setTitleResId(textId);
		// Switching on R constants works because they are static final ints; an id with no case
		// keeps its title but gets no icon or badge.
		switch(textId)
		{
			case HOME:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_home);
				break;
			case BASKET:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_basket);
				// Badge counts are fixed strings, not read from the cart or wishlist.
				navigationDrawerItem.setBadge("3");
				break;
			case WISHLIST:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_wishlist);
				navigationDrawerItem.setBadge("2");
				break;
			case ORDERS:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_orders);
				break;
			case COMPARISON:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_compare);
				break;
			case VIEWED:
				navigationDrawerItem.setImageResId(R.mipmap.ic_viewed);
				break;
			case INFO:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_info);
				break;
			case PROMOTIONS:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_promotions);
				break;
			case SETTINGS:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_settings);
				break;
			case DEV:
				navigationDrawerItem.setImageResId(R.mipmap.ic_menu_dev);
				break;
		}
		return navigationDrawerItem;
	}
}
