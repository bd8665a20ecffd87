/*
 * Maps an integer home-button id to four values: a string key, an icon drawable, a title string
 * and a description string. Each lookup is its own static switch over the same numbering, 0
 * through 14, with -1 added in the three resource lookups. Adding or renumbering a button
 * therefore means changing every switch in step. Nothing is cached or shared, since every call
 * just selects a constant. Ids that a switch does not list get null instead of an exception.
 */
package ua.com.eldera.shop.ui.home.button;

import ua.com.eldera.shop.R;

public final class HomeButtonMapper {
    /**
     * A single instance exists because the constructor is private, yet every lookup is static and
     * does not need it.
     */
    public static final HomeButtonMapper INSTANCE = new HomeButtonMapper();

    private HomeButtonMapper() {
    }

    /**
     * Example: getKey(3) returns "my_orders", while getKey(-1) and getKey(15) hit the default and
     * return null. A key can therefore be missing even for an id that has an icon.
     */
    public static String getKey(int buttonId) {
        String key;
        // The key strings are plain literals, so any code that matches on them depends on this
        // exact spelling.
        switch (buttonId) {
            case 0:
                key = "catalog";
                break;

            case 1:
                key = "promotions";
                break;

            case 2:
                key = "promo";
                break;

            case 3:
                key = "my_orders";
                break;

            case 4:
                key = "my_parcels";
                break;

            case 5:
                key = "my_notifications";
                break;

            case 6:
                key = "my_messages";
                break;

            case 7:
                key = "comparison";
                break;

            case 8:
                key = "my_comments";
                break;

            case 9:
                key = "my_bonuses";
                break;

            case 10:
                key = "my_history";
                break;

            case 11:
                key = "my_fitsize";
                break;

            case 12:
                key = "my_service_requests";
                break;

            case 13:
                key = "rz_shops";
                break;

            case 14:
                key = "contacts";
                break;

            // -1 also lands here, since only ids 0 through 14 have keys.
            default:
                key = null;
        }

        return key;
    }

    /** Returns the drawable resource id for the button, or null if unknown. */
    public static Integer getIconRes(int buttonId) {
        // Boxed Integer so that null can mean an unknown id. Unboxing the result into an int
        // throws NullPointerException for any id outside -1..14.
        Integer iconRes;
        switch (buttonId) {
            // Id -1 is listed here and in getTitleRes and getDescriptionRes, but getKey has no
            // case for it.
            case -1:
                iconRes = R.drawable.ic_home_button_header;
                break;

            case 0:
                iconRes = R.drawable.ic_home_button_catalog;
                break;

            case 1:
                iconRes = R.drawable.ic_home_button_promotions;
                break;

            case 2:
                iconRes = R.drawable.ic_home_button_promo;
                break;

            case 3:
                iconRes = R.drawable.ic_home_button_my_orders;
                break;

            case 4:
                iconRes = R.drawable.ic_home_button_my_parcels;
                break;

            case 5:
                iconRes = R.drawable.ic_home_button_my_notifications;
                break;

            case 6:
                iconRes = R.drawable.ic_home_button_my_messages;
                break;

            case 7:
                iconRes = R.drawable.ic_home_button_comparison;
                break;

            case 8:
                iconRes = R.drawable.ic_home_button_my_comments;
                break;

            case 9:
                iconRes = R.drawable.ic_home_button_my_bonuses;
                break;

            case 10:
                iconRes = R.drawable.ic_home_button_my_history;
                break;

            case 11:
                iconRes = R.drawable.ic_home_button_my_fitsize;
                break;

            case 12:
                iconRes = R.drawable.ic_home_button_my_service_requests;
                break;

            case 13:
                iconRes = R.drawable.ic_home_button_rz_shops;
                break;

            case 14:
                iconRes = R.drawable.ic_home_button_contacts;
                break;

            // Any id below -1 or above 14 returns null.
            default:
                iconRes = null;
        }

        return iconRes;
    }

