/*
 * Builds, once per process, the fixed list of navigation-menu entries, each pairing a string
 * resource id used as its title with an icon resource. The private constructor calls
 * createMenuItem for each entry in display order. getInstance hands out the single instance, which
 * the nested holder class creates the first time it is accessed, so the list is built lazily and
 * only once.
 */
package ua.com.eldera.shop.managers;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.MenuItem;

public class MenuManager {

    /**
     * Menu resource ids; unlike the string-id constants below, createMenuItem has no case for
     * them.
     */
    public final static int PROFILE = R.id.menu_profile;
    public final static int SIGN_IN = R.id.menu_sign_in;
    public final static int REGISTRATION = R.id.menu_registration;

    /**
     * String resource ids that serve both as item titles and as the keys createMenuItem switches
     * on, so they must stay distinct values or the switch will not compile.
     */
    public final static int DEV = R.string.menu_dev;
    public final static int HOME = R.string.menu_home;
    public final static int PROMOTIONS = R.string.menu_promotion_list;
    public final static int CART = R.string.menu_cart;
    public final static int WISHLISTS = R.string.menu_wishlist;
    public final static int ORDERS = R.string.menu_orders;
    public final static int INFO = R.string.menu_info;
    public final static int FEEDBACK = R.string.menu_feedback;
    public final static int COMPARISON = R.string.menu_comparison;
    public static final int VIEWED = R.string.menu_viewed;
    public final static int SECTIONS = R.string.menu_sections;

    private List<MenuItem> mMenuItems = new ArrayList<>();

    private MenuManager() {
        // The add order here is the order getMenuItems returns; DEV has an icon mapping but is not
        // added to the list.
        mMenuItems.add(createMenuItem(HOME));
        mMenuItems.add(createMenuItem(SECTIONS));
        mMenuItems.add(createMenuItem(PROMOTIONS));
        mMenuItems.add(createMenuItem(CART));
        mMenuItems.add(createMenuItem(WISHLISTS));
        mMenuItems.add(createMenuItem(ORDERS));
        mMenuItems.add(createMenuItem(COMPARISON));
        mMenuItems.add(createMenuItem(VIEWED));
        mMenuItems.add(createMenuItem(FEEDBACK));
        mMenuItems.add(createMenuItem(INFO));
    }

    /**
     * Returns the shared list itself, so changes made through it are seen by every caller of
     * getInstance.
     */
    public List<MenuItem> getMenuItems() {
        return mMenuItems;
    }

    public static MenuManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    /* Init */

    private MenuItem createMenuItem(int titleResId) {
        MenuItem item = new MenuItem();
        item.setTitleResId(titleResId);
        // An id with no case here leaves the image id unset on the returned item.
        switch (titleResId) {
            case DEV:
                item.setImageResId(R.mipmap.ic_menu_dev);
                break;

            case HOME:
                item.setImageResId(R.mipmap.ic_menu_home);
                break;

            case PROMOTIONS:
                item.setImageResId(R.mipmap.ic_menu_promotions);
                break;

            case CART:
                item.setImageResId(R.mipmap.ic_menu_cart);
                break;

            case WISHLISTS:
                item.setImageResId(R.mipmap.ic_menu_wishlists);
                break;

            case ORDERS:
                item.setImageResId(R.mipmap.ic_menu_orders);
                break;

            case INFO:
                item.setImageResId(R.mipmap.ic_menu_info);
                break;

            case FEEDBACK:
                item.setImageResId(R.mipmap.ic_menu_feedback);
                break;

            case COMPARISON:
                item.setImageResId(R.mipmap.ic_menu_compare);
                break;

            case VIEWED:
                item.setImageResId(R.mipmap.ic_viewed);
                break;

            case SECTIONS:
                item.setImageResId(R.mipmap.ic_menu_sections);
                break;

        }
        return item;
    }

    public static class SingletonHolder {

        public static final MenuManager HOLDER_INSTANCE = new MenuManager();
    }
}
