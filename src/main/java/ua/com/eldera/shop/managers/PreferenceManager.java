/*
 * Wraps the key-value storage inherited from BasePreferenceManager with typed accessors for
 * profile fields, authentication tokens, UI choices, flags and cached server data. Simple values
 * go straight through storeString, storeInteger, storeLong and storeBoolean under the key
 * constants below, while objects are turned into JSON with Gson and stored as strings. City and
 * user objects are written with underscore field naming and must be read back with the same
 * policy, whereas delivery combinations, sort lists and configurations use default Gson naming.
 * Restore methods return null or a stated default when nothing has been stored.
 */
package ua.com.eldera.shop.managers;

import android.app.Application;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ua.com.eldera.shop.model.DeliveryCombination;
import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.Configurations;
import ua.com.eldera.shop.model.dto.User;
import ua.com.eldera.shop.model.dto.UserV3;
import ua.com.eldera.shop.utils.Utils;

public class PreferenceManager extends BasePreferenceManager {

    /**
     * Key strings under which each value is saved; changing one orphans whatever was stored under
     * the old key.
     */
    private final String NAME = "name";
    private final String PHONE = "phone";
    private final String EMAIL = "email";
    private final String COMMENTS_SORT_TYPE = "comments_sort_type";
    private static final String GOODS_LAYOUT_VIEW_TYPE = "goods_layout_view_type";
    private static final String ACCESS_TOKEN_DEAD_TIME = "expires_in_time";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String TOKEN_TYPE = "token_type";
    private static final String CHECKOUT_INFO_CITY = "checkout_info_city_id";
    private final String CART_SYNC_COMPLETE = "cart_sync_complete";
    private static final String LAST_PUSH = "last_push";
    private static final String IS_FIRST_START = "is_first_start";
    private final String GTM_AVAILABLE = "gtm_available";
    private final String OPENED_OFFERS_BEFORE_RATING = "opened_offers_before_rating";
    private final String AD_ID_AVAILABLE = "ad_id_available";
    private static final String INSTANCE_ID_TOKEN = "registration_id";
    private static final String TOKEN_FOR_TEMPORARY_PASSWORD = "token_for_temporary_password";
    private static final String CONFIGURATIONS = "configurations";
    private static final String DELIVERY_COMBINATIONS = "delivery_combinations";
    private static final String CATALOG_SORT_LIST = "catalog_sort_list";
    private final String SERVER_IP = "server_ip";
    private final String LAST_DATE_SEND_INSTANCE_ID_TOKEN = "last_date_send_instance_id_token";
    /**
     * Public so other code can refer to these keys; this class only reads them and has no store
     * methods for them.
     */
    public static final String DEFAULT_LOGIN = "default_login";
    public static final String DEFAULT_PASSWORD = "default_password";

    public PreferenceManager(Application application) {
        super(application);
    }

    public void storeName(String name) {
        storeString(NAME, name);
    }

    public String restoreName() {
        return restoreString(NAME);
    }

    /**
     * Stores the city under the fully qualified class name as key, so moving or renaming
     * Address.City makes restoreCity stop finding earlier saves.
     */
    public void storeCity(Address.City city) {
        // Underscore naming writes a camel-case field such as fooBar as foo_bar; restoreCity
        // builds Gson the same way, otherwise such fields would come back unset.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        String serialisedCity = gson.toJson(city);
        storeString(Address.City.class.getName(), serialisedCity);
    }

    public Address.City restoreCity() {
        Address.City city = null;

        // A null from restoreString means nothing was saved, and the method then returns null
        // without parsing.
        String serialisedCity = restoreString(Address.City.class.getName());
        if (serialisedCity != null) {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            city = gson.fromJson(serialisedCity, Address.City.class);
        }

        return city;
    }