    /** Returns the string resource id of the button title, or null if unknown. */
    public static Integer getTitleRes(int buttonId) {
        // Same ids and null rule as getIconRes: -1 through 14 give a string resource id, and
        // anything else gives null.
        Integer titleRes;
        switch (buttonId) {
            case -1:
                titleRes = R.string.home_button_header_title;
                break;

            case 0:
                titleRes = R.string.home_button_catalog_title;
                break;

            case 1:
                // Id 1 takes its title from R.string.empty_state_4_action rather than a
                // home_button_ string. getDescriptionRes uses the same resource for id 1.
                titleRes = R.string.empty_state_4_action;
                break;

            case 2:
                titleRes = R.string.home_button_promo_title;
                break;

            case 3:
                titleRes = R.string.home_button_my_orders_title;
                break;

            case 4:
                titleRes = R.string.home_button_my_parcels_title;
                break;

            case 5:
                titleRes = R.string.home_button_my_notifications_title;
                break;

            case 6:
                titleRes = R.string.home_button_my_messages_title;
                break;

            case 7:
                titleRes = R.string.home_button_comparison_title;
                break;

            case 8:
                titleRes = R.string.home_button_my_comments_title;
                break;

            case 9:
                titleRes = R.string.home_button_my_bonuses_title;
                break;

            case 10:
                titleRes = R.string.home_button_my_history_title;
                break;

            case 11:
                titleRes = R.string.home_button_my_fitsize_title;
                break;

            case 12:
                titleRes = R.string.home_button_my_service_requests_title;
                break;

            case 13:
                titleRes = R.string.home_button_rz_shops_title;
                break;

            case 14:
                titleRes = R.string.home_button_contacts_title;
                break;

            // Null for ids outside -1..14, so callers must check it before using it as a resource
            // id.
            default:
                titleRes = null;
        }

        return titleRes;
    }

    /** Returns the string resource id of the button description, or null if unknown. */
    public static Integer getDescriptionRes(int buttonId) {
        // For ids -1 through 2 this returns the same resource as getTitleRes. Example:
        // getDescriptionRes(0) and getTitleRes(0) both give home_button_catalog_title, whereas id
        // 3 gives home_button_my_orders_description here and home_button_my_orders_title there.
        Integer descriptionRes;
        switch (buttonId) {
            case -1:
                descriptionRes = R.string.home_button_header_title;
                break;

            case 0:
                descriptionRes = R.string.home_button_catalog_title;
                break;

            case 1:
                descriptionRes = R.string.empty_state_4_action;
                break;

            case 2:
                descriptionRes = R.string.home_button_promo_title;
                break;

            case 3:
                // From id 3 up to 14, each button has its own _description string.
                descriptionRes = R.string.home_button_my_orders_description;
                break;

            case 4:
                descriptionRes = R.string.home_button_my_parcels_description;
                break;

            case 5:
                descriptionRes = R.string.home_button_my_notifications_description;
                break;

            case 6:
                descriptionRes = R.string.home_button_my_messages_description;
                break;

            case 7:
                descriptionRes = R.string.home_button_comparison_description;
                break;

            case 8:
                descriptionRes = R.string.home_button_my_comments_description;
                break;

            case 9:
                descriptionRes = R.string.home_button_my_bonuses_description;
                break;

            case 10:
                descriptionRes = R.string.home_button_my_history_description;
                break;

            case 11:
                descriptionRes = R.string.home_button_my_fitsize_description;
                break;

            case 12:
                descriptionRes = R.string.home_button_my_service_requests_description;
                break;

            case 13:
                descriptionRes = R.string.home_button_rz_shops_description;
                break;

            case 14:
                descriptionRes = R.string.home_button_contacts_description;
                break;

            default:
                // Unknown ids fall here and return null, the same as in the other three lookups.
                descriptionRes = null;
                break;
        }

        return descriptionRes;
    }
}
