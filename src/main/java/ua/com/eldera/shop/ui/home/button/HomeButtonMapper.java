package ua.com.eldera.shop.ui.home.button;

/**
 * Maps a home button id to a key and resource ids. All four lookups must cover the same ids, -1
 * through 14, and stay aligned when an id is added.
 */
public final class HomeButtonMapper {
    /**
     * Single shared instance; the private constructor blocks other instances, and the class holds
     * no state.
     */
    public static final HomeButtonMapper INSTANCE = new HomeButtonMapper();

    private HomeButtonMapper() {
    }

    /**
     * Ids 0 to 14 have keys. Id -1 has an icon, title and description but no key, so here it
     * returns null like an unknown id.
     */
    public static String getKey(int buttonId) {
        String key;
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

            // Callers must handle null for -1 and for any id outside 0 to 14.
            default:
                key = null;
        }

        return key;
    }

    /** Returns the drawable resource id for the button, or null if unknown. */
    public static Integer getIconRes(int buttonId) {
        // The result is boxed so that an unknown id yields null; unboxing it without a check
        // throws NullPointerException.
        Integer iconRes;
        switch (buttonId) {
            // Id -1 is valid here even though getKey has no entry for it.
            case -1:
                iconRes = 2131231231;
                break;

            case 0:
                iconRes = 2131231071;
                break;

            case 1:
                iconRes = 2131231247;
                break;

            case 2:
                iconRes = 2131231170;
                break;

            case 3:
                iconRes = 2131231176;
                break;

            case 4:
                iconRes = 2131231177;
                break;

            case 5:
                iconRes = 2131231201;
                break;

            case 6:
                iconRes = 2131231167;
                break;

            case 7:
                iconRes = 2131231090;
                break;

            case 8:
                iconRes = 2131231168;
                break;

            case 9:
                iconRes = 2131231164;
                break;

            case 10:
                iconRes = 2131231179;
                break;

            case 11:
                iconRes = 2131231171;
                break;

            case 12:
                iconRes = 2131231182;
                break;

            case 13:
                iconRes = 2131231227;
                break;

            case 14:
                iconRes = 2131231250;
                break;

            default:
                iconRes = null;
        }

        return iconRes;
    }

    /** Returns the string resource id of the button title, or null if unknown. */
    public static Integer getTitleRes(int buttonId) {
        // Must cover the same ids as getIconRes; an id added there without a case here returns
        // null.
        Integer titleRes;
        switch (buttonId) {
            case -1:
                titleRes = 2132017538;
                break;

            case 0:
                titleRes = 2132017379;
                break;

            case 1:
                titleRes = 2132018069;
                break;

            case 2:
                titleRes = 2132018058;
                break;

            case 3:
                titleRes = 2132018329;
                break;

            case 4:
                titleRes = 2132018067;
                break;

            case 5:
                titleRes = 2132018065;
                break;

            case 6:
                titleRes = 2132018033;
                break;

            case 7:
                titleRes = 2132017674;
                break;

            case 8:
                titleRes = 2132017533;
                break;

            case 9:
                titleRes = 2132018165;
                break;

            case 10:
                titleRes = 2132018523;
                break;

            case 11:
                titleRes = 2132018059;
                break;

            case 12:
                titleRes = 2132018076;
                break;

            case 13:
                titleRes = 2132018627;
                break;

            case 14:
                titleRes = 2132018060;
                break;

            default:
                titleRes = null;
        }

        return titleRes;
    }

    /** Returns the string resource id of the button description, or null if unknown. */
    public static Integer getDescriptionRes(int buttonId) {
        Integer descriptionRes;
        switch (buttonId) {
            // For ids -1 through 2 the description reuses the title's resource id; for example, id
            // 0 gives 2132017379 from both methods. From id 3 on the two differ.
            case -1:
                descriptionRes = 2132017538;
                break;

            case 0:
                descriptionRes = 2132017379;
                break;

            case 1:
                descriptionRes = 2132018069;
                break;

            case 2:
                descriptionRes = 2132018058;
                break;

            case 3:
                descriptionRes = 2132017946;
                break;

            case 4:
                descriptionRes = 2132017947;
                break;

            case 5:
                descriptionRes = 2132017945;
                break;

            case 6:
                descriptionRes = 2132017941;
                break;

            case 7:
                descriptionRes = 2132017942;
                break;

            case 8:
                descriptionRes = 2132017563;
                break;

            case 9:
                descriptionRes = 2132017940;
                break;

            case 10:
                descriptionRes = 2132017948;
                break;

            case 11:
                descriptionRes = 2132017943;
                break;

            case 12:
                descriptionRes = 2132017950;
                break;

            case 13:
                descriptionRes = 2132017949;
                break;

            case 14:
                descriptionRes = 2132017944;
                break;

            // Ids outside -1 to 14 return null, as in the other three lookups.
            default:
                descriptionRes = null;
                break;
        }

        return descriptionRes;
    }
}
