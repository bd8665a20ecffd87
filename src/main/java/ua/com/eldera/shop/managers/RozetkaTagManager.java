/*
 * Wraps the Google Tag Manager data layer for the shop app. It loads a container, reads
 * locale-specific JSON settings from it, and pushes analytics event maps. Calling init() starts an
 * asynchronous container load. When the load succeeds, its callback stores the data layer, the
 * Google Analytics client id and the parsed settings, then posts a TagManagerInitEvent on the
 * default EventBus. Each public sendEvent… method builds a map from getEmptyGtmMap() plus its own
 * key/value pairs and hands it to sendEvent(), which pushes it and then pushes the same keys again
 * with null values through resetParams(). Screen events take the parallel sendOpenScreenEvent()
 * path. Both paths do nothing while the advertising-id availability flag is false, and they call
 * init() again instead of pushing while the data layer is still null.
 */
package ua.com.eldera.shop.managers;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.model.dto.result.checkout.Payment;
import ua.com.eldera.shop.model.eventbus.TagManagerInitEvent;
import ua.com.eldera.shop.utils.ContainerHolderSingleton;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/** Google Tag Manager wrapper for the app's analytics events. */
public class RozetkaTagManager {

    private Log LOG = new Log(getClass());

    /**
     * Tracking id handed to GoogleAnalytics.newTracker in the load callback. The tracker built
     * from it is used only to read its client id field; no hits are sent through it here.
     */
    private static final String GA_TRACKER_NAME = "UA-000000-0";
    /**
     * Container id requested from Tag Manager. The bundled R.raw.gtm_default_container resource is
     * the default container passed with it, so a usable container can exist even before a network
     * version has ever been fetched.
     */
    private static final String CONTAINER_ID = "GTM-XXXXXXX";
    /**
     * Both references are filled only inside initializeContainer(). dataLayer is assigned only
     * after a successful load, so a null dataLayer is the signal, checked by every push path, that
     * the container is not ready and that init() should start a new load.
     */
    private TagManager tagManager;
    private DataLayer dataLayer;

    /**
     * Container keys whose values hold JSON text. getData() reads the variants ending in _ua when
     * the device language code is "uk" and the plain keys for every other language.
     */
    private static final String SORTING_OPTION = "sorting_options";
    private static final String SORTING_OPTION_UA = "sorting_options_ua";
    private static final String PHONE = "product_page_phone";
    private static final String INFO_PAGES = "info_pages";
    private static final String INFO_PAGES_UA = "info_pages_ua";
    private static final String PRODUCT_INFO_PAGES = "product_page_info";
    private static final String VALIDATION_RULES = "validation_rules";
    private static final String VALIDATION_RULES_UA = "validation_rules_ua";
    /**
     * Starts as an empty list so getInfoTextList() has something to return before any container is
     * parsed. getData() replaces the field with a new list when the container's info-pages value
     * is non-empty; it never edits the old list in place.
     */
    private List<InfoText> infoTextList = new ArrayList<>();
    /**
     * Stays null until a container whose validation rules value is non-empty has been parsed.
     * Callers of getValidationRules() must handle null until then.
     */
    private ValidationRules validationRules;

    /**
     * Set true only at the end of a successful load callback, after getData() has run.
     * isContainerOpen() also requires both Tag Manager references, so this flag alone does not
     * decide the result.
     */
    private boolean isContainerOpen = false;

    /**
     * Longest wait for the container load, passed to setResultCallback together with
     * TimeUnit.MILLISECONDS. When it elapses first, the callback still runs, but with a holder
     * whose status is not successful, and that case takes the Crashlytics branch.
     */
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;
    /**
     * Google Analytics field name for the client id. The load callback reads it from the tracker,
     * and the resulting value feeds hit ids and the clientUniqueId user field.
     */
    private static final String GA_FIELD_CLIENT_ID = "&cid";
    private static final String YANDEX_AID = "00000000-0000-0000-0000-000000000000";

    /**
     * Display name of the default locale's language, taken once when this object is built; for
     * example, an en_US default gives "English". It is pushed as appLanguage and is not refreshed
     * if the locale changes later, unlike getData(), which reads the language code at parse time.
     */
    private String mLocale = Locale.getDefault().getDisplayLanguage();
    /**
     * Instance id token read once from preferences at construction and pushed as deviceToken with
     * every event and screen. A token stored after this object exists is not picked up.
     */
    private String mGcmToken = App.getInstance().getPreferenceManager().restoreInstanceIdToken();
    /**
     * Null until a successful container load reads it from the tracker. Events sent before then
     * pass null to Utils.getHitId and to the clientUniqueId field.
     */
    private String gaClientId;
    /**
     * Seeded from the value saved on a previous run, so the gate has a value before the background
     * advertising-id check finishes. setAdIdAvailable() later overwrites both this field and the
     * stored preference.
     */
    private boolean mIsAdIdAvailable = App.getInstance().getPreferenceManager().restoreAdIdAvailable();

