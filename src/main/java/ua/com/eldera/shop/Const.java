/*
 * Gathers the shop app's shared constants in one place: string keys and tags, numeric limits and
 * ratios, and nested classes that each group the fixed string or int values of one domain, such as
 * goods, order and payment statuses, pickup types, push types and button ids. Nothing here holds
 * state or logic; other code compares incoming strings against these values or passes them as
 * keys, so it is each constant's value, not its name, that has to match.
 */
package ua.com.eldera.shop;

public class Const {

    /**
     * Each tag value in this group is distinct, so a lookup by one tag never matches another.
     */
    public static final String TAG_BAD_REQUEST = "badRequest";
    public static final String TAG_BAD_CONNECTION = "badConnection";
    public static final String TAG_BAD_SERVER = "badServer";
    public static final String TAG_MAIN_FRAGMENT = "mainFragment";
    /**
     * The name and the value differ here: OFFER_ID holds "goods_id", so code reading this key must
     * use the constant rather than a string spelled after its name.
     */
    public static final String OFFER_ID = "goods_id";
    public static final String GOODS_IDS = "goods_ids";
    public static final String SORT_KEY = "sort";
    public static final String WISHLIST_ID = "wishlist_id";

    public static final int SEARCH_REQUEST_DELAY = 700;
    /**
     * MIN and MAX form a pair of bounds; keeping MIN at or below MAX (2 and 100 now) keeps the
     * allowed range non-empty.
     */
    public static final int SEARCH_TEXT_MIN_COUNT = 2;
    public static final int SEARCH_TEXT_MAX_COUNT = 100;

    public static final int MERCHANT_ID_ROZETKA = 1;

    /**
     * These ratios are doubles, so multiplying or dividing an int size by one gives a double that
     * must be rounded or cast back to int.
     */
    public static final double ASPECT_RATIO_BIG_BANNER = 2.1538;
    public static final double ASPECT_RATIO_PROMOTION = 1.2;

    /**
     * Standard UTM query-parameter names for campaign tagging; the values follow the fixed utm_
     * naming and must stay exactly as written.
     */
    public static class UTM {
        public static final String SOURCE = "utm_source";
        public static final String MEDIUM = "utm_medium";
        public static final String CONTENT = "utm_content";
        public static final String TERM = "utm_term";
        public static final String CAMPAIGN = "utm_campaign";
    }

    /**
     * Button ids run from 1 to 13 with no repeats; a new id must not reuse one of them, or two
     * buttons would be indistinguishable wherever the ids are compared.
     */
    public static class BUTTON {
        public static final int BASKET = 1;
        public static final int WISH = 2;
        public static final int BUY = 3;
        public static final int SORT_COMMENT = 4;
        public static final int SORT_CATALOG = 5;
        public static final int REVIEW = 6;
        public static final int FILTER = 7;
        public static final int WISHLISTS = 8;
        public static final int VIEWED_CLEAR = 9;
        public static final int CATEGORY = 10;
        public static final int COMPARE = 11;
        public static final int CATEGORIES = 12;
        public static final int TYPE = 13;
    }

    public static class CONTENT_METHOD {
        public static final String OFFERS_PORTAL = "OffersPortal";
        public static final String OFFERS_SECTIONS = "OffersSections";
    }

    /**
     * Unlike the static groups, this class, PICKUP_TYPE and KIT_STATUS are inner classes; their
     * compile-time constants can still be read as Const.GOODS_LAYOUT_VIEW_TYPE.LIST without any
     * Const instance, while creating one of these classes would need one.
     */
    public class GOODS_LAYOUT_VIEW_TYPE {
        public static final int LIST = 0;
        public static final int BIG_ONE = 1;
        public static final int GALLERY = 2;
    }

    public class PICKUP_TYPE {
        public static final String OFFICE = "office";
        public static final String CARGO_OFFICE = "cargo_office";
        public static final String MINI_OFFICE = "mini_office";
        public static final String POCHTOMAT_PB = "pochtomat_privatbank";
        public static final String POCHTOMAT = "pochtomat";
    }

    public class KIT_STATUS {
        public static final String ACTIVE = "active";
        public static final String LOCKED = "locked";
    }

    /**
     * Values are matched as exact strings, so any status received outside this list matches none
     * of them.
     */
    public static class STATUS {
        public static final String AVAILABLE = "available";
        public static final String CALL = "call";
        public static final String ARCHIVE = "archive";
        public static final String UNAVAILABLE = "unavailable";
        public static final String WAITING_FOR_SUPPLY = "waiting_for_supply";
        public static final String HIDDEN = "hidden";
        public static final String OUT_OF_STOCK = "out_of_stock";
        public static final String LIMITED = "limited";
    }

