/*
 * Builds analytics payloads for screen views and user actions and pushes them into the Tag Manager
 * data layer through one lazily created singleton. The constructor restores the last stored
 * availability flag and the instance ID token, then calls init(). init() loads the container
 * asynchronously and, on a background thread, checks the advertising ID and Play services to
 * decide whether tracking stays on. Each send method builds a nested map of base, user and
 * ecommerce fields and hands it to pushToGtm. pushToGtm drops the map while tracking is off,
 * caches it until the container has loaded, and otherwise pushes it and then resets the same keys.
 * The thank-you page sender is the exception: it pushes directly, and only after initialisation
 * has finished.
 */
package ua.com.eldera.shop.managers;

import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Configurations;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.orders.KitsUnit;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.dto.v1.OrderKit;
import ua.com.eldera.shop.model.dto.v1.Purchase;
import ua.com.eldera.shop.model.dto.result.checkout.Payment;
import ua.com.eldera.shop.utils.ContainerHolderSingleton;
import ua.com.eldera.shop.utils.Utils;

import static com.google.android.gms.tagmanager.DataLayer.listOf;
import static com.google.android.gms.tagmanager.DataLayer.mapOf;

/**
 * Every payload map that reaches the data layer is consumed afterwards by resetParams, which nulls
 * and clears it. Helpers therefore build a fresh map on each call, and no map is kept or reused
 * after it has been pushed.
 */
public class GtmManager {

  /**
   * Passed with the container result callback as its wait limit. If the load takes longer than
   * 2000 ms, the callback receives a non-success status, and initialisation stays incomplete for
   * this attempt.
   */
  private final static long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 2000;
  /**
   * Identifies the container that init() requests from TagManager, together with the bundled
   * default container resource.
   */
  private static final String CONTAINER_ID = "GTM-5SNPX8";
  /**
   * Used only to create a tracker so the client id field can be read from it; no hits are sent
   * through this tracker in this class.
   */
  private static final String GA_TRACKER_NAME = "UA-203518-6";
  /**
   * Field name passed to the tracker's get; the value read becomes mGaClientId and also the
   * Firebase user id.
   */
  private static final String GA_FIELD_CLIENT_ID = "&cid";
  /**
   * Event name for most interaction events. Screen views use openScreen and the launch event uses
   * appLaunch instead.
   */
  private static final String EVENT = "OWOX";

  /**
   * Page names for sendOpenScreenEvent(String), and in one case an eventLocation. Each value is
   * sent exactly as written as pageType, so renaming a string changes what the reports receive.
   * Only constants live here, so the class never needs an instance.
   */
  public class GtmValue {

    public static final String CLOSE = "close";
    public static final String OPEN = "open";
    public static final String AUTH_PAGE = "AuthPage";
    public static final String LOCAL_WISH_LIST = "LocalWishList";
    public static final String REMOTE_WISH_LIST = "RemoteWishList";
    public static final String CATALOG = "catalog";
    public static final String SEARCH_RESULTS = "SearchResults";

    public static final String CART = "Cart";
    public static final String ORDER = "order";

    public static final String PROMOTIONS_CATALOG = "PromotionsCatalog";

    public static final String MAIN = "Main";
    public static final String VIEWED = "Viewed";
    public static final String COMPARE = "Compare";
    public static final String COMPARE_LIST = "compareList";
    public static final String PROFILE = "Profile";
    public static final String ORDERS = "Orders";
    public static final String NEED_PASSWORD = "NeedPassword";
    public static final String RESTORE_PASSWORD = "RestorePassword";
    public static final String RESTORE_EMAIL = "RestoreEmail";
    public static final String CHECKOUT_PAYMENT = "CheckoutPayment";
    public static final String WISHLISTS = "Wishlists";
    public static final String CREATE_NEW_WISH_LISTS = "CreateNewWishLists";
    public static final String LIST_OF_REMOTE_WISH_LISTS = "ListOfRemoteWishLists";

    public static final String CHECKOUT_SELECT_REGION = "CheckoutSelectRegion";
    public static final String CHECKOUT_DELIVERY_ADDRESS = "CheckoutDeliveryAddress";
    public static final String CHECKOUT_DELIVERY_PICKUP = "CheckoutDeliveryPickup";
    public static final String ORDER_PAYMENT = "OrderPayment";

    public static final String CHECKOUT_DELIVERY_PICKUP_MAP = "CheckoutDeliveryPickupMap";

    public static final String COMMENT_WRITE = "CommentWrite";
    public static final String COMMENT_COMPLAIN = "CommentComplain";
    public static final String COMMENTS_ANSWER = "CommentsAnswer";

    public static final String PRODUCT_PAGE_DELIVERY = "ProductPageDelivery";
    public static final String SIMILAR_GOODS = "SimilarGoods";

    public static final String SIMILAR = "similar";
    public static final String SEARCH = "search";
    public static final String OTHER_SELLERS = "otherSellers";

    public static final String PRODUCT_PAGE_CITY_CHOOSE = "ProductPageCityChoose";
  }


  /**
   * Null until the container callback succeeds. pushToGtm and resetParams call init() again if
   * they find it null after initialisation.
   */
  private DataLayer mDataLayer;
  /**
   * Events waiting for the container, keyed by event name. Keys compare by reference, and the
   * names passed in are string constants, so a later cached event with the same name replaces the
   * earlier one. As a result, at most one map per event name is flushed.
   */
  private IdentityHashMap<String, Map<String, Object>> mCachedData = new IdentityHashMap<>();
  /**
   * Becomes true only after a successful container load. Until then pushToGtm caches events
   * instead of pushing them.
   */
  private boolean mIsInitComplete = false;
  /**
   * Written by the availability-check thread and read by senders on other threads; volatile makes
   * that write visible. It starts from the value stored by the previous run, so events sent before
   * the check finishes follow the last known result.
   */
  private volatile boolean mGtmAvailable;
  /**
   * Null until the container callback runs. It is copied into hitId, clientUniqueId and the
   * Firebase user id.
   */
  private String mGaClientId;
  /**
   * Display name of the default locale's language, sent as appLanguage. It is read once at
   * construction and not refreshed if the locale changes later.
   */
  private String mLocale;
  /**
   * Sent as deviceToken. It is restored from preferences at construction and can be replaced
   * through setInstanceIdToken.
   */
  private String mGcmToken;

  /**
   * The first call creates the instance, which also starts container loading and the availability
   * check.
   */
  public static GtmManager getInstance() {
    return Holder.HOLDER_INSTANCE;
  }

  /**
   * Holder idiom: the JVM initialises this nested class only on the first getInstance call, and
   * only once even with concurrent callers.
   */
  private static class Holder {

    public static final GtmManager HOLDER_INSTANCE = new GtmManager();
  }

  /**
   * Both preference reads happen before init(). Otherwise the restored flag could overwrite a
   * result the new availability thread had already written.
   */
  private GtmManager() {
    mGtmAvailable = App.getInstance().getPreferenceManager().restoreGtmAvailable();
    mLocale = Locale.getDefault().getDisplayLanguage();
    mGcmToken = App.getInstance().getPreferenceManager().restoreInstanceIdToken();
    init();
  }