    /**
     * Listener that Tag Manager calls when a newer container version becomes available after the
     * first load. It passes the new container to the same registration hook the load callback
     * uses. It does not rerun getData(), so the settings parsed from the first container remain in
     * place.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        public static void registerCallbacksForContainer(Container container) {}
    }

    /**
     * Starts two independent asynchronous tasks: the container load, whose callback fills the data
     * layer, the client id and the settings, and a background thread that checks whether an
     * advertising id can be read. Neither task blocks the caller, so events sent right after
     * init() still find dataLayer null and take the retry branch.
     */
    private void initializeContainer() {

        tagManager = TagManager.getInstance( App.getInstance() );

        // Prefers a saved or network version of the container and uses the bundled default
        // container resource when no other is available. The returned PendingResult delivers its
        // holder to the callback below.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(CONTAINER_ID,
                        R.raw.gtm_default_container);
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(@NonNull ContainerHolder containerHolder) {
                // The holder is stored in the shared singleton even when loading failed. For that
                // reason, init() also checks dataLayer, which stays null after a failure, so that
                // a later send can still trigger a retry.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                // A failed or timed-out load is only reported to Crashlytics. dataLayer stays null
                // and isContainerOpen stays false, so the next gated send calls init() and starts
                // another load.
                if (!containerHolder.getStatus().isSuccess()) {
                    Crashlytics.logException( new Exception("GTM container is not loaded"));
                } else {
                    // Runs the registration hook for the container just loaded, then installs the
                    // listener so that later container versions pass through the same hook.
                    ContainerLoadedCallback
                            .registerCallbacksForContainer(container);
                    containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());

                    // Assigned only here, on the success path. From this point, sendEvent() and
                    // sendOpenScreenEvent() push instead of calling init().
                    dataLayer = TagManager.getInstance(App.getInstance()).getDataLayer();
                    // Builds a tracker only to read its client id field. The value is used for hit
                    // ids, for the clientUniqueId user field, and by getGaClientId().
                    gaClientId = GoogleAnalytics.getInstance( App.getInstance() ).newTracker( GA_TRACKER_NAME ).get( GA_FIELD_CLIENT_ID );
                    // Parsing runs before the open flag is set, so the settings and the
                    // TagManagerInitEvent always come from the container that was just loaded.
                    getData(container);
                    // Set even when getData() caught a JSON error, so an open container does not
                    // guarantee that sort options, info pages or validation rules were parsed.
                    isContainerOpen = true;
                }
            }
        }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);


        // getAdvertisingIdInfo blocks while it talks to Google Play services and must not be
        // called on the main thread, so the check runs on its own thread. The result therefore
        // arrives after init() has returned; until then the gate uses the value restored from
        // preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean available;
                try {
                    // Only whether the call succeeds matters here. The returned id info is
                    // discarded.
                    AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance().getApplicationContext());
                    available = true;
                } catch (Exception e) {
                    available = false;
                    if (Fabric.isInitialized()) {
                        Answers.getInstance().logCustom(new CustomEvent("google services error"));
                    }
                }
                // Runs on the background thread and updates both the in-memory gate and the
                // persisted preference through setAdIdAvailable().
                setAdIdAvailable(available);
            }
        }).start();

    }

    /**
     * Keeps the gate field and the stored preference in step, so the next app start begins with
     * the result of this check rather than a default.
     */
    private void setAdIdAvailable(boolean adIdAvailable) {
        this.mIsAdIdAvailable = adIdAvailable;
        App.getInstance().getPreferenceManager().storeAdIdAvailable(adIdAvailable);
    }

    /**
     * Starts a load only when there is no holder or no data layer. Each call made while either is
     * missing starts a new container load and a new advertising-id thread, because nothing records
     * that a load is already running.
     */
    public void init() {
        if (ContainerHolderSingleton.getContainerHolder() == null || dataLayer == null) {
            initializeContainer();
        }
    }

    /**
     * Returns the list object currently held by the field: empty before any settings are parsed,
     * and the Gson-built list afterwards. A caller that keeps the returned list keeps the old
     * entries even after getData() assigns a new one.
     */
    public List<InfoText> getInfoTextList() {
        return infoTextList;
    }

    /**
     * Null until a container with a non-empty validation rules value has been parsed by getData().
     */
    public ValidationRules getValidationRules() {
        return validationRules;
    }

    /**
     * Null before the first successful container load, because it is read from the tracker only
     * inside the load callback.
     */
    public String getGaClientId() {
        return gaClientId;
    }

    /**
     * Reads three JSON strings from the container for the current language and parses them with
     * Gson. Sort options go to the SortManager; info pages and validation rules go into this
     * object's fields. It then posts TagManagerInitEvent so subscribers can read the new values.
     */
    private void getData(final Container container) {
        try {
            String sorting, infoPages, validationRule;
            // Switches on the ISO language code, not on the display name held in mLocale. "uk"
            // selects the keys ending in _ua; "ru" and every other code, such as "en", fall
            // through to the plain keys.
            switch (Locale.getDefault().getLanguage()) {
                case "uk":
                    sorting = container.getString(SORTING_OPTION_UA);
                    infoPages = container.getString(INFO_PAGES_UA);
                    validationRule = container.getString(VALIDATION_RULES_UA);
                    break;
                case "ru":
                default:
                    sorting = container.getString(SORTING_OPTION);
                    infoPages = container.getString(INFO_PAGES);
                    validationRule = container.getString(VALIDATION_RULES);
            }
            // One Gson instance serves all three parses. The anonymous TypeToken subclass captures
            // the generic List<SortManager.Sort> type, which Gson needs because List.class alone
            // would lose the element type.
            Gson gson = new Gson();
            Type collectionType = new TypeToken<List<SortManager.Sort>>() {
            }.getType();
            // A null or empty value leaves the SortManager's current list untouched. The
            // info-pages and validation blocks below follow the same rule for their own fields.
            if (sorting != null && !sorting.isEmpty()) {
                List<SortManager.Sort> sortList = gson.fromJson(sorting, collectionType);
                App.getSortManager().setSortList(sortList);
            }

            Type InfoTextType = new TypeToken<List<InfoText>>() {
            }.getType();

            if(infoPages != null && !infoPages.isEmpty()){
                // Replaces the whole list, so an info-pages value of "[]" yields an empty list
                // while an empty string keeps the previous one.
                infoTextList = gson.fromJson(infoPages, InfoTextType);
            }

            if(validationRule != null && !validationRule.isEmpty()){
                // Gson fills ValidationRules fields by matching JSON keys to field names; for
                // example, a "phone" array becomes the phone list. JSON keys without a matching
                // field are ignored, and fields absent from the JSON stay null.
                validationRules = gson.fromJson(validationRule, ValidationRules.class);
            }
            // Reached only when all three parses succeed. A JsonSyntaxException in any of them
            // skips this post.
            EventBus.getDefault().post(new TagManagerInitEvent());
        } catch (JsonSyntaxException jse) {
            Crashlytics.logException(jse);
        }
    }

    /**
     * True only when the load callback reached its end and both Tag Manager references are set.
     * Before the first successful load, this returns false.
     */
    public boolean isContainerOpen() {
        return isContainerOpen && dataLayer != null && tagManager != null;
    }


    //common
    public static class GTMEvents {
        /**
         * String constants for data layer keys and values: the event-type key and values, key
         * names, page types, user fields, screen parameters, adapter error kinds, transaction
         * keys, screen names and event values. Renaming a constant changes nothing that is sent;
         * changing its string changes what analytics receives. The "event" key defined here is the
         * one Tag Manager reads to decide which tags fire.
         */
        public static final String TYPE_EVENT = "event";
        //event
        public static final String EVENT = "OWOX";
        public static final String EVENT_OPENSCREEN = "openScreen";
        public static final String EVENT_APP_LAUNCH = "appLaunch";
        public static final String EVENT_APP_LANGUAGE = "appLanguage";
        public static final String EVENT_DEVICE_TOKEN = "deviceToken";
        public static final String EVENT_SCREEN_PAGETYPE = "pageType";

        public static final String EVENT_KEY_CATEGORY = "eventCategory";
        public static final String EVENT_KEY_ACTION = "eventAction";
        public static final String EVENT_KEY_LABEL = "eventLabel";
        public static final String EVENT_KEY_CONTEXT = "eventContext";
        public static final String EVENT_KEY_CONTENT = "eventContent";
        public static final String EVENT_KEY_LOCATION = "eventLocation";
        public static final String EVENT_KEY_VALUE = "eventValue";
        public static final String EVENT_KEY_POSITION = "position";
        public static final String EVENT_KEY_PRODUCT_NAME = "eventProductName";
        public static final String EVENT_KEY_PRODUCT_CATEGORY_ID = "eventProductCategoryId";
        public static final String EVENT_KEY_PRODUCT_ID = "eventProductId";
        public static final String EVENT_KEY_ERROR = "eventError";
        /**
         * Filled from Utils.getHitId(gaClientId) on every event, screen and transaction push.
         */
        public static final String EVENT_KEY_HIT_ID = "hitId";

        //page types
        public static final String EVENT_KEY_CATALOG = "Catalog";
        public static final String EVENT_KEY_COMMENTS = "Comments";
        public static final String EVENT_KEY_PORTAL = "Portal";
        public static final String EVENT_KEY_PRODUCTPAGE = "ProductPage";
        public static final String EVENT_KEY_PROMOTION_PAGE = "PromotionPage";
        public static final String EVENT_KEY_THANKYOU_PAGE = "ThankYouPage";

        //user
        public static final String EVENT_USER_ID = "userId";
        public static final String EVENT_USER_CLIENT_ID = "clientUniqueId";
        /**
         * Used by addScreenUserInfoParams() and by the transaction push, which compute the hash
         * with different calls.
         */
        public static final String EVENT_USER_PHONE_HASH = "customerPhoneNumberHash";
        public static final String EVENT_USER_EMAIL_HASH = "customerEmailHash";

        //screen params
        public static final String EVENT_PARAM_PRODUCT_AVAILABILITY = "productAvailability";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_GROUPNAME = "productCategoryGroupName";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_ID = "productCategoryId";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_MPATH = "productCategoryMpath";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_NAME = "productCategoryName";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_PRODUCT_VIEW = "productView";
        public static final String EVENT_PARAM_PRODUCT_CATEGORY_SENSITIVE = "productCategorySensitive";
        public static final String EVENT_PARAM_PRODUCT_ID = "productId";
        public static final String EVENT_PARAM_PRODUCT_MANGER_ID = "productManagerId";
        public static final String EVENT_PARAM_PRODUCT_MERCHANT_ID = "productMerchantId";
        public static final String EVENT_PARAM_PRODUCT_NAME = "productName";
        public static final String EVENT_PARAM_PRODUCT_PRICE = "productPrice";
        public static final String EVENT_PARAM_PRODUCT_PROMO = "productPromo";
        public static final String EVENT_PARAM_PRODUCT_VENDOR_ID = "productVendorId";
        public static final String EVENT_PARAM_PRODUCT_VENDOR_NAME = "productVendorName";
        public static final String EVENT_PARAM_PROMOTION_ID = "promotionId";
        public static final String EVENT_PARAM_PROMOTION_NAME = "promotionName";

        //adapter errors
        public static final String EVENT_PARAM_ADAPTER_ERROR_NETWORK = "network";
        public static final String EVENT_PARAM_ADAPTER_ERROR_RETAIL = "retail";
        public static final String EVENT_PARAM_ADAPTER_ERROR_SESSION = "session";
        public static final String EVENT_PARAM_ADAPTER_ERROR_TOKEN = "token";

        //transaction
        public static final String EVENT_KEY_THANKYOU_PRODUCT_BRAND = "brand";
        public static final String EVENT_KEY_THANKYOU_PRODUCT_CATEGORY = "category";
        public static final String EVENT_KEY_THANKYOU_PRODUCT_NAME = "name";
        public static final String EVENT_KEY_THANKYOU_PRODUCT_PRICE = "price";
        public static final String EVENT_KEY_THANKYOU_PRODUCT_QUANTITY = "quantity";
        public static final String EVENT_KEY_THANKYOU_PRODUCT_SKU = "sku";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_PAYMENT_TYPE = "transactionPaymentType";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_PRODUCTS = "transactionProducts";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING = "transactionShipping";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_METHOD = "transactionShippingMethod";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_REGION_ID = "transactionShippingRegionId";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_REGION_NAME = "transactionShippingRegionName";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_SERVICE = "transactionShippingService";
        public static final String EVENT_KEY_THANKYOU_TRANSACTION_TOTAL = "transactionTotal";

        //screens values
        public static final String SCREEN_VALUE_PROFILE = "Profile";
        /**
         * Screen names intended for callers of sendOpenScreenEvent(String). No method in this
         * class passes any of them itself.
         */
        public static final String SCREEN_VALUE_NEED_PASSWORD = "NeedPassword";
        public static final String SCREEN_VALUE_ENTER_RESTORE_EMAIL = "RestoreEmail";
        public static final String SCREEN_VALUE_RESTORE_PASSWORD = "RestorePassword";
        public static final String SCREEN_VALUE_MAIN = "Main";
        public static final String SCREEN_VALUE_CART = "Cart";
        public static final String SCREEN_VALUE_AUTH_PAGE = "AuthPage";
        public static final String SCREEN_VALUE_INFOPAGE = "InfoPage";
        public static final String SCREEN_VALUE_GOODS_GROUP = "GroupGoods";
        public static final String SCREEN_VALUE_GOODS_SIMILARS = "SimilarsGoods";
        public static final String SCREEN_VALUE_VIEWED = "Viewed";
        public static final String SCREEN_VALUE_WISHLIST = "LocalWishList";
        public static final String SCREEN_VALUE_WISHLISTS = "Wishlists";
        public static final String SCREEN_VALUE_WISHLISTS_REMOTE = "ListOfRemoteWishLists";
        public static final String SCREEN_VALUE_WISHLIST_REMOTE = "RemoteWishList";
        public static final String SCREEN_VALUE_CHECKOUT_DELIVERY = "CheckoutDelivery";
        public static final String SCREEN_VALUE_CHECKOUT_DELIVERY_ADDRESS = "CheckoutDeliveryAddress";
        public static final String SCREEN_VALUE_CHECKOUT_DELIVERY_PICKUP = "CheckoutDeliveryPickup";
        public static final String SCREEN_VALUE_CHECKOUT_DELIVERY_PICKUP_MAP = "CheckoutDeliveryPickupMap";
        public static final String SCREEN_VALUE_CHECKOUT_USER_INFO = "CheckoutUserInfo";
        public static final String SCREEN_VALUE_CHECKOUT_SELECT_REGION = "CheckoutSelectRegion";
        public static final String SCREEN_VALUE_CHECKOUT_ORDER_INFO = "CheckoutOrderInfo";
        public static final String SCREEN_VALUE_CHECKOUT_PAYMENT = "CheckoutPayment";
        public static final String SCREEN_VALUE_COMPARISONS_LIST = "compareList";
        public static final String SCREEN_VALUE_COMPARISON = "Compare";
        public static final String SCREEN_VALUE_ORDERS = "Orders";
        public static final String SCREEN_VALUE_ORDER = "Order";
        public static final String SCREEN_VALUE_COMMENTS_ANSWER = "CommentsAnswer";
        public static final String SCREEN_VALUE_COMMENTS_WRITE = "CommentWrite";
        public static final String SCREEN_VALUE_COMMENTS_COMPLAINT = "CommentComplain";
        public static final String SCREEN_VALUE_SEARCH_RESULTS = "SearchResults";
        public static final String SCREEN_VALUE_PROMOTIONS = "PromotionsCatalog";
        public static final String SCREEN_VALUE_THANK_YOU_PAGE = "ThankYouPage";

        public static final String EVENT_VALUE_CLICK = "click";
        public static final String EVENT_VALUE_FOR_PRESENT = "forPresent";
        public static final String EVENT_VALUE_ADD_COMMENT = "addComment";
        public static final String EVENT_VALUE_APPLY_COMMENT = "applyComment";
        public static final String EVENT_VALUE_ENTER_PROMOCODE = "enterPromocode";
        public static final String EVENT_VALUE_APPLY_PROMOCODE = "applyPromocode";
        public static final String EVENT_VALUE_SIGNIN = "signin";
        public static final String EVENT_VALUE_SIGNFAIL = "signfail";
        public static final String EVENT_VALUE_SIGNOUT = "signout";
        public static final String EVENT_VALUE_ERROR = "error";
        public static final String EVENT_VALUE_CLOSE = "close";
        public static final String EVENT_VALUE_WISHLISTS = "Wishlists";
        public static final String EVENT_VALUE_WISHLIST = "Wishlist";
        public static final String EVENT_VALUE_OPEN = "open";
        public static final String EVENT_VALUE_CLEAR_ALL_FILTER = "clearAll";
        public static final String EVENT_VALUE_REMOVE = "remove";
        public static final String EVENT_VALUE_CHANGE_QUANTITY = "changeQuantity";
        public static final String EVENT_VALUE_CHECKOUT = "checkout";
        public static final String EVENT_VALUE_PRODUCT = "product";
        public static final String EVENT_VALUE_ADD_TO_WISHLIST = "addToWishlist";
        public static final String EVENT_VALUE_BUY_BUTTON = "buyButton";
        public static final String EVENT_VALUE_BUY_ALL = "buyAll";
        public static final String EVENT_VALUE_SYNCHRONIZE_LISTS = "synchronizeLists";
        public static final String EVENT_VALUE_NEW_LIST = "newList";
        public static final String EVENT_VALUE_SAVE_NEW_LIST = "saveNewList";
        public static final String EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS = "ListOfRemoteWishLists";
        public static final String EVENT_VALUE_REMOVE_LIST = "removeList";
        public static final String EVENT_VALUE_EDIT_LIST = "editList";
        public static final String EVENT_VALUE_SAVE_LIST = "saveList";
        public static final String EVENT_VALUE_MOVE_PRODUCTS = "moveProducts";
        public static final String EVENT_VALUE_MOVE_PRODUCT_APPLY = "moveProductsApply";
        public static final String EVENT_VALUE_OPEN_PRODUCT_PAGE = "openProductPage";
        public static final String EVENT_VALUE_SHARE = "share";
        public static final String EVENT_VALUE_CATALOG = "catalog";
        public static final String EVENT_VALUE_CHECK = "check";
        public static final String EVENT_VALUE_CHECK_FILTER = "checkFilter";
        public static final String EVENT_VALUE_REMOVE_TO_WISHLIST = "removeToWishlist";
        public static final String EVENT_VALUE_TOGGLE_FILTER = "toggleFilter";
        public static final String EVENT_VALUE_TOGGLE_SORT = "toggleSort";
        public static final String EVENT_VALUE_CHECKOUT_DELIVERY = "CheckoutDelivery";
        public static final String EVENT_VALUE_CHECKOUT_PAYMENT = "CheckoutPayment";
        public static final String EVENT_VALUE_ADD_ADDRESS = "addAddress";
        public static final String EVENT_VALUE_SAVE_ADDRESS = "saveAddress";
        public static final String EVENT_VALUE_EDIT_PAYMENT = "editPayment";
        public static final String EVENT_VALUE_USER = "user";
        public static final String EVENT_VALUE_CHECKOUT_ORDER_INFO = "CheckoutOrderInfo";
        public static final String EVENT_VALUE_CHECKOUT_USER_INFO = "CheckoutUserInfo";
        public static final String EVENT_VALUE_DELIVERY_SERVICE = "deliveryService";
        public static final String EVENT_VALUE_DELIVERY_METHOD = "deliveryMethod";
        public static final String EVENT_VALUE_DELIVERY_PICKUP = "pickup";
        public static final String EVENT_VALUE_EMAIL = "email";
        public static final String EVENT_VALUE_SOCIAL_FB = "socialFB";
        public static final String EVENT_VALUE_SOCIAL_VK = "socialVK";
        public static final String EVENT_VALUE_PASSWORD_RECOVERY = "passwordRecovery";
        public static final String EVENT_VALUE_GET_TEMP_PASSWORD = "getTempPassword";
        public static final String EVENT_VALUE_CITY_CHOOSE = "cityChoose";
        public static final String EVENT_VALUE_EDIT_DELIVERY = "editDelivery";
        public static final String EVENT_VALUE_PAYMENT_NAME = "paymentName";
        public static final String EVENT_VALUE_PAYMENT = "payment";
        public static final String EVENT_VALUE_PAYMENT_NAME_SUCCESS = "paymentNameSuccess";
        public static final String EVENT_VALUE_ORDER_CONFIRM = "orderConfirm";
        public static final String EVENT_VALUE_ORDER_PROCEED = "orderProceed";
        public static final String EVENT_VALUE_COMPARE_LIST = "compareList";
        public static final String EVENT_VALUE_SEARCH_RESULTS = "searchResults";
        public static final String EVENT_VALUE_ADD_MORE = "addMore";
        public static final String EVENT_VALUE_COMPARE = "compare";
        public static final String EVENT_VALUE_PHONE = "phone";
        public static final String EVENT_VALUE_OPEN_MENU = "openMenu";
        public static final String EVENT_VALUE_ADAPTER_ERROR = "AddapterError";
        public static final String EVENT_VALUE_REGISTRATION_SUCCESS = "registrationSuccess";
        public static final String EVENT_VALUE_BUY_NOW = "buyNow";
        public static final String EVENT_VALUE_ACCESSORY = "accessory";
        public static final String EVENT_VALUE_RECENT_HISTORY = "recentHistory";
        public static final String EVENT_VALUE_PAY_BUTTON = "payButton";
        public static final String EVENT_VALUE_ORDERS_DETAIL = "ordersDetail";
        public static final String EVENT_VALUE_TRACK_DELIVERY = "trackDelivery";
        public static final String EVENT_VALUE_HISTORY = "history";
        public static final String EVENT_VALUE_THANKS = "thanks";
        public static final String EVENT_VALUE_UNCHECK_FILTER = "uncheckFilter";
        public static final String EVENT_VALUE_CANCEL_FILTER = "uncheckFilter";
        public static final String EVENT_VALUE_CART = "cart";
        public static final String EVENT_VALUE_CART_CLICK_LOCATION_MENU = "menu";
        public static final String EVENT_VALUE_CART_CLICK_LOCATION_HEAD = "head";
        public static final String EVENT_VALUE_REMOVE_ATTEMPT = "removeAttempt";
        public static final String EVENT_VALUE_MOVE_TO_WISH_LIST = "moveToWishlist";
        public static final String EVENT_VALUE_PROMOTION = "promotion";
        public static final String EVENT_VALUE_OPEN_PROMOTION = "openPromotion";
        public static final String EVENT_VALUE_PROMOTION_CATALOG = "promotionCatalog";
        public static final String EVENT_VALUE_LOCAL = "local";
        public static final String EVENT_VALUE_REMOTE = "remote";
        public static final String EVENT_VALUE_ALL_PRODUCTS = "AllProducts";
        public static final String EVENT_VALUE_APPLICATION = "application";

        public static final String EVENT_VALUE_OFFER = "offer";
        /**
         * Every sendEvent… method except sendEventAdapterError() puts one of these two values in
         * eventCategory. Screen pushes and transaction pushes carry no category at all.
         */
        public static final String EVENT_VALUE_CONVERSIONS = "Conversions";
        public static final String EVENT_VALUE_INTERACTIONS = "Interactions";
        public static final String EVENT_VALUE_RECENT = "recent";
    }


    /**
     * Pushes Interactions / click / openMenu on top of the common fields from getEmptyGtmMap().
     * With no arguments, successive calls differ only in user fields and hit id.
     */
    public void sendEventOpenMenu() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_MENU));
        sendEvent(eventValues);
    }

    /**
     * location is passed through unchanged as eventLocation. GTMEvents defines menu and head
     * values for this slot, but any object the caller passes is pushed as it is.
     */
    public void sendEventCartOpen(Object location) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CART,
                GTMEvents.EVENT_KEY_LOCATION, location));
        sendEvent(eventValues);
    }

    /**
     * Interactions / click / phone with no location or product data; only the common fields
     * accompany it.
     */
    public void sendEventPhoneNumberClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PHONE));
        sendEvent(eventValues);
    }

    /**
     * Conversions / open / application carried by the common OWOX event. sendAppLaunchEvent()
     * sends the separate appLaunch event with the same category and label.
     */
    public void sendEventApplicationOpen() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_APPLICATION));
        sendEvent(eventValues);
    }

    /**
     * Unlike sendEventAdapterError(), the category here is Conversions. The caller's action fills
     * eventAction and the HTTP error fills eventLabel, both pushed as given.
     */
    public void sendEventErrorAdapter(Object httpError, Object action) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, action,
                GTMEvents.EVENT_KEY_LABEL, httpError));
        sendEvent(eventValues);
    }

    /**
     * eventValue is the price rounded up to a whole number: a getPriceGa() of 1299.01 gives 1300,
     * while 1299.0 stays 1299. The same (int) Math.ceil rule applies in every Goods-based event
     * here except the comparison ones, which push the unrounded price. goods must be non-null
     * because its getters run while the map is built.
     */
    public void sendEventViewedItemClick(Goods goods, Object position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * promotionName goes to eventContent and promotionId goes into the position key, so reports
     * find the id under position rather than under a promotion-id key.
     */
    public void sendEventPromotionItemClick(Object promotionName, Object promotionId) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PROMOTION,
                GTMEvents.EVENT_KEY_CONTENT, promotionName,
                GTMEvents.EVENT_KEY_POSITION, promotionId));
        sendEvent(eventValues);
    }

    /**
     * Cart opened from the offer location. No product or price data is attached, only the common
     * fields.
     */
    public void sendEventProductPageActiveCartClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CART,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_OFFER));
        sendEvent(eventValues);
    }

    /**
     * Uses the Conversions category, while the matching removal below uses Interactions. Price, id
     * and title all come from goods, with the price rounded up.
     */
    public void sendEventProductPageWishListAddClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_OFFER,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Pairs with the add event above, but sends action remove, label product and location Wishlist
     * instead of click, addToWishlist and offer.
     */
    public void sendEventProductPageWishListRemoveClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLIST,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * id and name are plain objects pushed as they are, so the caller decides their types. The
     * product page share always reports location offer.
     */
    public void sendEventProductPageShareClick(Object id, Object name) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SHARE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_OFFER,
                GTMEvents.EVENT_KEY_PRODUCT_ID, id,
                GTMEvents.EVENT_KEY_PRODUCT_NAME, name));
        sendEvent(eventValues);
    }

    /**
     * Conversions / click / buyNow at the offer location, with the rounded price and the product
     * id and title taken from goodsDetails.
     */
    public void sendEventProductPageBuyNowButtonClick(Goods goodsDetails) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_NOW,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goodsDetails.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_OFFER,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goodsDetails.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goodsDetails.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Buy button on an accessory item. Location accessory distinguishes it from
     * sendEventProductPageCartAddItem(), which uses location product for the main item.
     */
    public void sendEventProductPageBuyAccessoryButton(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ACCESSORY,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Cart opened from the accessory block. The label is accessory rather than cart, and the
     * location is offer.
     */
    public void sendEventProductPageAccessoryActiveCartClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ACCESSORY,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_OFFER));
        sendEvent(eventValues);
    }

    /**
     * Same label as the product page wishlist add, but with location accessory so the two can be
     * told apart.
     */
    public void sendEventProductPageWishlistAccessoryAddClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ACCESSORY,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Unlike the add variant, price, id and title arrive as plain objects. The price is pushed
     * exactly as the caller gives it, without rounding up.
     */
    public void sendEventProductPageWhishlistAccessoryRemoveClick(Object price, Object id, Object title) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_REMOVE_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, price,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ACCESSORY,
                GTMEvents.EVENT_KEY_PRODUCT_ID, id,
                GTMEvents.EVENT_KEY_PRODUCT_NAME, title));
        sendEvent(eventValues);
    }

    /**
     * Opening an accessory's product page uses action open, not click, together with the rounded
     * price and the accessory location.
     */
    public void sendEventProductPageAccessoryClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ACCESSORY,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Location product, as opposed to offer in the buy-now event. The price is rounded up like the
     * other Goods-based events.
     */
    public void sendEventProductPageCartAddItem(Goods details) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(details.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, details.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, details.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * The count passed by the caller goes into eventValue without conversion; the location is
     * catalog.
     */
    public void sendEventCatalogOpenSortChoiser(Object sortChoiserCount) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TOGGLE_SORT,
                GTMEvents.EVENT_KEY_VALUE, sortChoiserCount,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Same shape as the sort toggle above, with label toggleFilter; the caller's count fills
     * eventValue.
     */
    public void sendEventCatalogOpenFilterChoiser(Object filterChoiserCount) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TOGGLE_FILTER,
                GTMEvents.EVENT_KEY_VALUE, filterChoiserCount,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * The sort collection goes to eventContext and the chosen sort name to eventContent; both are
     * pushed as the caller passes them.
     */
    public void sendEventCatalogCheckSort(Object sortArray, Object sortName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CHECK,
                GTMEvents.EVENT_KEY_CONTEXT, sortArray,
                GTMEvents.EVENT_KEY_CONTENT, sortName,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * The filter collection goes to eventContext and the chosen filter name to eventContent, with
     * label checkFilter.
     */
    public void sendEventCatalogCheckFilter(Object filterArray, Object filterName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CHECK_FILTER,
                GTMEvents.EVENT_KEY_CONTEXT, filterArray,
                GTMEvents.EVENT_KEY_CONTENT, filterName,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Sends label clearAll together with the caller's filter collection in eventContext and the
     * filter name in eventContent.
     */
    public void sendEventCatalogUncheckFilter(Object filterArray, Object filterName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CLEAR_ALL_FILTER,
                GTMEvents.EVENT_KEY_CONTEXT, filterArray,
                GTMEvents.EVENT_KEY_CONTENT, filterName,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Takes no filter data and sends label uncheckFilter at the catalog location.
     */
    public void sendEventCatalogClearAllFilter() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_UNCHECK_FILTER,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Cart opened from the catalog. Only category, action, label and location are added to the
     * common fields.
     */
    public void sendEventCatalogActiveCartClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CART,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * The product keys come before location in the argument list. Order does not matter because
     * all pairs end up in the same HashMap; only the pairing of each key with the value right
     * after it matters.
     */
    public void sendEventCatalogWishlistAddClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Adding to the cart from the catalog uses label product, not buyButton, with the rounded
     * price.
     */
    public void sendEventCatalogAddToCartClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * Catalog wishlist removal, using Interactions and remove, mirrors the Conversions add above.
     */
    public void sendEventCatalogWishlistRemoveClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * goodsCount goes to eventContext and the rounded unit price to eventValue. For example,
     * changing a 499.5 item to quantity 3 sends context 3 and value 500.
     */
    public void sendEventCartChangeGoodsCount(Goods good, Object goodsCount) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CHANGE_QUANTITY,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_CONTEXT, goodsCount,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Records the removal attempt made before confirmation. Cost, id and name come straight from
     * the caller and are not rounded.
     */
    public void sendEventCartClickRemovePopup(Object goodsCost, Object goodsId, Object goodsName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_REMOVE_ATTEMPT,
                GTMEvents.EVENT_KEY_VALUE, goodsCost,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goodsId,
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goodsName));
        sendEvent(eventValues);
    }

    /**
     * Confirmed removal from the cart: action remove, label product, rounded price.
     */
    public void sendEventCartClickRemoveGood(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Moving a cart item to the wishlist is an Interactions click with label moveToWishlist and
     * the rounded price.
     */
    public void sendEventCartMoveItemToWishlist(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_MOVE_TO_WISH_LIST,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    //cart
    public void sendEventCartCheckoutClick() {
        // Checkout click from the cart. Only category, action and label are added, with no product
        // data.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CHECKOUT));
        sendEvent(eventValues);
    }

    //wishlist
    public void sendEventWishListClick(Goods good) {
        // eventContent is remote when a user is logged in and local otherwise. Login state is read
        // from App.DATA_MANAGER at send time.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLIST,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Same login rule for eventContent as the click event above; location is fixed to Wishlist.
     */
    public void sendEventWishListRemoveClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLIST,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Location is fixed to Wishlist, and content follows the same logged-in rule as the wishlist
     * events. The rounded price and the product fields come from good.
     */
    public void sendEventBuyButtonClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLIST,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Buy-all from a single wishlist. Content follows the login rule; location is always Wishlist.
     */
    public void sendEventWishListBuyAllClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_ALL,
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLIST));
        sendEvent(eventValues);
    }

    /**
     * Synchronising lists is logged with location Wishlists and no content value.
     */
    public void sendEventSynchronizeListsClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SYNCHRONIZE_LISTS,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * New-list click, located on the list of remote wishlists.
     */
    public void sendEventNewListClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_NEW_LIST,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Saving the new list uses the same location as the new-list click.
     */
    public void sendEventSaveNewListClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SAVE_NEW_LIST,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Content is fixed to remote whatever the login state, unlike the buy-all and edit events.
     */
    public void sendEventRemoveListClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_REMOVE_LIST,
                GTMEvents.EVENT_KEY_CONTENT, GTMEvents.EVENT_VALUE_REMOTE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Both content and location depend on login. A logged-in user gives remote and
     * ListOfRemoteWishLists; otherwise the values are local and Wishlists.
     */
    public void sendEventWishListsBuyAllClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_ALL,
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS : GTMEvents.EVENT_VALUE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Same login-dependent content and location as sendEventWishListsBuyAllClick().
     */
    public void sendEventEditListClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_EDIT_LIST,
                GTMEvents.EVENT_KEY_CONTENT, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_REMOTE : GTMEvents.EVENT_VALUE_LOCAL,
                GTMEvents.EVENT_KEY_LOCATION, App.DATA_MANAGER.isUserLogged() ? GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS : GTMEvents.EVENT_VALUE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Saving an edited list is always reported as remote, on the list of remote wishlists.
     */
    public void sendEventSaveListClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SAVE_LIST,
                GTMEvents.EVENT_KEY_CONTENT, GTMEvents.EVENT_VALUE_REMOTE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * Starting a move of products is always reported as remote on the list of remote wishlists.
     */
    public void sendEventMoveProductsClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_MOVE_PRODUCTS,
                GTMEvents.EVENT_KEY_CONTENT, GTMEvents.EVENT_VALUE_REMOTE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_LIST_OF_REMOTE_WISHLISTS));
        sendEvent(eventValues);
    }

    /**
     * The caller's text becomes eventContent. No location is attached, unlike the other list
     * events.
     */
    public void sendEventMoveProductsApplyClick(String eventContent) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_MOVE_PRODUCT_APPLY,
                GTMEvents.EVENT_KEY_CONTENT, eventContent));
        sendEvent(eventValues);
    }

    /*
    * auth
    * */
    public void sendEventSignInSuccessfulEmail() {
        // Successful email sign-in uses action signin and label email. Social sign-ins below use
        // the same action with their own labels.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_EMAIL));
        sendEvent(eventValues);
    }

    public void sendEventSignInPasswordRecoveryClick() {
        // Click on the password recovery link from the sign-in screen.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PASSWORD_RECOVERY));
        sendEvent(eventValues);
    }

    public void sendEventPasswordRecoveryButtonClick() {
        // Same payload as sendEventPasswordRecoveryClick(): Interactions / click /
        // getTempPassword.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_GET_TEMP_PASSWORD));
        sendEvent(eventValues);
    }

    /**
     * Folds the error objects into one string for eventContent. errorText and each of its elements
     * must be non-null, because the loop iterates the array and calls toString() on every element.
     */
    public void sendEventSignInFailError(Object[] errorText) {
        String errorString = null;
        for (Object err : errorText) {
            errorString += ";" + err.toString();
        }
        // The map is built only after the loop completes, so the joined errors are the only caller
        // data in this event.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNFAIL,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_USER,
                GTMEvents.EVENT_KEY_CONTENT, errorString));
        sendEvent(eventValues);
    }

    /**
     * Sign-out uses action signout and label user, matching the signfail events in label.
     */
    public void sendEventProfileSignOutButtonClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNOUT,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_USER));
        sendEvent(eventValues);
    }

    /*
    * checkout
    * */

    public void sendEventCheckoutSignInClick() {
        // Sign-in click inside checkout, located on the checkout user info step.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_USER_INFO));
        sendEvent(eventValues);
    }

    /**
     * TextUtils.join builds the label from the failing field names; for example, a list holding
     * phone and email becomes "phone,email". An empty list yields an empty label.
     */
    public void sendEventCheckoutContactDataError(List<String> errorField) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_ERROR,
                GTMEvents.EVENT_KEY_LABEL, TextUtils.join(",", errorField),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_USER_INFO));
        sendEvent(eventValues);
    }

    /**
     * Proceed click on the checkout user info step, with no extra data.
     */
    public void sendEventCheckoutOrderProceedClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ORDER_PROCEED,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_USER_INFO));
        sendEvent(eventValues);
    }

    /**
     * The chosen city name goes to eventContent on the user info step.
     */
    public void sendEventCheckoutCityChooseClick(Object cityName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CITY_CHOOSE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_USER_INFO,
                GTMEvents.EVENT_KEY_CONTENT, cityName));
        sendEvent(eventValues);
    }

    /**
     * The delivery method name goes to eventContent, located on the delivery step.
     */
    public void sendEventCheckoutDeliveryMethodClick(Object deliveryMethodName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_DELIVERY_METHOD,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY,
                GTMEvents.EVENT_KEY_CONTENT, deliveryMethodName));
        sendEvent(eventValues);
    }

    /**
     * The delivery service name goes to eventContent, located on the delivery step.
     */
    public void sendEventCheckoutDeliveryServiceClick(Object deliveryServiceName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_DELIVERY_SERVICE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY,
                GTMEvents.EVENT_KEY_CONTENT, deliveryServiceName));
        sendEvent(eventValues);
    }

    /**
     * The pickup point name goes to eventContent with label pickup.
     */
    public void sendEventCheckoutDeliveryPickupClick(Object pickupName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_DELIVERY_PICKUP,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY,
                GTMEvents.EVENT_KEY_CONTENT, pickupName));
        sendEvent(eventValues);
    }

    /**
     * Add-address click on the delivery step, with no extra data.
     */
    public void sendEventAddAddressClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_ADDRESS,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY));
        sendEvent(eventValues);
    }

    /**
     * Same comma-joined label as the contact data error, but located on the delivery step.
     */
    public void sendEventDeliveryAddressError(List<String> errorField) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_ERROR,
                GTMEvents.EVENT_KEY_LABEL, TextUtils.join(",", errorField),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY));
        sendEvent(eventValues);
    }

    /**
     * Save-address click on the delivery step.
     */
    public void sendEventSaveAddressClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SAVE_ADDRESS,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_DELIVERY));
        sendEvent(eventValues);
    }

    /**
     * The order number goes to eventContext and is pushed as the boxed Integer the caller passes,
     * including null.
     */
    public void sendEventEditDeliveryClick(Integer orderNumber) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_EDIT_DELIVERY,
                GTMEvents.EVENT_KEY_CONTEXT, orderNumber,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO));
        sendEvent(eventValues);
    }

    /**
     * Edit-payment click on the order info step.
     */
    public void sendEventEditPaymentClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_EDIT_PAYMENT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO));
        sendEvent(eventValues);
    }

    /**
     * The payment name goes to eventContent on the payment step.
     */
    public void sendEventPaymentNameClick(String name) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PAYMENT_NAME,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_PAYMENT,
                GTMEvents.EVENT_KEY_CONTENT, name));
        sendEvent(eventValues);
    }

    /**
     * Reports the chosen payment method, with its instalment terms in the location slot and its
     * title in eventContent.
     */
    public void sendEventPaymentNameSuccessClick(Payment method) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        String paymentsString = "";

        // The instalment suffix is added only when both counts are positive. For example, 3
        // payments over 6 months gives " 3/6", with a leading space; if either count is 0, the
        // location is an empty string.
        if (method.getNumberOfPayments() > 0 && method.getNumberOfMonth() > 0) {
            paymentsString = " " + method.getNumberOfPayments() + "/" + method.getNumberOfMonth();
        }
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PAYMENT_NAME_SUCCESS,
                GTMEvents.EVENT_KEY_LOCATION, paymentsString,
                GTMEvents.EVENT_KEY_CONTENT, method.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Unlike the other checkout errors, the joined field names go to eventError, and the label is
     * fixed to payment.
     */
    public void sendEventPaymentError(List<String> errorField) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_ERROR,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PAYMENT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_PAYMENT,
                GTMEvents.EVENT_KEY_ERROR, TextUtils.join(",", errorField)));
        sendEvent(eventValues);
    }

    /**
     * Gift option click. The order number goes to eventContext, located on the order info step.
     */
    public void sendEventForPresentClick(Integer orderNumber) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_FOR_PRESENT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO,
                GTMEvents.EVENT_KEY_CONTEXT, orderNumber));
        sendEvent(eventValues);
    }

    /**
     * Add-comment click, with the order number in eventContext.
     */
    public void sendEventAddCommentClick(Integer orderNumber) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_COMMENT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO,
                GTMEvents.EVENT_KEY_CONTEXT, orderNumber));
        sendEvent(eventValues);
    }

    /**
     * Apply-comment click, with the order number in eventContext.
     */
    public void sendEventApplyCommentClick(Integer orderNumber) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_APPLY_COMMENT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO,
                GTMEvents.EVENT_KEY_CONTEXT, orderNumber));
        sendEvent(eventValues);
    }

    /**
     * Enter-promocode click on the order info step.
     */
    public void sendEventEnterPromocodeClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ENTER_PROMOCODE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO));
        sendEvent(eventValues);
    }

    /**
     * Apply-promocode click on the order info step.
     */
    public void sendEventApplyPromocodeClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_APPLY_PROMOCODE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_CHECKOUT_ORDER_INFO));
        sendEvent(eventValues);
    }

    /**
     * Order confirmation counts as a conversion and carries no location.
     */
    public void sendEventCheckoutOrderConfirmButtonClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ORDER_CONFIRM));
        sendEvent(eventValues);
    }

    //promotions

    public void sendEventPromotionCatalogOpenFilter(Object filterCount) {
        // filterCount goes to eventContext here, while the catalog filter toggle puts its count in
        // eventValue.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TOGGLE_FILTER,
                GTMEvents.EVENT_KEY_CONTEXT, filterCount,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION_CATALOG));
        sendEvent(eventValues);
    }

    /**
     * The filter name goes to eventContent. No location is attached, unlike the catalog filter
     * events.
     */
    public void sendEventPromotionCatalogCheckFilter(Object filterName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CHECK_FILTER,
                GTMEvents.EVENT_KEY_CONTENT, filterName));
        sendEvent(eventValues);
    }

    /**
     * Same shape as the check event above, with the label value held by EVENT_VALUE_CANCEL_FILTER.
     */
    public void sendEventPromotionCatalogUnCheckFilter(Object filterName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CANCEL_FILTER,
                GTMEvents.EVENT_KEY_CONTENT, filterName));
        sendEvent(eventValues);
    }

    /**
     * Opening a product from a promotion page, with the rounded price and location promotion.
     */
    public void sendEventPromotionPageGoodClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Buy button on a promotion page, with the rounded price.
     */
    public void sendEventPromotionPageAddToCartClick(Goods good) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(good.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION,
                GTMEvents.EVENT_KEY_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, good.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Takes a product even though it reports a cart opening, and attaches that product's rounded
     * price, id and title.
     */
    public void sendEventPromotionPageActiveCartClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CART,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Uses Interactions, whereas the other add-to-wishlist events in this class use Conversions.
     */
    public void sendEventPromotionPageAddToWhishlistClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Value, id and name come from the caller unchanged, so the price is not rounded here.
     */
    public void sendEventPromotionPageRemoveWhishlistClick(Object eventValue,
                                                           Object productId, Object productName) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_REMOVE_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, eventValue,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_PROMOTION,
                GTMEvents.EVENT_KEY_PRODUCT_ID, productId,
                GTMEvents.EVENT_KEY_PRODUCT_NAME, productName));
        sendEvent(eventValues);
    }

    /**
     * The only event with category AddapterError. Its four arguments fill eventAction, eventLabel,
     * eventContext and eventContent, in that order.
     */
    public void sendEventAdapterError(Object errorSubLabel, Object errorLabel, Object action,
                                      Object httpErrorCode) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_ADAPTER_ERROR,
                GTMEvents.EVENT_KEY_ACTION, errorSubLabel,
                GTMEvents.EVENT_KEY_LABEL, errorLabel,
                GTMEvents.EVENT_KEY_CONTEXT, action,
                GTMEvents.EVENT_KEY_CONTENT, httpErrorCode));
        sendEvent(eventValues);
    }

    /**
     * errorLocation goes to eventError, while sign-in failures put their errors in eventContent.
     */
    public void sendEventSignUpRegistrationFail(Object errorLocation) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNFAIL,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_USER,
                GTMEvents.EVENT_KEY_ERROR, errorLocation));
        sendEvent(eventValues);
    }

    /**
     * Social sign-in reuses action signin with a label per network.
     */
    public void sendEventAuthPageSignInSocialFB() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SOCIAL_FB));
        sendEvent(eventValues);
    }

    /**
     * Same shape as the Facebook event, with the VK label.
     */
    public void sendEventAuthPageSignInSocialVK() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SOCIAL_VK));
        sendEvent(eventValues);
    }

    /**
     * Conversions category with action signin and label registrationSuccess.
     */
    public void sendEventSignUpRegistrationSuccess() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_REGISTRATION_SUCCESS));
        sendEvent(eventValues);
    }

    /**
     * The provider object goes to eventContent, with label signin and action click.
     */
    public void sendEventAuthPageAuthorizationClick(Object provider) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_SIGNIN,
                GTMEvents.EVENT_KEY_CONTENT, provider));
        sendEvent(eventValues);
    }

    /**
     * Identical payload to sendEventPasswordRecoveryButtonClick(), so the two cannot be told apart
     * in the data layer.
     */
    public void sendEventPasswordRecoveryClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_GET_TEMP_PASSWORD));
        sendEvent(eventValues);
    }

    /**
     * Buy button in search results. The list position is pushed as given, along with the rounded
     * price.
     */
    public void sendEventSearchResultsCartClick(Goods goods, Object position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_SEARCH_RESULTS,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Cart opened from search results, with no product data.
     */
    public void sendEventSearchResultsActiveCartClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_CART,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_SEARCH_RESULTS));
        sendEvent(eventValues);
    }

    /**
     * Wishlist add from search results, with position and rounded price.
     */
    public void sendEventSearchResultsAddToWishlistClick(Goods goods, Object position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_SEARCH_RESULTS,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(goods.getPriceGa()),
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * eventValue holds the string open here rather than a number.
     */
    public void sendEventSearchResultsFilterOpen() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TOGGLE_FILTER,
                GTMEvents.EVENT_KEY_VALUE, GTMEvents.EVENT_VALUE_OPEN,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_SEARCH_RESULTS));
        sendEvent(eventValues);
    }

    /**
     * Builds its map by hand instead of through getEmptyGtmMap(), so no user fields and no
     * eventAction are included.
     */
    public void sendAppLaunchEvent() {
        Map<String, Object> eventValues = new HashMap<>();
        // The required params set the event key to OWOX first. The putAll below replaces it with
        // appLaunch, because a later put for the same key overwrites the earlier one.
        addEventRequiredParams(eventValues);
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.TYPE_EVENT, GTMEvents.EVENT_APP_LAUNCH,
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_APPLICATION));

        sendEvent(eventValues);
    }


    /**
     * position is an int that is autoboxed into the map, while other methods accept it as an
     * Object.
     */
    public void sendEventRecentHistoryGoodsClick(Goods currentGoods, int position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(currentGoods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, currentGoods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, currentGoods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Buy button on a recently viewed item, with position and rounded price.
     */
    public void sendEventRecentHistoryBuyButtonClick(Goods currentGoods, int position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(currentGoods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, currentGoods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, currentGoods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Removing one recently viewed item uses action remove and label product.
     */
    public void sendEventRecentHistoryDeleteButtonClick(Goods currentGoods, int position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(currentGoods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, currentGoods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, currentGoods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Wishlist add from recent history uses the Conversions category.
     */
    public void sendEventRecentHistoryAddWishlistButtonClick(Goods currentGoods, int position) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, (int) Math.ceil(currentGoods.getPriceGa()),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY,
                GTMEvents.EVENT_KEY_POSITION, position,
                GTMEvents.EVENT_KEY_PRODUCT_ID, currentGoods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, currentGoods.getTitle()));
        sendEvent(eventValues);
    }

    /**
     * Clear-all click uses label AllProducts. The popup confirmation below uses label product.
     */
    public void sendEventRecentHistoryClearAllButtonClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ALL_PRODUCTS,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY));
        sendEvent(eventValues);
    }

    /**
     * Confirmation of clear-all from the popup: action remove, label product, no product data.
     */
    public void sendEventRecentHistoryClearAllPopupOkButtonClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY));
        sendEvent(eventValues);
    }

    /**
     * Opening the recent history filter, with no filter value.
     */
    public void sendEventRecentHistoryFilterOpenButtonClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TOGGLE_FILTER,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY));
        sendEvent(eventValues);
    }

    /**
     * The caller's filter string becomes the label itself rather than going into a content slot.
     */
    public void sendEventRecentHistoryFilterButtonClick(String filter) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, filter,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_RECENT_HISTORY));
        sendEvent(eventValues);
    }

    /**
     * History click on the order details screen.
     */
    public void sendEventOrderDetailesHistoryClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_HISTORY,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ORDERS_DETAIL));
        sendEvent(eventValues);
    }

    /**
     * Track-delivery click on the order details screen.
     */
    public void sendEventOrderDetailesTrackDeliveryClick() {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_TRACK_DELIVERY,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ORDERS_DETAIL));
        sendEvent(eventValues);
    }

    /**
     * eventValue is the raw discounted order cost in USD, taken unrounded from the order. The
     * order, its cost and the USD amount must all be non-null.
     */
    public void sendEventOrderDetailesPayButtonClick(Order order) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PAY_BUTTON,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_ORDERS_DETAIL,
                GTMEvents.EVENT_KEY_VALUE, order.getCostWithDiscount().getUsd().getRaw()));
        sendEvent(eventValues);
    }

    /**
     * Same value source as the order details pay button, with location thanks.
     */
    public void sendEventThanksPayButtonClick(Order order) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PAY_BUTTON,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_THANKS,
                GTMEvents.EVENT_KEY_VALUE, order.getCostWithDiscount().getUsd().getRaw()));
        sendEvent(eventValues);
    }

    /*
    * compare sendEvents
    * */

    public void sendEventCompareListRemoveList(List<Integer> arrayCatalogIds, int categoryId) {
        // arrayCatalogIds.toString() sends the list as text; for example, a list holding 12 and 34
        // becomes "[12, 34]". The category id is an int, autoboxed into the map.
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE_LIST,
                GTMEvents.EVENT_KEY_PRODUCT_ID, arrayCatalogIds.toString(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, categoryId));
        sendEvent(eventValues);
    }

    /**
     * Add-more click in the compare list, with the catalog id in the category id key.
     */
    public void sendEventCompareListAddMore(int catalogId) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_MORE,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE_LIST,
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, catalogId));
        sendEvent(eventValues);
    }

    /**
     * The group name goes to eventContent, and the label and location both hold compareList.
     */
    public void sendEventCompareListClickList(String GroupPortalName, int categoryId) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_COMPARE_LIST,
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE_LIST,
                GTMEvents.EVENT_KEY_CONTENT, GroupPortalName,
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, categoryId));
        sendEvent(eventValues);
    }

    /**
     * Comparison events push getPriceGa() without rounding and add the section id as
     * eventProductCategoryId.
     */
    public void sendEventCompareBuyClick(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_BUY_BUTTON,
                GTMEvents.EVENT_KEY_VALUE, goods.getPriceGa(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, goods.getSectionId()));
        sendEvent(eventValues);
    }

    /**
     * Wishlist add from the comparison screen, with the unrounded price and section id.
     */
    public void sendEventCompareAddToWish(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_CONVERSIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_ADD_TO_WISHLIST,
                GTMEvents.EVENT_KEY_VALUE, goods.getPriceGa(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, goods.getSectionId()));
        sendEvent(eventValues);
    }

    /**
     * Removal from a comparison, with the unrounded price.
     */
    public void sendEventCompareRemoveItem(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_REMOVE,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_PRODUCT,
                GTMEvents.EVENT_KEY_VALUE, goods.getPriceGa(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, goods.getSectionId()));
        sendEvent(eventValues);
    }

    /**
     * Opening a product from the comparison screen, with the unrounded price.
     */
    public void sendEventCompareClickItem(Goods goods) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, goods.getPriceGa(),
                GTMEvents.EVENT_KEY_LOCATION, GTMEvents.EVENT_VALUE_COMPARE,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, goods.getSectionId()));
        sendEvent(eventValues);
    }

    /**
     * The caller chooses the location, so the same label serves comparison adds from different
     * screens.
     */
    public void sendEventCompareItemAdd(Goods goods, String location) {
        Map<String, Object> eventValues = getEmptyGtmMap();
        eventValues.putAll(DataLayer.mapOf(
                GTMEvents.EVENT_KEY_CATEGORY, GTMEvents.EVENT_VALUE_INTERACTIONS,
                GTMEvents.EVENT_KEY_ACTION, GTMEvents.EVENT_VALUE_CLICK,
                GTMEvents.EVENT_KEY_LABEL, GTMEvents.EVENT_VALUE_OPEN_PRODUCT_PAGE,
                GTMEvents.EVENT_KEY_VALUE, goods.getPriceGa(),
                GTMEvents.EVENT_KEY_LOCATION, location,
                GTMEvents.EVENT_KEY_PRODUCT_ID, goods.getId(),
                GTMEvents.EVENT_KEY_PRODUCT_NAME, goods.getTitle(),
                GTMEvents.EVENT_KEY_PRODUCT_CATEGORY_ID, goods.getSectionId()));
        sendEvent(eventValues);
    }

    //open screen//
    public void sendOpenScreenEvent(String pageType) {
        // Sends a screen with only pageType plus the common screen and user fields.
        sendOpenScreenEvent(pageType, null);
    }

    /**
     * Builds on the caller's map when one is given, so that map is modified and finally cleared by
     * resetParams(). Pass a map the caller will not reuse.
     */
    private void sendOpenScreenEvent(String pageType, Map<String, Object> params) {
        if (mIsAdIdAvailable) {
            Map<String, Object> currentEvent;
            if (params != null)
                currentEvent = params;
            else
                currentEvent = new HashMap<>();
            // pageType is added first, then user fields, and addScreenRequiredParams() runs last.
            // Its event, language, token and hitId values therefore override any keys of the same
            // name in the caller's map.
            currentEvent.put(GTMEvents.EVENT_SCREEN_PAGETYPE, pageType);

            addScreenUserInfoParams(currentEvent);
            addScreenRequiredParams(currentEvent);

            // Without a data layer, the screen is dropped, a note goes to the Crashlytics log if
            // Fabric is ready, and a new load starts. The event is not queued for later.
            if (dataLayer != null) {
                dataLayer.push(currentEvent);
                resetParams(currentEvent);
            } else {
                if (Fabric.isInitialized())
                    Crashlytics.getInstance().core.log("GTM DataLayer is null");
                init();
            }
        }
    }

    /**
     * Same gate and fallback as the screen path, but it adds no fields. The map must already hold
     * everything, normally from getEmptyGtmMap().
     */
    private void sendEvent(@NonNull Map<String, Object> currentEvent) {
        if (mIsAdIdAvailable) {
            if (dataLayer != null) {
                // Pushes first and resets second. Reversing the order would push a map of nulls,
                // or an empty map, in place of the event.
                dataLayer.push(currentEvent);
                resetParams(currentEvent);
            } else {
                if (Fabric.isInitialized())
                    Crashlytics.getInstance().core.log("GTM DataLayer is null");
                init();
            }
        }
    }

    /**
     * salesCategory fills the productCategorySensitive key. All five values are pushed as the
     * caller passes them.
     */
    public void sendOpenScreenPortal(Object portalGroupName, Object categoryId, Object mPath,
                                     Object categoryGroupName, Object salesCategory) {
        sendOpenScreenEvent(GTMEvents.EVENT_KEY_PORTAL, DataLayer.mapOf(GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_NAME, portalGroupName
                , GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_ID, categoryId
                , GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_MPATH, mPath
                , GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_GROUPNAME, categoryGroupName
                , GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_SENSITIVE, salesCategory));
    }


    /**
     * Converts the stored layout preference into a view name: 0 gives list, 1 gives tile and 2
     * gives bigTile. Any other stored value keeps the initial "list".
     */
    public void sendOpenScreenCatalog(Category category) {
        String productView = "list";
        switch (App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType()) {
            case 0 /* LIST */:
                productView = "list";
                break;
            case 1 /* TILE */:
                productView = "tile";
                break;
            case 2 /* BIG_TILE */:
                productView = "bigTile";
                break;
        }
        sendOpenScreenEvent(GTMEvents.EVENT_KEY_CATALOG, DataLayer.mapOf(
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_NAME, category.getTitle(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_ID, category.getId(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_MPATH, category.getMpath(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_PRODUCT_VIEW, productView,
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_GROUPNAME, category.getProductCategoryGroupName(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_SENSITIVE, category.getProductCategorySensitive()
        ));
    }

    /**
     * The price is pushed as text through String.valueOf; for example, 1299.0 becomes "1299.0".
     * The hitId put here is replaced by the one addScreenRequiredParams() adds afterwards.
     */
    public void sendOpenScreenProductPage(Goods good) {
        sendOpenScreenEvent(GTMEvents.EVENT_KEY_PRODUCTPAGE, DataLayer.mapOf(
                GTMEvents.EVENT_PARAM_PRODUCT_ID, good.getId(),
                GTMEvents.EVENT_PARAM_PRODUCT_NAME, good.getTitle(),
                GTMEvents.EVENT_PARAM_PRODUCT_PRICE, String.valueOf(good.getPriceGa()),
                GTMEvents.EVENT_PARAM_PRODUCT_VENDOR_NAME, good.getProducerTitle(),
                GTMEvents.EVENT_PARAM_PRODUCT_VENDOR_ID, good.getProducerId(),
                GTMEvents.EVENT_PARAM_PRODUCT_AVAILABILITY, good.getStatus(),
                GTMEvents.EVENT_PARAM_PRODUCT_PROMO, good.getTag() == null ? null : good.getTag(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_MPATH, good.getMpath(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_GROUPNAME, good.getRootName(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_NAME, good.getSectionTitle(),
                GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_ID, good.getSectionId(),
                GTMEvents.EVENT_PARAM_PRODUCT_MERCHANT_ID, good.getMerchantId(),
                GTMEvents.EVENT_PARAM_PRODUCT_MANGER_ID, good.getProductManagerId(),
                GTMEvents.EVENT_KEY_HIT_ID, Utils.getHitId(gaClientId)));
    }

    /**
     * Promotion name and id are pushed under their own promotion keys, unlike
     * sendEventPromotionItemClick(), which puts the id under position.
     */
    public void sendOpenScreenPromotionPage(Object promotionName, Object promotionId) {
        sendOpenScreenEvent(GTMEvents.EVENT_KEY_PROMOTION_PAGE, DataLayer.mapOf(
                GTMEvents.EVENT_PARAM_PROMOTION_NAME, promotionName,
                GTMEvents.EVENT_PARAM_PROMOTION_ID, promotionId));
    }

    /**
     * Marks the map as an openScreen event and adds the language, device token and a hit id
     * computed from the current client id.
     */
    private void addScreenRequiredParams(Map<String, Object> screenEvent) {
        screenEvent.putAll(DataLayer.mapOf(
                GTMEvents.TYPE_EVENT, GTMEvents.EVENT_OPENSCREEN,
                GTMEvents.EVENT_APP_LANGUAGE, mLocale,
                GTMEvents.EVENT_DEVICE_TOKEN, mGcmToken,
                GTMEvents.EVENT_KEY_HIT_ID, Utils.getHitId(gaClientId)));
    }

    /**
     * Same fields as the screen version, but with the OWOX event value. getEmptyGtmMap() and
     * sendAppLaunchEvent() call it.
     */
    private void addEventRequiredParams(Map<String, Object> screenEvent) {
        screenEvent.putAll(DataLayer.mapOf(
                GTMEvents.TYPE_EVENT, GTMEvents.EVENT,
                GTMEvents.EVENT_APP_LANGUAGE, mLocale,
                GTMEvents.EVENT_DEVICE_TOKEN, mGcmToken,
                GTMEvents.EVENT_KEY_HIT_ID, Utils.getHitId(gaClientId)));
    }

    /**
     * Adds user id, client id and the phone and email hashes only when App.DATA_MANAGER has a
     * user; otherwise no user keys are added. DigestUtils.md5 returns the 16-byte digest as a byte
     * array, and that array is what the hash keys hold. The phone hash covers the toString() text
     * of the phones value.
     */
    public void addScreenUserInfoParams(Map<String, Object> screenEvent) {
        User user = App.DATA_MANAGER.getUser();
        if (user != null) {
            screenEvent.putAll(DataLayer.mapOf(
                    GTMEvents.EVENT_USER_ID, user.getId(),
                    GTMEvents.EVENT_USER_CLIENT_ID, gaClientId,
                    GTMEvents.EVENT_USER_PHONE_HASH, user.getPhones() == null ? null : DigestUtils.md5(user.getPhones().toString()),
                    GTMEvents.EVENT_USER_EMAIL_HASH, user.getEmail() != null ? DigestUtils.md5(user.getEmail()) : null));
        }
    }


    /**
     * Starting map for every sendEvent… method. It is a new HashMap filled with the OWOX event
     * fields, then the user fields. Callers then add their own keys, which replace any earlier key
     * with the same name.
     */
    private Map<String, Object> getEmptyGtmMap() {
        Map<String, Object> eventValues = new HashMap<>();
        addEventRequiredParams(eventValues);
        addScreenUserInfoParams(eventValues);
        return eventValues;
    }


    // Pushes the same keys with null values so they don't leak into the next data layer event
    private void resetParams(final Map<String, Object> screenEvent) {
        // setValue on each entry changes the map in place, keeping every key but nulling its
        // value; for example, {eventLabel=phone} becomes {eventLabel=null}.
        for (Map.Entry<String, Object> param : screenEvent.entrySet()) {
            param.setValue(null);
        }
        // Every caller has just pushed through a non-null dataLayer before calling here, so the
        // init() branch runs only if the field was cleared in between.
        if (dataLayer != null)
            dataLayer.push(screenEvent);
        else
            init();
        // Clearing leaves the map empty, so a map passed in by a caller holds nothing after the
        // send.
        screenEvent.clear();
    }

    /**
     * Filled by Gson from the validation rules JSON. Each field lists the patterns for one form
     * input, and a field missing from the JSON stays null.
     */
    public class ValidationRules {
        public List<Pattern> name;
        public List<Pattern> phone;
        public List<Pattern> email;
        public List<Pattern> flat;
        public List<Pattern> house;
        public List<Pattern> street;
    }

    /**
     * One rule as read from JSON: a pattern string paired with its error message text.
     */
    public static class Pattern {
        public String pattern;
        public String messageError;
    }

    public static class Phone {
        public String number;
        public String title;
    }

    /*******************************Start Ecommerce implementation*******************************/

    public void sendEventTransaction(List<OrderInfo> orderInfoList) {
        // Pushes one transaction event per order, then reports the same order to FirebaseManager.
        // It ignores the advertising-id gate and the OWOX common fields. When dataLayer is null,
        // it skips the push without calling init(), but the Firebase call still runs.
        for (OrderInfo orderInfo : orderInfoList) {
            List<Map<String, String>> products = new ArrayList<>();
            // Each purchase becomes a map of strings. Numeric fields are converted with
            // String.valueOf; for example, quantity 2 becomes "2" and a price of 499.5 becomes
            // "499.5".
            for (Purchase purchase : orderInfo.getPurchases()) {
                Map<String, String> product = new HashMap<>();
                Goods goods = purchase.getOffer();

                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_SKU, String.valueOf(goods.getId()));
                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_NAME, goods.getTitle());
                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_PRICE, String.valueOf(goods.getPriceGa()));
                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_QUANTITY, String.valueOf(purchase.getQuantity()));
                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_CATEGORY, goods.getSectionTitle());
                product.put(GTMEvents.EVENT_KEY_THANKYOU_PRODUCT_BRAND, goods.getProducerTitle());
                // productPromo is added only for tagged goods, so untagged products lack the key
                // rather than carrying a null value.
                if (goods.getTag() != null) {
                    product.put(GTMEvents.EVENT_PARAM_PRODUCT_PROMO, goods.getTag());
                }
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_AVAILABILITY, goods.getStatus());
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_MERCHANT_ID, String.valueOf(goods.getMerchantId()));
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_MANGER_ID, String.valueOf(goods.getProductManagerId()));
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_VENDOR_ID, String.valueOf(goods.getProducerId()));
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_VENDOR_NAME, goods.getProducerTitle());
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_GROUPNAME, goods.getRootName());
                product.put(GTMEvents.EVENT_PARAM_PRODUCT_CATEGORY_ID, String.valueOf(goods.getSectionId()));
                products.add(product);

            }

            // Delivery cost, method, city, service, payment and phone are read through chains of
            // getters, so an order missing any of them throws before anything is pushed. The phone
            // title is hashed with a "+" prefix, the email hash is null when no email is stored,
            // and userId is set only for a logged-in user.
            Map<String, Object> ecommerceData = new HashMap<>();
            ecommerceData.putAll(DataLayer.mapOf(
                    GTMEvents.TYPE_EVENT, "transaction",
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_TOTAL, String.valueOf(orderInfo.getCostWithDiscount().getUsd().getRaw()),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING,
                    String.valueOf(orderInfo.getDelivery().getCostWithDiscount().getUsd().getRaw()),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_METHOD, orderInfo.getDelivery().getMethod(),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_REGION_NAME, orderInfo.getDelivery().getAddress().getCity().getTitle(),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_REGION_ID, String.valueOf(orderInfo.getDelivery().getAddress().getCity().getId()),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_SHIPPING_SERVICE, orderInfo.getDelivery().getService(),
                    "transactionPaymentMethod", orderInfo.getPayment().getTitle(),
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_PAYMENT_TYPE, orderInfo.getPayment().getStringType(),
                    GTMEvents.EVENT_USER_PHONE_HASH, Utils.md5("+" + orderInfo.getDelivery().getPhone().getTitle()),
                    GTMEvents.EVENT_USER_EMAIL_HASH, TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreEmail()) ?
                            null : Utils.md5(App.getInstance().getPreferenceManager().restoreEmail()),
                    "transactionId", String.valueOf(orderInfo.getId()),
                    "transactionAffiliation",
                    App.getInstance().getResources().getString(R.string.checkout_type),
                    GTMEvents.EVENT_USER_ID, App.DATA_MANAGER.isUserLogged() ? String.valueOf(App.DATA_MANAGER.getUser().getId()) : null,
                    GTMEvents.EVENT_KEY_THANKYOU_TRANSACTION_PRODUCTS, products,
                    GTMEvents.EVENT_KEY_HIT_ID, Utils.getHitId(gaClientId)));

            // The reset that follows replaces every key, including the nested products list, with
            // null in a second push.
            if (dataLayer != null) {
                dataLayer.push(ecommerceData);
                resetParams(ecommerceData);
            }

            // Called for every order, whether or not the data layer push happened.
            FirebaseManager.getInstance().eventEcommercePurchase(orderInfo);

        }


    }


    /********************************End Ecommerce implementation*******************************/

    public static class InfoText implements Serializable {
        /**
         * Title and body text for one info page, filled by Gson from the info-pages JSON list; the
         * class implements Serializable so instances can go through Java serialization.
         */
        public String text;
        public String title;
    }

}