    /**
     * Values mix hyphens and underscores (EXPIRED_RESERVE holds "expired_reserve"), and some
     * differ from their names, such as TO_DELIVERY and TO_CUSTOM_DELIVERY; compare against the
     * constants, never against retyped strings.
     */
    public static class ORDER_STATUS {
        public static final String NEW = "new";
        public static final String PROCESSED_AUTOMATICALLY = "processed-automatically";
        public static final String WAIT_CLIENT = "wait-client";
        public static final String PLANNED_TO_DELIVERY = "planned-to-delivery";
        public static final String DELIVERY_PLANNED = "delivery-planned";
        public static final String DELIVERING = "delivering";
        public static final String COMPLETING = "completing";
        public static final String COMPLETE = "complete";
        public static final String WAIT_CLIENT_APPROVE = "wait-client-approve";
        public static final String CANCEL_USER = "cancel-user";
        public static final String EXPIRED_RESERVE = "expired_reserve";
        public static final String RETURNED = "returned";
        public static final String CANCEL_NOSATISFIED_PAYMENT = "cancel-nosatisfied-payment";
        public static final String CANCEL_NOSATISFIED_DELIVERY = "cancel-nosatisfied-delivery";
        public static final String GIVE_DATE_CHANGED = "give-date-changed";
        public static final String CANCEL_TEST = "cancel-test";
        public static final String PROGRESS = "progress";
        public static final String CANCEL_NOPAY = "cancel-nopay";
        public static final String TO_DELIVERY = "to-delivry";
        public static final String TO_UKRAINE_DELIVERY = "to-ukraine-delivery";
        public static final String TO_POLAND_DELIVERY = "to-poland-delivery";
        public static final String TO_CUSTOM_DELIVERY = "to-customs-control";
        public static final String WAIT_PAYMENT = "wait-payment";
        public static final String CANCEL_TOOK = "cancel-took";
        public static final String DELIVERY_SERVICE_PROCESSING = "delivery-service-processing";
        public static final String CANCEL_CONTACT = "cancel-contact";
        public static final String CANCEL_NOSATISFIED_GOODS = "cancel-nosatisfied-goods";
        public static final String CANCEL_NOAVAILABLE = "cancel-noavailable";
    }

    public static class PAYMENT_STATUS {
        /**
         * PAID holds "payed", and that string is what gets compared.
         */
        public static final String PAID = "payed";
        public static final String UNPAID = "unpaid";
        public static final String ORDER_CHANGE_RETURN = "order_change_return";
        public static final String ORDER_CHANGE_MUST_SURCHARGE = "order_change_must_surcharge";
        public static final String EXPIRED = "expired";
        public static final String SUSPENDED = "suspended";
    }

    public static class PAYMENT_METHOD_TYPE_NAME {
        public static final String CASH = "cash";
        public static final String NO_CASH = "no_cash";
        public static final String CREDIT = "credit";
        public static final String CARD = "card";
        public static final String PART_PAY = "part_pay";
    }

    public static class FILE_NAME {
        public static final String INFO_PAGES = "info_pages.json";
        public static final String CONFIGURATIONS = "configurations.json";
        public static final String USER_AGREEMENT = "user_agreement.html";
        public static final String CPA_POSTBACK = "cpa_postback.json";
    }

    /**
     * Each value equals its constant's name in lower case.
     */
    public static class PATTERN {
        public static final String USER_NAME = "user_name";
        public static final String USER_PHONE = "user_phone";
        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";
        public static final String ADDRESS = "address";
        public static final String HOUSE = "house";
    }

    public static class PUSH_TYPE {
        public static final String TEST = "test";
        public static final String ORDER = "order";
        public static final String OFFER = "offer";
        /**
         * This CATEGORY is a String, while BUTTON.CATEGORY is the int 10, so the two cannot be
         * confused by type.
         */
        public static final String CATEGORY = "category";
        public static final String CART = "cart";
        public static final String PROMOTION = "promotion";
    }

    public static class TAG_TYPE {
        public static final String POPULARITY = "popularity";
        public static final String NOVELTY = "novelty";
        /**
         * SUPER_PRICE holds "superprice" with no separator, unlike the underscore style of the
         * other groups.
         */
        public static final String SUPER_PRICE = "superprice";
        public static final String ACTION = "action";
        public static final String EXCLUSIVE = "exclusive";
    }
}