    /**
     * Kept under its own key, apart from storeCity, so the checkout city can differ from the city
     * saved there.
     */
    public void storeCheckoutInfoCity(Address.City city) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        String serialisedCity = gson.toJson(city);
        storeString(CHECKOUT_INFO_CITY, serialisedCity);
    }

    public Address.City restoreCheckoutInfoCity() {
        Address.City city = null;

        String serialisedCity = restoreString(CHECKOUT_INFO_CITY);
        if (serialisedCity != null) {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            city = gson.fromJson(serialisedCity, Address.City.class);
        }

        return city;
    }

    public void storePhone(String phone) {
        storeString(PHONE, phone);
    }

    public String restorePhone() {
        return restoreString(PHONE);
    }

    public void storeEmail(String email) {
        storeString(EMAIL, email);
    }

    public String restoreEmail() {
        return restoreString(EMAIL);
    }

    public void storeCommentsSortType(int sortType) {
        storeInteger(COMMENTS_SORT_TYPE, sortType);
    }

    public int restoreCommentsSortType() {
        // When nothing is stored the comment sort type reads as 1.
        return restoreInteger(COMMENTS_SORT_TYPE, 1);
    }

    public void storeGoodsLayoutViewType(int type) {
        storeInteger(GOODS_LAYOUT_VIEW_TYPE, type);
    }

    public int restoreGoodsLayoutViewType() {
        // An unset layout view type reads as 0.
        return restoreInteger(GOODS_LAYOUT_VIEW_TYPE, 0);
    }

    public void setIsFirstStart(boolean status) {
        storeBoolean(IS_FIRST_START, status);
    }

    public Boolean isFirstStart() {
        // Reads true until setIsFirstStart(false) has been stored.
        return restoreBoolean(IS_FIRST_START, true);
    }

    public String restoreAccessToken() {
        return restoreString(ACCESS_TOKEN);
    }

    public void storeAccessToken(String accessToken) {
        storeString(ACCESS_TOKEN, accessToken);
    }

    public Calendar restoreAccessTokenDeadTime() {
        // Builds a Calendar from the stored epoch milliseconds; after storeServerIp the stored
        // value is 0, so the deadline is the start of the epoch.
        Calendar deadTimeToken = Calendar.getInstance();
        deadTimeToken.setTimeInMillis(restoreLong(ACCESS_TOKEN_DEAD_TIME));
        return deadTimeToken;
    }

    public void storeAccessTokenDeadTime(long millisecondsTimeDeadTimeToken) {
        storeLong(ACCESS_TOKEN_DEAD_TIME, millisecondsTimeDeadTimeToken);
    }

    public String restoreRefreshToken() {
        return restoreString(REFRESH_TOKEN);
    }

    public void storeRefreshToken(String refreshToken) {
        storeString(REFRESH_TOKEN, refreshToken);
    }

    public String restoreTokenType() {
        return restoreString(TOKEN_TYPE);
    }

    public void storeTokenType(String tokenType) {
        storeString(TOKEN_TYPE, tokenType);
    }

    public void storeLastPush(String lastPush) {
        storeString(LAST_PUSH, lastPush);
    }

    public String restoreLastPush() {
        return restoreString(LAST_PUSH);
    }

    /**
     * Uses the same underscore naming as the city methods; restoreUser depends on it.
     */
    public void storeUser(User user) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        String serialisedUser = gson.toJson(user);
        storeString(User.class.getName(), serialisedUser);
    }

    public User restoreUser() {
        User user = null;

        String serialisedUser = restoreString(User.class.getName());
        if (serialisedUser != null) {
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            // Data that does not parse as User is retried as UserV3, copying id, names, email,
            // title and addresses into a fresh User; any other User fields stay at their defaults,
            // and if both parses fail the result is null.
            try {
                user = gson.fromJson(serialisedUser, User.class);
            } catch (Exception e) {
                // Fall back to the UserV3 format
                Log.e("LOG", e.getMessage());

                try {
                    UserV3 userV3 = gson.fromJson(serialisedUser, UserV3.class);
                    user = new User();
                    user.setId(userV3.getId());
                    user.setFirstName(userV3.getFirstName());
                    user.setLastName(userV3.getLastName());
                    user.setEmail(userV3.getEmail());
                    user.setTitle(userV3.getTitle());
                    user.setAddresses(userV3.getAddresses());
                } catch (Exception e2) {
                    user = null;
                    Log.e("LOG", String.valueOf(e2.getMessage()));
                }
            }
        }

        return user;
    }

    /**
     * Keeps the list most-recent-first: an equal entry already present is removed, then the
     * combination is put at index 0. For example, storing B into [A, B, C] gives [B, A, C];
     * equality comes from DeliveryCombination.equals.
     */
    public void storeDeliveryCombination(DeliveryCombination combination) {
        List<DeliveryCombination> deliveryCombinations = restoreDeliveryCombinations();

        deliveryCombinations.remove(combination);
        deliveryCombinations.add(0, combination);

        // Serialised with plain Gson, so field names keep their Java spelling, unlike the city and
        // user entries.
        storeString(DELIVERY_COMBINATIONS, new Gson().toJson(deliveryCombinations));
    }

    public List<DeliveryCombination> restoreDeliveryCombinations() {
        String serializedDeliveryCombinations = restoreString(DELIVERY_COMBINATIONS);
        List<DeliveryCombination> deliveryCombinations;

        // Nothing stored gives a new empty list, so callers such as storeDeliveryCombination can
        // add to it directly.
        if (serializedDeliveryCombinations == null) {
            return new ArrayList<>();
        }

        // TypeToken keeps the element type at runtime, so Gson builds DeliveryCombination objects
        // rather than generic maps.
        Type type = new TypeToken<List<DeliveryCombination>>() {}.getType();
        deliveryCombinations = new Gson().fromJson(serializedDeliveryCombinations, type);

        return deliveryCombinations;
    }

    /**
     * Deleting an entry that is not in the list rewrites the same list unchanged.
     */
    public void deleteDeliveryCombination(DeliveryCombination combination) {
        List<DeliveryCombination> deliveryCombinations = restoreDeliveryCombinations();

        deliveryCombinations.remove(combination);

        storeString(DELIVERY_COMBINATIONS, new Gson().toJson(deliveryCombinations));
    }

    public void storeSortList(List<SortManager.Sort> sortList) {
        storeString(CATALOG_SORT_LIST, new Gson().toJson(sortList));
    }

    /**
     * The catalogue's sort list as last stored, or a new empty list when none is, so that
     * SortManager can refill it.
     */
    public List<SortManager.Sort> restoreCatalogSortList() {
        String serializedSortList = restoreString(CATALOG_SORT_LIST);
        if (serializedSortList == null) {
            return new ArrayList<>();
        }
        Type type = new TypeToken<List<SortManager.Sort>>() {}.getType();
        return new Gson().fromJson(serializedSortList, type);
    }

    public void storeConfigurations(Configurations configurations) {
        storeString(CONFIGURATIONS, new Gson().toJson(configurations));
    }

    /**
     * Falls back to the bundled configurations.json asset when no configuration has been stored,
     * so the result reflects the asset until storeConfigurations is called.
     */
    public Configurations restoreConfigurations() {
        String serializedConfigurations = restoreString(CONFIGURATIONS);

        if(serializedConfigurations == null) {
            serializedConfigurations = Utils.readFromAssetFile("configurations.json");
        }

        return new Gson().fromJson(serializedConfigurations, Configurations.class);
    }

    /* Clear preference values */

    public void clearUser() {
        // Removes only the serialised user; clearUserData handles the other profile fields.
        removeByKey(User.class.getName());
    }

    /**
     * Removes the stored city, name, phone, email and delivery combinations; the user object,
     * checkout city and tokens are left in place.
     */
    public void clearUserData() {
        removeByKey(Address.City.class.getName());
        removeByKey(NAME);
        removeByKey(PHONE);
        removeByKey(EMAIL);
        removeByKey(DELIVERY_COMBINATIONS);
    }

    /**
     * Writes all four token fields in one call; dateAccessTokenDead must be non-null because its
     * milliseconds are read.
     */
    public void storeAuthorizationInfo(String accessToken, Calendar dateAccessTokenDead, String refreshToken, String tokenType) {
        storeAccessToken(accessToken);
        storeAccessTokenDeadTime(dateAccessTokenDead.getTimeInMillis());
        storeRefreshToken(refreshToken);
        storeTokenType(tokenType);
    }

    public void storeCartSync(boolean cartSyncComplete) {
        storeBoolean(CART_SYNC_COMPLETE, cartSyncComplete);
    }

    public Boolean restoreCartSync() {
        return restoreBoolean(CART_SYNC_COMPLETE);
    }


    public void storeGtmAvailable(boolean gtmAvailable) {
        storeBoolean(GTM_AVAILABLE, gtmAvailable);
    }

    /**
     * The GTM and ad-id flags both read as true until false is stored.
     */
    public Boolean restoreGtmAvailable() {
        return restoreBoolean(GTM_AVAILABLE, true);
    }

    public void storeAdIdAvailable(boolean adIdAvailable) {
        storeBoolean(AD_ID_AVAILABLE, adIdAvailable);
    }

    public boolean restoreAdIdAvailable() {
        return restoreBoolean(AD_ID_AVAILABLE, true);
    }

    public void storeOpenedOffersBeforeRating(int value) {
        storeInteger(OPENED_OFFERS_BEFORE_RATING, value);
    }

    public int restoreOpenedOffersBeforeRating() {
        // An unset count reads as 0.
        return restoreInteger(OPENED_OFFERS_BEFORE_RATING, 0);
    }

    public void storeInstanceIdToken(String token) {
        storeString(INSTANCE_ID_TOKEN, token);
    }

    public String restoreInstanceIdToken() {
        return restoreString(INSTANCE_ID_TOKEN);
    }

    /**
     * Resets the stored access-token deadline to 0 before saving the new address, so the deadline
     * restored afterwards lies at the start of the epoch.
     */
    public void storeServerIp(String ip) {
        storeAccessTokenDeadTime(0);
        storeString(SERVER_IP, ip);
    }

    public String restoreServerIP() {
        return restoreString(SERVER_IP);
    }

    public void storeTokenForTemporaryPassword(String token) {
        storeString(TOKEN_FOR_TEMPORARY_PASSWORD, token);
    }

    public String restoreTokenForTemporaryPassword() {
        return restoreString(TOKEN_FOR_TEMPORARY_PASSWORD);
    }

    /**
     * Time in epoch milliseconds, as read back by restoreLastDateSendInstanceIdToken.
     */
    public void storeLastDateSendInstanceIdToken(long timeInMillis) {
        storeLong(LAST_DATE_SEND_INSTANCE_ID_TOKEN, timeInMillis);
    }

    public long restoreLastDateSendInstanceIdToken() {
        return restoreLong(LAST_DATE_SEND_INSTANCE_ID_TOKEN);
    }

    public String restoreDefaultLogin() {
        return restoreString(DEFAULT_LOGIN);
    }

    public String restoreDefaultPassword() {
        return restoreString(DEFAULT_PASSWORD);
    }

}