  /**
   * May run more than once, because pushToGtm and resetParams call it again when the data layer is
   * missing. Each run starts another container load and another availability thread.
   */
  private void init() {
    // Prefers a saved or downloaded container over the bundled default resource, and falls back to
    // the default when no other is available.
    PendingResult<ContainerHolder> pending =
        TagManager.getInstance(App.getInstance()).loadContainerPreferNonDefault(CONTAINER_ID, R.raw.gtm_default_container);

    pending.setResultCallback(new ResultCallback<ContainerHolder>() {

      @Override
      public void onResult(@NonNull ContainerHolder containerHolder) {
        // A failed or timed-out load is logged to Crashlytics and leaves mIsInitComplete false.
        // Later events then keep going into the cache, and nothing flushes it.
        if (!containerHolder.getStatus().isSuccess()) {
          Crashlytics.logException(new Exception("GTM container is not loaded"));
          return;
        }

        // save container
        ContainerHolderSingleton.setContainerHolder(containerHolder);

        // init DataLayer
        mDataLayer = TagManager.getInstance(App.getInstance()).getDataLayer();

        // init GA
        mGaClientId = GoogleAnalytics.getInstance(App.getInstance())
            .newTracker(GA_TRACKER_NAME)
            .get(GA_FIELD_CLIENT_ID);
        // The same client id becomes the Firebase user id, so both analytics systems receive one
        // identifier for this install.
        FirebaseManager.getInstance().setUserId(mGaClientId);

        // Set after mDataLayer and mGaClientId so any push that sees the flag also finds both
        // fields filled. It is set before the flush, so the flushed events go straight to the data
        // layer instead of back into the cache.
        mIsInitComplete = true;

        // send cache data
        sendCacheData();
      }
    }, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS, TimeUnit.MILLISECONDS);

    // check if api available
    // fetch AdvertisingIdClient
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Starts true, and any failure below turns it false. The result is also stored, so it sets
        // the starting state on the next launch.
        boolean isAvailable = true;
        try {
          AdvertisingIdClient.Info info;
          // Blocking Play services call, which is why the whole check runs on this separate thread
          // rather than on the caller's.
          info = AdvertisingIdClient.getAdvertisingIdInfo(App.getInstance().getApplicationContext());

          // A null info counts as unavailable, the same as a thrown exception, and is logged
          // through FabricManager.
          if (info == null) {
            isAvailable = false;
            FabricManager.getInstance().logGoogleServicesError(new Exception("Info is null"));
          }

          // Logged at error level whether or not info was null; the message states which case
          // occurred.
          Log.e("GtmManager", "AdvertisingIdClient OK info is null " + (info == null));
        } catch (IOException e) {
          isAvailable = false;
          FabricManager.getInstance().logGoogleServicesError(e);
        } catch (GooglePlayServicesNotAvailableException e) {
          isAvailable = false;
          FabricManager.getInstance().logGoogleServicesError(e);
        } catch (GooglePlayServicesRepairableException e) {
          isAvailable = false;
          FabricManager.getInstance().logGoogleServicesError(e);
        } catch (Exception e) {
          // Any other exception is handled the same way as the specific ones above: logged, and
          // tracking marked unavailable.
          isAvailable = false;
          FabricManager.getInstance().logGoogleServicesError(e);
        }

        // check google play is up to date
        if (isAvailable) {
          // Checked only when the advertising ID step succeeded. Any result other than SUCCESS,
          // for example when services need an update, turns tracking off.
          GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
          int result = googleAPI.isGooglePlayServicesAvailable(App.getInstance().getApplicationContext());
          if (result != ConnectionResult.SUCCESS) {
            isAvailable = false;
            FabricManager.getInstance().logGoogleServicesError(new Exception("Play services not updated"));
          } else {
            Log.e("GtmManager", "Play Services OK");
          }
        }

        // Stores the outcome in the field and in preferences. A false value makes pushToGtm drop
        // events and clear the cache from then on.
        setGtmAvailable(isAvailable);
      }
    }).start();
  }

  /**
   * Public, so other code can switch tracking on or off directly. The stored value is what the
   * constructor restores on the next launch.
   */
  public void setGtmAvailable(boolean gtmAvailable) {
    this.mGtmAvailable = gtmAvailable;
    // save in prefs
    App.getInstance().getPreferenceManager().storeGtmAvailable(gtmAvailable);
  }

  /**
   * Affects only payloads built after this call. The token is not written to preferences here, so
   * the constructor restores whatever the preference manager holds.
   */
  public void setInstanceIdToken(String instanceIdToken) {
    mGcmToken = instanceIdToken;
  }

  /**
   * Runs from the container callback. Each cached map is pushed in the cache's iteration order,
   * which for an identity map is not the order in which the events happened.
   */
  private void sendCacheData() {
    // push to gtm cached data
    for (Map.Entry<String, Map<String, Object>> dataEntry : mCachedData.entrySet()) {
      pushToGtm(dataEntry.getKey(), dataEntry.getValue());
    }

    // clear cache
    mCachedData.clear();
  }

  /**
   * @param dataName GTM event name
   * @param dataMap event data
   */
  private void pushToGtm(String dataName, Map<String, Object> dataMap) {
    // When tracking is unavailable, this event and everything cached are discarded, so events
    // queued before the check failed are never sent.
    if (!mGtmAvailable) {
      // gtm not available try clear cache
      mCachedData.clear();
      return;
    }

    // Three outcomes: push now; re-run init() while this event itself is lost; or cache the event
    // until the container callback flushes it.
    if (mIsInitComplete) {
      if (mDataLayer != null) {
        mDataLayer.pushEvent(dataName, dataMap);
        // The reset follows the push immediately, so the keys from this event do not stay in the
        // data layer and carry over into the next push.
        resetParams(dataMap);
      } else {
        // DataLayer is not initialized
        init();
      }
    } else {
      // not initialized - cache data
      mCachedData.put(dataName, dataMap);
    }
  }

  /**
   * Generates map with base screen params. Try create new HashMap every time you use it!
   */
  private Map<String, Object> getScreenParams() {
    Map<String, Object> map = new HashMap<>();
    // Values are read at call time, so later changes to the token or client id show up in new
    // payloads. Before initialisation, mGaClientId is still null when it is passed to
    // Utils.getHitId.
    Map<String, Object> tmpMap = mapOf(
        "appLanguage", mLocale,
        "deviceToken", mGcmToken,
        "hitId", Utils.getHitId(mGaClientId)
    );
    // Copying into a plain HashMap gives each caller its own mutable map, which resetParams later
    // nulls and clears.
    map.putAll(tmpMap);
    return map;
  }

  /**
   * Builds the same three keys as getScreenParams for event payloads, with a fresh map on each
   * call for the same reason.
   */
  private Map<String, Object> getEventParams() {
    Map<String, Object> map = new HashMap<>();
    Map<String, Object> tmpMap = mapOf(
        "appLanguage", mLocale,
        "deviceToken", mGcmToken,
        "hitId", Utils.getHitId(mGaClientId)
    );

    map.putAll(tmpMap);
    return map;
  }

  /**
   * Returns an empty map when no user is logged in, so anonymous payloads simply lack these four
   * keys.
   */
  private Map<String, Object> getUserInfoParams() {
    Map<String, Object> map = new HashMap<>();
    User user = App.DATA_MANAGER.getUser();
    if (user != null) {
      // Phone and email are sent only as Utils.hexMd5 hashes, and a null phone list or email
      // becomes "". The phone hash is taken over the list's toString, so the list's formatting
      // determines the hash.
      Map<String, Object> tmpMap = mapOf(
          "userId", user.getId(),
          "clientUniqueId", mGaClientId,
          "customerPhoneNumberHash", user.getPhones() == null ? "" : Utils.hexMd5(user.getPhones().toString()),
          "customerEmailHash", user.getEmail() == null ? "" : Utils.hexMd5(user.getEmail())
      );

      map.putAll(tmpMap);
    }
    return map;
  }

  /**
   * Event params merged with user info.
   */
  private Map<String, Object> getEmptyEventGtmMap() {
    // User keys are added after event keys. The two sets share no key, so this order does not
    // change the result.
    Map<String, Object> map = new HashMap<>();
    map.putAll(getEventParams());
    map.putAll(getUserInfoParams());

    return map;
  }

  /**
   * Consumes the map: every value becomes null, the nulls are pushed to overwrite what the data
   * layer kept from the event, and then the map is emptied. Only top-level keys are nulled; a
   * nested ecommerce map is replaced as a whole.
   */
  private void resetParams(Map<String, Object> map) {
    for (Map.Entry<String, Object> dataEntry : map.entrySet()) {
      dataEntry.setValue(null);
    }
    // If the data layer is missing, init() starts again and the nulls are not pushed, but the map
    // is still cleared below.
    if (mDataLayer != null) {
      mDataLayer.push(map);
    } else {
      // DataLayer is not initialized
      init();
    }
    map.clear();
  }

  /**
   * Shortcut for regular goods, which sends dimension63 as 0.
   */
  private Map<String, Object> getGoodsParams(Goods goods) {
    return getGoodsParams(goods, false);
  }

  /**
   * Product fields shared by every ecommerce payload, with the price sent twice, as price and
   * metric12. Callers put position and quantity into the returned map, so it must stay mutable.
   * For a seller with id 42, dimension103 is 42; with no seller it is "". isKit true sets
   * dimension63 to 1.
   */
  private Map<String, Object> getGoodsParams(Goods goods, boolean isKit) {

    return mapOf(
        "name", goods.getTitle(),
        "id", goods.getId(),
        "category", goods.getSectionTitle(), // section title
        "brand", goods.getProducerTitle(), // title producer
        "price", goods.getPriceGa(), // price in USD
        "dimension22", goods.getSectionId(),
        "dimension36", goods.getTag(),
        "dimension102", goods.getMerchantId(),
        "dimension103", goods.getSeller() != null ? Integer.valueOf(goods.getSeller().getId()) : "", // seller id
        "dimension63", isKit ? 1 : 0,
        "metric12", goods.getPriceGa()
    );
  }

  /**
   * One impression map per goods, in list order, with positions counting from 0; three goods give
   * positions 0, 1 and 2. An empty list still sends the screen with an empty impressions list.
   */
  public void sendOpenScreenCatalog(List<Goods> goods, Map<String, Object> utmParams) {
    List<Map<String, Object>> impressions = new ArrayList<>();
    int pos = 0;
    for (Goods good : goods) {
      Map<String, Object> map = new HashMap<>();
      map.putAll(getGoodsParams(good));
      map.put("position", pos++);
      map.put("list", "Catalog");
      impressions.add(map);
    }

    Map<String, Object> map = mapOf(
        "screenName", "Catalog",
        "pageType", "Catalog",
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "impressions", impressions
        )
    );

    // concatMaps applies later maps over earlier ones, so a utm key named screenName or pageType
    // would replace the catalog value. utmParams may be null.
    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * Same as the two-argument form without utm params.
   */
  public void sendOpenScreenGoods(Goods goods) {
    sendOpenScreenGoods(goods, null);
  }

  /**
   * utmParams may be null, and concatMaps skips it. Here position is the string "1", unlike the
   * zero-based ints in the catalog.
   */
  public void sendOpenScreenGoods(Goods goods, Map<String, Object> utmParams) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", "1");
    Map<String, Object> map = mapOf(
        "screenName", "ProductPage",
        "pageType", "ProductPage",
        "ecommerce", mapOf(
            "detail", mapOf(
                "actionField", mapOf("list", "ProductPage"),
                "products", listOf(goodsMap)
            )
        )
    );

    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * Checkout step 1. Each kit adds its base offer plus one entry per unit, all carrying the kit's
   * quantity; a kit of quantity 2 with three units yields four products, each with quantity 2.
   * Items are cast by isKit(), so an item reporting true must be a CartKit and any other must be a
   * CartOffer.
   */
  public void sendOpenScreenCheckoutUserInfo(List<CartItem> cartItems) {
    List<Map<String, Object>> products = new ArrayList<>();
    Map<String, Object> map;

    for (CartItem cartItem : cartItems) {
      if (cartItem.isKit()) {
        CartKit cartKit = (CartKit) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartKit.getBaseOffer()));
        map.put("quantity", cartKit.getQuantity());
        // metric11 is the string "1" on every product, whether it comes from a kit or a single
        // offer.
        map.put("metric11", "1");
        products.add(map);

        for (CartKit.KitUnit unit : cartKit.getUnits()) {
          map = new HashMap<>();
          map.putAll(getGoodsParams(unit.getOffer()));
          map.put("quantity", cartKit.getQuantity());
          map.put("metric11", "1");
          products.add(map);
        }
      } else {
        CartOffer cartOffer = (CartOffer) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartOffer.getGoods()));
        map.put("quantity", cartOffer.getQuantity());
        map.put("metric11", "1");
        products.add(map);
      }
    }

    map = mapOf(
        "screenName", "CheckoutUserInfo",
        "pageType", "CheckoutUserInfo",
        "ecommerce", mapOf(
            "checkout", mapOf(
                "actionField", mapOf("step", "1", "list", "Checkout"),
                "products", products
            )
        )
    );

    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams()));
  }

  /**
   * Checkout step 2. The product loop is repeated in all three checkout senders, which differ only
   * in screenName, pageType and step.
   */
  public void sendOpenScreenCheckoutDelivery(List<CartItem> cartItems) {
    List<Map<String, Object>> products = new ArrayList<>();
    Map<String, Object> map;

    for (CartItem cartItem : cartItems) {
      if (cartItem.isKit()) {
        CartKit cartKit = (CartKit) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartKit.getBaseOffer()));
        map.put("quantity", cartKit.getQuantity());
        map.put("metric11", "1");
        products.add(map);

        for (CartKit.KitUnit unit : cartKit.getUnits()) {
          map = new HashMap<>();
          map.putAll(getGoodsParams(unit.getOffer()));
          map.put("quantity", cartKit.getQuantity());
          map.put("metric11", "1");
          products.add(map);
        }
      } else {
        CartOffer cartOffer = (CartOffer) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartOffer.getGoods()));
        map.put("quantity", cartOffer.getQuantity());
        map.put("metric11", "1");
        products.add(map);
      }
    }

    map = mapOf(
        "screenName", "CheckoutDelivery",
        "pageType", "CheckoutDelivery",
        "ecommerce", mapOf(
            "checkout", mapOf(
                "actionField", mapOf("step", "2", "list", "Checkout"),
                "products", products
            )
        )
    );

    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams()));
  }

  /**
   * Checkout step 3, named CheckoutOrderInfo. The products are built with the same kit expansion
   * as steps 1 and 2.
   */
  public void sendOpenScreenCheckoutOrderInfo(List<CartItem> cartItems) {
    List<Map<String, Object>> products = new ArrayList<>();
    Map<String, Object> map;

    for (CartItem cartItem : cartItems) {
      if (cartItem.isKit()) {
        CartKit cartKit = (CartKit) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartKit.getBaseOffer()));
        map.put("quantity", cartKit.getQuantity());
        map.put("metric11", "1");
        products.add(map);

        for (CartKit.KitUnit unit : cartKit.getUnits()) {
          map = new HashMap<>();
          map.putAll(getGoodsParams(unit.getOffer()));
          map.put("quantity", cartKit.getQuantity());
          map.put("metric11", "1");
          products.add(map);
        }
      } else {
        CartOffer cartOffer = (CartOffer) cartItem;

        map = new HashMap<>();
        map.putAll(getGoodsParams(cartOffer.getGoods()));
        map.put("quantity", cartOffer.getQuantity());
        map.put("metric11", "1");
        products.add(map);
      }
    }

    map = mapOf(
        "screenName", "CheckoutOrderInfo",
        "pageType", "CheckoutOrderInfo",
        "ecommerce", mapOf(
            "checkout", mapOf(
                "actionField", mapOf("step", "3", "list", "Checkout"),
                "products", products
            )
        )
    );

    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams()));
  }

  /**
   * Page names are in {@link GtmValue}
   */
  public void sendOpenScreenEvent(String pageName) {
    // Passes a fresh map each time, because the private overload fills it and pushToGtm later
    // clears it.
    sendOpenScreenEvent(pageName, new HashMap<String, Object>());
  }

  /**
   * Page names are in {@link GtmValue}. The passed map is filled with screen and user params and pushed.
   */
  private void sendOpenScreenEvent(String pageName, Map<String, Object> map) {
    // Checks availability before filling the map. pushToGtm would drop the event anyway, so this
    // only skips building it.
    if (mGtmAvailable) {
      map.putAll(getScreenParams());
      map.putAll(getUserInfoParams());
      map.put("pageType", pageName);
      pushToGtm("openScreen", map);
    }
  }

  /**
   * pageType is fixed to Cart, with utm params applied last; utmParams may be null.
   */
  public void sendOpenScreenCartPage(Map<String, Object> utmParams) {
    pushToGtm("openScreen", concatMaps(mapOf("pageType", "Cart"), getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * Same shape as the cart screen, with pageType Order.
   */
  public void sendOpenScreenOrderPage(Map<String, Object> utmParams) {
    pushToGtm("openScreen", concatMaps(mapOf("pageType", "Order"), getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * The promotion name and id sit at top level rather than under ecommerce, and any utm keys are
   * merged over them.
   */
  public void sendOpenScreenPromotionPage(String promotionName, int promotionId, Map<String, Object> utmParams) {
    Map<String, Object> map = mapOf(
        "pageType", "PromotionPage",
        "promotionName", promotionName,
        "promotionId", promotionId

    );
    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * Sends the category fields flat at top level. category must not be null, since its getters are
   * called directly.
   */
  public void sendOpenScreenPortal(Category category, Map<String, Object> utmParams) {
    Map<String, Object> map = mapOf(
        "pageType", "Portal",
        "productCategoryName", category.getTitle(),
        "productCategoryId", category.getId(),
        "productCategoryMpath", category.getMpath(),
        "productCategoryGroupName", category.getProductCategoryGroupName(),
        "productCategorySensitive", category.getProductCategorySensitive()
    );

    pushToGtm("openScreen", concatMaps(map, getScreenParams(), getUserInfoParams(), utmParams));
  }

  /**
   * The only add-to-cart sender that checks mGtmAvailable before building; the others rely on the
   * check in pushToGtm. eventValue is the price rounded up to a whole number, so 24.10 becomes 25.
   */
  public void sendEventProductPageBuyNowButtonClick(Goods goods) {
    if (mGtmAvailable) {
      Map<String, Object> goodsMap = getGoodsParams(goods);
      goodsMap.put("position", "1");
      goodsMap.put("quantity", "1");

      // The base map comes first, so the event-specific keys put after it win on any clash.
      Map<String, Object> map = getEmptyEventGtmMap();
      map.putAll(mapOf(
          "eventCategory", "Conversions",
          "eventAction", "click",
          "eventLabel", "buyNow",
          "eventValue", (int) Math.ceil(goods.getPriceGa()),
          "eventLocation", "offer",
          "eventProductId", goods.getId(),
          "eventProductName", goods.getTitle(),
          //
          "ecommerce", mapOf(
              "currencyCode", "USD",
              "add", mapOf(
                  "actionField", mapOf("list", "ProductPage")
              ),
              "products", listOf(goodsMap)
          )
      ));

      pushToGtm(EVENT, map);
    }
  }

  /**
   * Same add-to-cart shape as the product page, but with location accessory and list Accessory.
   */
  public void sendEventProductPageBuyAccessoryButton(Goods accessory) {
    Map<String, Object> goodsMap = getGoodsParams(accessory);
    goodsMap.put("position", "1");
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventLocation", "accessory",
        "eventValue", (int) Math.ceil(accessory.getPriceGa()),
        "eventProductId", accessory.getId(),
        "eventProductName", accessory.getTitle(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Accessory")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Add-to-cart from the product page, with list ProductPage and location product, the same label
   * as the accessory variant.
   */
  public void sendEventProductPageCartAddItem(Goods goods) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", "1");
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventLocation", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "ProductPage")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Catalog add-to-cart. position is fixed at "1" here, not the goods' place in the catalog list.
   */
  public void sendEventCatalogAddToCartClick(Goods goods) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", "1");
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventLocation", "catalog",
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Catalog")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContent is remote when a user is logged in and local otherwise, read from DATA_MANAGER at
   * call time.
   */
  public void sendEventWishlistBuyButtonClick(Goods goods) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", "1");
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Wishlist")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * One product entry per goods, each with position "1" and quantity "1"; an empty list sends an
   * add with no products. Overloads the no-argument sendEventWishListsBuyAllClick, which sends no
   * ecommerce block.
   */
  public void sendEventWishListsBuyAllClick(List<Goods> goods) {
    List<Map<String, Object>> products = new ArrayList<>();

    for (Goods good : goods) {
      Map<String, Object> goodsMap = getGoodsParams(good);
      goodsMap.put("position", "1");
      goodsMap.put("quantity", "1");
      products.add(goodsMap);
    }

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyAll",
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist",
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Wishlists")
            ),
            "products", products
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * position is stored as given, whatever its type, both on the product and at the top level of
   * the event.
   */
  public void sendEventSearchResultsCartClick(Goods goods, Object position) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", position);
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventLocation", "searchResults",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Search")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Like the search-results variant, but position is an int, the list is Recent and the location
   * is recentHistory.
   */
  public void sendEventRecentHistoryBuyButtonClick(Goods goods, int position) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", position);
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventLocation", "recentHistory",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Recent")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Compare events send eventValue as the unrounded getPriceGa, unlike the product-page and
   * catalog senders, which round it up. eventProductCategoryId is the section id.
   */
  public void sendEventCompareBuyClick(Goods goods) {
    Map<String, Object> goodsMap = getGoodsParams(goods);
    goodsMap.put("position", "1");
    goodsMap.put("quantity", "1");

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventLocation", "compare",
        "eventValue", goods.getPriceGa(),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventProductCategoryId", goods.getSectionId(),
        //
        "ecommerce", mapOf(
            "currencyCode", "USD",
            "add", mapOf(
                "actionField", mapOf("list", "Compare")
            ),
            "products", listOf(goodsMap)
        )
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * The caller supplies the location, and eventValue is the raw price, not rounded.
   */
  public void sendEventClickOnOffer(Goods goods, String location) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", goods.getPriceGa(),
        "eventLocation", location,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent under EVENT. The separate sendAppLaunchEvent uses its own event name.
   */
  public void sendEventApplicationOpen() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "application"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Carries only the base event and user params plus the three event fields, with no product or
   * location.
   */
  public void sendEventPhoneNumberClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "phone"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventOpenMenu() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openMenu"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContext is placed into eventLocation unchanged.
   */
  public void sendEventCartOpen(Object eventContext) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "cart",
        "eventLocation", eventContext
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventOnMenuItemClick(Object location) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "menu",
        "eventLocation", location
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Maps the error arguments onto the generic fields: type to eventAction, code to eventLabel,
   * method data to eventContext and subject to eventContent. The category string is sent exactly
   * as written.
   */
  public void sendEventAdapterError(Object errorType, Object errorCode, Object methodData, Object errorSubject) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "AddapterError",
        "eventAction", errorType,
        "eventLabel", errorCode,
        "eventContext", methodData,
        "eventContent", errorSubject
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Uses location recent, while the recent-history sender with the same label uses recentHistory.
   */
  public void sendEventViewedItemClick(Goods goods, Object position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "recent",
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * goodsId goes into eventContent, not into eventProductId as in the product events.
   */
  public void sendEventPromotionItemClick(Object goodsId, Object position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openPromotion",
        "eventContent", goodsId,
        "position", position
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventProductPageActiveCartClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "cart",
        "eventLocation", "offer"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent as a Conversion, while the removal counterpart below is an Interaction.
   */
  public void sendEventProductPageWishListAddClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "offer",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventLocation is Wishlist here, not offer, although the other product-page events use offer.
   */
  public void sendEventProductPageWishListRemoveClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "Wishlist",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Takes the id and title directly, so no Goods object or price is needed.
   */
  public void sendEventProductPageShareClick(Object goodsId, Object goodsTitle) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "share",
        "eventLocation", "offer",
        "eventProductId", goodsId,
        "eventProductName", goodsTitle
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Uses action open with label accessory and location offer.
   */
  public void sendEventProductPageAccessoryActiveCartClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "accessory",
        "eventLocation", "offer"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Accessory version of the wish-list add, with location accessory and the price rounded up.
   */
  public void sendEventProductPageWishlistAccessoryAddClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "accessory",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Uses action open rather than click, with location accessory.
   */
  public void sendEventProductPageAccessoryClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "open",
        "eventLabel", "openProductPage",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "accessory",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent with location offer and the price rounded up as eventValue.
   */
  public void sendEventProductPageDeliveryConditionsClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "deliveryConditions",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "offer",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventValue is whatever the caller passes, and the location is always catalog.
   */
  public void sendEventCatalogOpenSortChoiser(Object eventValue) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "toggleSort",
        "eventValue", eventValue,
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * The sort's title becomes eventContext and its name becomes eventContent; sort must not be
   * null.
   */
  public void sendEventCatalogSortChoise(Configurations.Sort sort) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "check",
        "eventContext", sort.getTitle(),
        "eventContent", sort.getName()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Same shape as the sort toggle, with label toggleFilter.
   */
  public void sendEventCatalogOpenFilterChoiser(Object eventValue) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "toggleFilter",
        "eventValue", eventValue,
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * viewName is sent as eventValue, with location catalog.
   */
  public void sendEventCatalogViewChange(String viewName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "view",
        "eventValue", viewName,
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Checking and unchecking a filter differ only in eventLabel; context and content are passed
   * through from the caller.
   */
  public void sendEventCatalogCheckFilter(Object eventContext, Object eventContent) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "checkFilter",
        "eventContext", eventContext,
        "eventContent", eventContent,
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCatalogUncheckFilter(Object eventContext, Object eventContent) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "uncheckFilter",
        "eventContext", eventContext,
        "eventContent", eventContent,
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * No filter details are sent, only label clearAll and location catalog.
   */
  public void sendEventCatalogClearAllFilter() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "clearAll",
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Catalog version of the cart-open conversion, with location catalog.
   */
  public void sendEventCatalogActiveCartClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "cart",
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Catalog wish-list add, sent as a Conversion with the price rounded up.
   */
  public void sendEventCatalogWishlistAddClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventLocation", "catalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContext carries the caller's value for the quantity change.
   */
  public void sendEventCartChangeGoodsCount(Goods goods, Object eventContext) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "changeQuantity",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventContext", eventContext,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * All three values come from the caller, so this class does not round eventValue here.
   */
  public void sendEventCartClickRemovePopup(Object price, Object goodsId, Object goodsTitle) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "removeAttempt",
        "eventValue", price,
        "eventProductId", goodsId,
        "eventProductName", goodsTitle
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Cart removal without a location field, unlike the wish-list removal.
   */
  public void sendEventCartClickRemoveGood(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Label moveToWishlist, with the price rounded up.
   */
  public void sendEventCartMoveItemToWishlist(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "moveToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Only the base params and label checkout; no product data is sent.
   */
  public void sendEventCartCheckoutClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "checkout"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContent follows the login state: remote when logged in, local otherwise.
   */
  public void sendEventWishListClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Same login switch as the wish-list click, with action remove.
   */
  public void sendEventWishListRemoveClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Wish-list buy without an ecommerce block, unlike sendEventWishlistBuyButtonClick.
   */
  public void sendEventWishlistsBuyButtonClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Unlike the list overload, this sends no product data.
   */
  public void sendEventWishListBuyAllClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyAll",
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", "Wishlist"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Location Wishlists, plural, unlike the single wish-list events.
   */
  public void sendEventWishlistsSynchronizeListsClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "synchronizeLists",
        "eventLocation", "Wishlists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent with location ListOfRemoteWishLists.
   */
  public void sendEventWishlistsNewListClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "newList",
        "eventLocation", "ListOfRemoteWishLists"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventWishlistsSaveNewListClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "saveNewList",
        "eventLocation", "ListOfRemoteWishLists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContent is fixed to remote regardless of login, unlike editList and buyAll.
   */
  public void sendEventWishlistsRemoveListClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "removeList",
        "eventContent", "remote",
        "eventLocation", "ListOfRemoteWishLists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Content and location both follow login: logged in gives remote and ListOfRemoteWishLists,
   * otherwise local and Wishlists.
   */
  public void sendEventWishListsBuyAllClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyAll",
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", App.DATA_MANAGER.isUserLogged() ? "ListOfRemoteWishLists" : "Wishlists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Same login switch as the no-argument sendEventWishListsBuyAllClick.
   */
  public void sendEventWishlistsEditListClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "editList",
        "eventContent", App.DATA_MANAGER.isUserLogged() ? "remote" : "local",
        "eventLocation", App.DATA_MANAGER.isUserLogged() ? "ListOfRemoteWishLists" : "Wishlists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Fixed to remote content, like removeList.
   */
  public void sendEventWishlistsSaveListClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "saveList",
        "eventContent", "remote",
        "eventLocation", "ListOfRemoteWishLists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Fixed to remote content, with location ListOfRemoteWishLists.
   */
  public void sendEventWishlistsMoveProductsClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "moveProducts",
        "eventContent", "remote",
        "eventLocation", "ListOfRemoteWishLists"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * moveProductsStat is passed through as eventContent, with no location.
   */
  public void sendEventWishlistsMoveProductsApplyClick(String moveProductsStat) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "moveProductsApply",
        "eventContent", moveProductsStat
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Action signin with label email; the social sign-ins use the same action.
   */
  public void sendEventSignInSuccessfulEmail() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signin",
        "eventLabel", "email"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventSignInPasswordRecoveryClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "passwordRecovery"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Builds the same payload as sendEventPasswordRecoveryClick.
   */
  public void sendEventPasswordRecoveryButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "getTempPassword"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Joins the errors with ";": {"a","b"} gives "a;b", a single error gives "a", and an empty array
   * gives "".
   */
  public void sendEventSignInFailError(Object[] errors) {
    String errorsStr = null;

    for (Object error : errors) {
      errorsStr = errorsStr == null ? error.toString() : errorsStr + ';' + error.toString();
    }

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signfail",
        "eventLabel", "user",
        "eventContent", errorsStr == null ? "" : errorsStr
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventProfileSignOutButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signout",
        "eventLabel", "user"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCheckoutSignInClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "signin",
        "eventLocation", "CheckoutUserInfo"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * TextUtils.join uses "," without spaces, so ["phone", "email"] gives "phone,email", which is
   * sent as eventLabel.
   */
  public void sendEventCheckoutContactDataError(List<String> errors) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "error",
        "eventLabel", TextUtils.join(",", errors),
        "eventLocation", "CheckoutUserInfo"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCheckoutOrderProceedClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "orderProceed",
        "eventLocation", "CheckoutUserInfo"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * cityName is passed through as eventContent, with location CheckoutUserInfo.
   */
  public void sendEventCheckoutCityChooseClick(Object cityName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "cityChoose",
        "eventLocation", "CheckoutUserInfo",
        "eventContent", cityName
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * methodName becomes eventContent, with location CheckoutDelivery.
   */
  public void sendEventCheckoutDeliveryMethodClick(Object methodName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "deliveryMethod",
        "eventLocation", "CheckoutDelivery",
        "eventContent", methodName
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCheckoutDeliveryServiceClick(Object serviceName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "deliveryService",
        "eventLocation", "CheckoutDelivery",
        "eventContent", serviceName
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * point becomes eventContent, whatever its type.
   */
  public void sendEventCheckoutDeliveryPickupClick(Object point) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "pickup",
        "eventLocation", "CheckoutDelivery",
        "eventContent", point
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventAddAddressClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "addAddress",
        "eventLocation", "CheckoutDelivery"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * The joined errors go into eventLabel, with location CheckoutDelivery.
   */
  public void sendEventDeliveryAddressError(List<String> errors) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "error",
        "eventLabel", TextUtils.join(",", errors),
        "eventLocation", "CheckoutDelivery"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventSaveAddressClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "saveAddress",
        "eventLocation", "CheckoutDelivery"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * order is passed through as eventContext, with location CheckoutOrderInfo.
   */
  public void sendEventEditDeliveryClick(Integer order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "editDelivery",
        "eventContext", order,
        "eventLocation", "CheckoutOrderInfo"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventEditPaymentClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "editPayment",
        "eventLocation", "CheckoutOrderInfo"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventPaymentNameClick(String paymentName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "paymentName",
        "eventLocation", "CheckoutPayment",
        "eventContent", paymentName
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventLocation is "" unless both counts are positive; 3 payments over 6 months give " 3/6",
   * with a leading space.
   */
  public void sendEventPaymentNameSuccessClick(Payment payment) {
    String eventLocation = "";

    if (payment.getNumberOfPayments() > 0 && payment.getNumberOfMonth() > 0) {
      eventLocation = " " + payment.getNumberOfPayments() + "/" + payment.getNumberOfMonth();
    }

    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "paymentNameSuccess",
        "eventLocation", eventLocation,
        "eventContent", payment.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Unlike the other error events, the joined errors go into eventError, and eventLabel is fixed
   * to payment.
   */
  public void sendEventPaymentError(List<String> errors) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "error",
        "eventLabel", "payment",
        "eventLocation", "CheckoutPayment",
        "eventError", TextUtils.join(",", errors)
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * order is passed as eventContext, the same as in the comment events below.
   */
  public void sendEventForPresentClick(Integer order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "forPresent",
        "eventLocation", "CheckoutOrderInfo",
        "eventContext", order
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventAddCommentClick(Integer order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "addComment",
        "eventLocation", "CheckoutOrderInfo",
        "eventContext", order
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventApplyCommentClick(Integer order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "applyComment",
        "eventLocation", "CheckoutOrderInfo",
        "eventContext", order
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Only opening the promocode entry; applying it is sent separately.
   */
  public void sendEventEnterPromocodeClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "enterPromocode",
        "eventLocation", "CheckoutOrderInfo"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventApplyPromocodeClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "applyPromocode",
        "eventLocation", "CheckoutOrderInfo"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent as a Conversion without a location.
   */
  public void sendEventCheckoutOrderConfirmButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "orderConfirm"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * filterState becomes eventContext, with location promotionCatalog.
   */
  public void sendEventPromotionCatalogOpenFilter(Object filterState) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "toggleFilter",
        "eventContext", filterState,
        "eventLocation", "promotionCatalog"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * No eventLocation, unlike the catalog filter events; filterId is sent as eventContent.
   */
  public void sendEventPromotionCatalogCheckFilter(Object filterId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "checkFilter",
        "eventContent", filterId
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventPromotionCatalogUnCheckFilter(Object filterId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "uncheckFilter",
        "eventContent", filterId
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Opening a product from a promotion, with the price rounded up.
   */
  public void sendEventPromotionPageGoodClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "promotion",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * A promotion buy without an ecommerce block.
   */
  public void sendEventPromotionPageAddToCartClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyButton",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "promotion",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Cart open that still carries the product fields of the given goods.
   */
  public void sendEventPromotionPageActiveCartClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "cart",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "promotion",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventPromotionPageAddToWhishlistClick(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "promotion",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Label removeToWishlist with action remove; the value and ids come from the caller.
   */
  public void sendEventPromotionPageRemoveWhishlistClick(Object eventValue, Object goodsId, Object goodsTitle) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "removeToWishlist",
        "eventValue", eventValue,
        "eventLocation", "promotion",
        "eventProductId", goodsId,
        "eventProductName", goodsTitle
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * errorMessage is sent as eventError.
   */
  public void sendEventSignUpRegistrationFail(Object errorMessage) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signfail",
        "eventLabel", "user",
        "eventError", errorMessage
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventAuthPageSignInSocialFB() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signin",
        "eventLabel", "socialFB"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventAuthPageSignInSocialVK() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "signin",
        "eventLabel", "socialVK"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Conversion category with action signin.
   */
  public void sendEventSignUpRegistrationSuccess() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "signin",
        "eventLabel", "registrationSuccess"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * authType is passed through as eventContent.
   */
  public void sendEventAuthPageAuthorizationClick(Object authType) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "signin",
        "eventContent", authType
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventPasswordRecoveryClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "getTempPassword"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventSearchResultsActiveCartClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "open",
        "eventLabel", "cart",
        "eventLocation", "searchResults"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * position is set at top level only, because no product list is sent.
   */
  public void sendEventSearchResultsAddToWishlistClick(Goods goods, Object position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventLocation", "searchResults",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventValue is fixed to "open".
   */
  public void sendEventSearchResultsFilterOpen() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "toggleFilter",
        "eventValue", "open",
        "eventLocation", "searchResults"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Pushed under event name appLaunch, not EVENT, and the payload also carries an "event" key with
   * that name.
   */
  public void sendAppLaunchEvent() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "event", "appLaunch",
        "eventCategory", "Conversions",
        "eventAction", "launch",
        "eventLabel", "application"
    ));

    pushToGtm("appLaunch", map);
  }

  /**
   * Location recentHistory with an int position.
   */
  public void sendEventRecentHistoryGoodsClick(Goods goods, int position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "recentHistory",
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Removal with location recentHistory and the position of the removed item.
   */
  public void sendEventRecentHistoryDeleteButtonClick(Goods goods, int position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "recentHistory",
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Sent as a Conversion, like the other wish-list adds.
   */
  public void sendEventRecentHistoryAddWishlistButtonClick(Goods goods, int position) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", (int) Math.ceil(goods.getPriceGa()),
        "eventLocation", "recentHistory",
        "position", position,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * The clear-all button sends label AllProducts.
   */
  public void sendEventRecentHistoryClearAllButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "AllProducts",
        "eventLocation", "recentHistory"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * The popup confirmation sends label product, not AllProducts.
   */
  public void sendEventRecentHistoryClearAllPopupOkButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventLocation", "recentHistory"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRecentHistoryFilterOpenButtonClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "toggleFilter",
        "eventLocation", "recentHistory"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * category becomes the eventLabel itself.
   */
  public void sendEventRecentHistoryFilterButtonClick(String category) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", category,
        "eventLocation", "recentHistory"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Location ordersDetail.
   */
  public void sendEventOrderDetailsHistoryClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "history",
        "eventLocation", "ordersDetail"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventOrderDetailesTrackDeliveryClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "trackDelivery",
        "eventLocation", "ordersDetail"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventValue is the raw USD cost with discount. order and each object in its cost chain must not
   * be null, since every getter is dereferenced.
   */
  public void sendEventOrderDetailesPayButtonClick(Order order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "payButton",
        "eventLocation", "ordersDetail",
        "eventValue", order.getCostWithDiscount().getUsd().getRaw()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Same as the order-details pay event, but with location thanks.
   */
  public void sendEventThanksPayButtonClick(Order order) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "payButton",
        "eventLocation", "thanks",
        "eventValue", order.getCostWithDiscount().getUsd().getRaw()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * productsId is sent as its toString, for example "[12, 34]", and cartId goes into
   * eventProductCategoryId.
   */
  public void sendEventCompareListRemoveList(List<Integer> productsId, int cartId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventLocation", "compareList",
        "eventProductId", productsId.toString(),
        "eventProductCategoryId", cartId
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCompareListAddMore(int cartId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "addMore",
        "eventLocation", "compareList",
        "eventProductCategoryId", cartId
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * listName becomes eventContent, with cartId as the category id.
   */
  public void sendEventCompareListClickList(String listName, int cartId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "compareList",
        "eventLocation", "compareList",
        "eventContent", listName,
        "eventProductCategoryId", cartId
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Raw price, as in the other compare events.
   */
  public void sendEventCompareAddToWish(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "addToWishlist",
        "eventValue", goods.getPriceGa(),
        "eventLocation", "compare",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventProductCategoryId", goods.getSectionId()
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCompareRemoveItem(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "remove",
        "eventLabel", "product",
        "eventValue", goods.getPriceGa(),
        "eventLocation", "compare",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventProductCategoryId", goods.getSectionId()
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCompareClickItem(Goods goods) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", goods.getPriceGa(),
        "eventLocation", "compare",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventProductCategoryId", goods.getSectionId()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * category is used as eventLocation; the label matches sendEventCompareClickItem.
   */
  public void sendEventCompareItemAdd(Goods goods, String category) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openProductPage",
        "eventValue", goods.getPriceGa(),
        "eventLocation", category,
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle(),
        "eventProductCategoryId", goods.getSectionId()
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRateAppOpenPopup() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "open",
        "eventLabel", "rateApp"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * starsCount is sent as eventValue.
   */
  public void sendEventRateStarChangeClick(int starsCount) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "rateStarChange",
        "eventValue", starsCount
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRateGoToMarketClick(int starsCount) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "rateGoToMarket",
        "eventValue", starsCount
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRateNeverCallClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "rateNeverCall"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRateLaterCallClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "rateLaterCall"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventRateRateCallClick(int starsCount) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "rateRateCall",
        "eventValue", starsCount
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * departmentId goes to eventContext and categoryId to eventContent.
   */
  public void sendEventFeedbackSendClick(int departmentId, int categoryId) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "sendFeedback",
        "eventContext", departmentId,
        "eventContent", categoryId
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * eventContext is fixed to deliveryPayment; the apply event below has no context.
   */
  public void sendEventCheckoutCertEnter() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "enterCertificate",
        "eventContext", "deliveryPayment"
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventCheckoutCertApply() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "applyCertificate"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * paramName goes to eventContext and paramTitle to eventContent, with the raw price.
   */
  public void sendEventProductPageVarDetailClick(Goods goods, String paramName, String paramTitle) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "varDetails",
        "eventValue", goods.getPriceGa(),
        "eventContext", paramName,
        "eventContent", paramTitle,
        "eventLocation", "offer",
        "eventProductId", goods.getId(),
        "eventProductName", goods.getTitle()
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Uses GtmValue.PRODUCT_PAGE_CITY_CHOOSE as the location.
   */
  public void sendEventOfferCheckoutInfoCityChooseClick(String cityName) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "cityChoose",
        "eventContent", cityName,
        "eventLocation", GtmValue.PRODUCT_PAGE_CITY_CHOOSE
    ));

    pushToGtm(EVENT, map);
  }

  public void sendEventOfferCheckoutInfoChangeCityClick() {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "changeCity"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Non-Interactions category; the referrer goes into referrerFromURL with location Main.
   */
  public void sendReferrerClick(String referrer) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Non-Interactions",
        "eventAction", "send",
        "eventLabel", "referrer",
        "eventLocation", "Main",
        "referrerFromURL", referrer
    ));

    pushToGtm(EVENT, map);
  }

  public void sendOpenCatalogClick(String location) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "click",
        "eventLabel", "openCatalog",
        "eventLocation", location
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Raw base-offer price, with the section id as the category.
   */
  public void sendAddKitToCartClick(Goods kitBaseOffer) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Conversions",
        "eventAction", "click",
        "eventLabel", "buyKit",
        "eventValue", kitBaseOffer.getPriceGa(),
        "eventProductId", kitBaseOffer.getId(),
        "eventProductCategoryId", kitBaseOffer.getSectionId(),
        "eventLocation", "kit"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * Action scroll with label goods and location kit.
   */
  public void sendScrollKit(Goods kitBaseOffer) {
    Map<String, Object> map = getEmptyEventGtmMap();
    map.putAll(mapOf(
        "eventCategory", "Interactions",
        "eventAction", "scroll",
        "eventLabel", "goods",
        "eventProductId", kitBaseOffer.getId(),
        "eventProductCategoryId", kitBaseOffer.getSectionId(),
        "eventLocation", "kit"
    ));

    pushToGtm(EVENT, map);
  }

  /**
   * One payload per order in the list. It bypasses pushToGtm, so it neither caches nor checks
   * mGtmAvailable: purchases are not pushed if initialisation has not finished. The Firebase
   * purchase event is still sent for every order.
   */
  public void sendOpenScreenThankYouPage(List<OrderInfo> bulkOrder) {
    for (OrderInfo order : bulkOrder) {
      FirebaseManager.getInstance().eventEcommercePurchase(order);

      List<Map<String, Object>> products = new ArrayList<>();

      Map<String, Object> map;

      // Plain purchases are marked non-kit. Kits contribute only their units, marked with
      // dimension63 1, and not the base offer that the checkout screens list.
      for (Purchase purchase : order.getPurchases()) {
        map = new HashMap<>();
        map.putAll(getGoodsParams(purchase.getOffer()));
        map.put("quantity", purchase.getQuantity());
        map.put("coupon", purchase.getCouponId());
        products.add(map);
      }

      for (OrderKit orderKit : order.getKits()) {
        for (KitsUnit kitsUnit : orderKit.getUnits()) {
          map = new HashMap<>();
          map.putAll(getGoodsParams(kitsUnit.getPurchase().getOffer(), true));
          map.put("quantity", kitsUnit.getPurchase().getQuantity());
          map.put("coupon", kitsUnit.getPurchase().getCouponId());
          products.add(map);
        }
      }

      String event = "openScreen";
      // Unlike other payloads, this map is not merged with the screen or user params. The phone
      // hash is over "+" followed by the delivery phone title, while getUserInfoParams hashes the
      // phone list's toString. The email hash is "" when the stored email is empty.
      // transactionIsFake is 1 when getIsFake() holds at least one entry, otherwise 0.
      map = mapOf(
          "hitId", Utils.getHitId(mGaClientId),
          "screenName", "ThankYouPage",
          "pageType", "ThankYouPage",

          "customerPhoneNumberHash", Utils.hexMd5("+" + order.getDelivery().getPhone().getTitle()),
          "customerEmailHash", TextUtils.isEmpty(App.getInstance().getPreferenceManager().restoreEmail()) ?
              "" :
              Utils.hexMd5(App.getInstance().getPreferenceManager().restoreEmail()),

          "transactionShippingMethod", order.getDelivery().getMethod(),
          "transactionShippingRegionName", order.getDelivery().getAddress().getCity().getTitle(),
          "transactionShippingRegionId", String.valueOf(order.getDelivery().getAddress().getCity().getId()),
          "transactionShippingService", order.getDelivery().getService(),
          "transactionTotal", String.valueOf(order.getCostWithDiscount().getUsd().getRaw()),
          "transactionPaymentMethod", order.getPayment().getTitle(),
          "transactionPaymentType", order.getPayment().getStringType(),
          "transactionIsFake", order.getIsFake() != null && order.getIsFake().size() > 0 ? 1 : 0,

          "ecommerce", mapOf(
              "currencyCode", "USD",
              "purchase", mapOf(
                  "actionField", mapOf(
                      "id", order.getId(),
                      "affiliation", "app",
                      "revenue", order.getAmountWithDiscount().getUsd().getRaw(),
                      "shipping", order.getDelivery().getCost().getUsd().getRaw()
                  ),
                  "products", products
              )
          ));

      // Both checks are needed because this path skips the fallback in pushToGtm. resetParams then
      // clears the map, so the next iteration builds a new one.
      if (mIsInitComplete && mDataLayer != null) {
        mDataLayer.pushEvent(event, map);
        resetParams(map);
      }
    }
  }

  /**
   * Merges left to right, with later keys overwriting earlier ones, and skips null maps; ({a:1},
   * {a:2}, null) gives {a:2}. The result is a new HashMap, so resetParams consumes it rather than
   * the inputs.
   */
  private Map<String, Object> concatMaps(Map<String, Object>... maps) {
    Map<String, Object> resMap = new HashMap<>();

    for (Map<String, Object> map : maps) {
      if (map != null) {
        resMap.putAll(map);
      }
    }

    return resMap;
  }
}
