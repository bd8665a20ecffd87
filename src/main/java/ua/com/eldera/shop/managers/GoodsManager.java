/*
 * Keeps the shop's client-side state for the cart, recently viewed goods, wish lists and
 * comparison, each as an in-memory copy backed by the Database DAOs. When a user is logged in,
 * changes are also pushed through App.API_MANAGER. Mutating methods write storage and memory, call
 * the server when logged in, then post an EventBus event so screens reload. Cart loading starts in
 * synchronizeCart and passes through asynchronous API callbacks. It checks kits first, then either
 * merges with the server cart or refreshes local offers, and each of these paths ends by posting
 * GotCartEvent and CartRefreshEvent. The sync, viewed and wish list routines likewise replace the
 * in-memory state from inside those callbacks.
 */
package ua.com.eldera.shop.managers;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit.RetrofitError;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.database.Database;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.ViewedFilter;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.checkout.GoodsForPay;
import ua.com.eldera.shop.model.dto.result.GetCartKitContentTaskResult;
import ua.com.eldera.shop.model.dto.result.GetKitInfo;
import ua.com.eldera.shop.model.dto.result.GetOffersAtCartResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.CartRefreshEvent;
import ua.com.eldera.shop.model.eventbus.ComparisonChangeEvent;
import ua.com.eldera.shop.model.eventbus.GotCartEvent;
import ua.com.eldera.shop.model.eventbus.ViewedGoodsRefreshEvent;
import ua.com.eldera.shop.model.eventbus.WishListsRefreshEvent;
import ua.com.eldera.shop.model.eventbus.WishListsSyncCompleteEvent;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.CallbackMvp;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/**
 * Instances built with the App constructor hold the live state; every field below is filled there
 * before any other method can use it.
 */
public class GoodsManager {
    /**
     * addItemToComparison does not check this cap, so a caller that needs it must compare
     * getItemsCountInComparison against it before adding.
     */
    public static final int MAX_ITEM_IN_COMPARISON = 10;
    /**
     * Used only to log how long a wish list sync took.
     */
    private Log LOG = new Log(getClass());
    /**
     * Integer ids of every offer in every stored wish list, rebuilt by refreshWishListOffersIds so
     * lookups skip the database; as a set, an offer kept in two lists is counted once.
     */
    private HashSet<Integer> mWishListOffersIds;
    /**
     * Newest first, since additions go to index 0; the sync methods replace this reference rather
     * than refill it, so a list returned earlier by getViewedGoodsList stops tracking changes
     * after a sync.
     */
    private LinkedList<Goods> viewedGoodsList;
    private FilterViewedManager mFilterViewedManager;
    /**
     * Rebuilt from the cart on every getGoodsForPayList call; isGoodsForPayContains sees only what
     * the last rebuild left, which is empty before the first call.
     */
    private List<GoodsForPay> mGoodsForPayList;
    /**
     * One ComparisonCategory per goods section, in the order the sections were first added.
     */
    private ArrayList<ComparisonCategory> mComparisonItems;
    /**
     * Mixed list of CartOffer and CartKit entries; isKit decides which cast is valid.
     */
    private List<CartItem> mCart;

    /**
     * Leaves every field null, so any instance method that reads the cart, wish, viewed or
     * comparison state needs the App constructor instead.
     */
    public GoodsManager() {}

    public GoodsManager(App application) {
        mWishListOffersIds = new HashSet<>();
        // The set must exist before this call, which clears and refills it from the stored wish
        // lists.
        refreshWishListOffersIds();
        viewedGoodsList = new LinkedList<>();
        mFilterViewedManager = new FilterViewedManager();
        mGoodsForPayList = new ArrayList<>();
        mComparisonItems = new ArrayList<>();
        // mComparisonItems is created just above because retrieveComparisonLocal adds into it.
        retrieveComparisonLocal();
        // Takes the stored cart unchecked; synchronizeCart later clears this list and rebuilds it
        // from storage with server checks.
        mCart = Database.cartDao.getAll();
    }

    /**
     * Counts single pieces: a kit adds its quantity once for the base offer plus once per unit.
     * For example, a kit of quantity 2 with 3 units adds 2 + 2*3 = 8, and an offer of quantity 4
     * adds 4.
     */
    public int getCartSize() {
        // в корзине CartItem = CartOffer || CartKit
        int count = 0;
        for (CartItem item : mCart) {
            if (item.isKit()) {
                CartKit cartKit = (CartKit) item;
                count += cartKit.getQuantity() +
                        cartKit.getQuantity()  * cartKit.getUnits().size();
            } else {
                count += item.getQuantity();
            }
        }
        return count;
    }

    public List<CartItem> getCart() {
        // Returns the live list itself, so a caller that edits it changes the cart without saving
        // to storage or posting an event.
        return mCart;
    }

    /**
     * The cart's offers without its kits, in cart order, as the offers-only cart screen lists them.
     */
    public List<CartOffer> getCartOffers() {
        // A new list each call, but it holds the same CartOffer objects, so changing one changes
        // the cart entry.
        List<CartOffer> cartOffers = new ArrayList<>();
        for (CartItem item : mCart) {
            if (!item.isKit()) {
                cartOffers.add((CartOffer) item);
            }
        }
        return cartOffers;
    }

    /**
     * Reads only the first entry, so all cart items are taken to share one currency; an empty cart
     * throws IndexOutOfBoundsException from get(0), and callers must check the cart first.
     */
    public String getCartCurrency() {
        String currency = mCart.get(0).isKit() ?
                ((CartKit) mCart.get(0)).getBaseOffer().getCurrency() :
                ((CartOffer) mCart.get(0)).getGoods().getCurrency()
                ;
        return currency;
    }

    /**
     * Sums in int. A kit costs (each unit's cost new value + base offer price) times the kit
     * quantity; an offer costs its price times its quantity. For example, units of 100 and 50 with
     * a base of 300 at quantity 2 give 200 + 100 + 600 = 900, and an offer priced 250 at quantity
     * 3 adds 750. An empty cart gives 0.
     */
    public int getCartCost() {
        int total = 0;
        int entityCost;
        if (mCart.size() > 0) {
            CartKit cartKit;
            for (CartItem cartItem : mCart) {
                if (cartItem.isKit()) {
                    cartKit = (CartKit) cartItem;
                    // Reset for each kit so one kit's units are not carried into the next.
                    entityCost = 0;
                    for (CartKit.KitUnit kitUnit : cartKit.getUnits()) {
                        entityCost += kitUnit.getOffer().getCost().getNewValue() * cartKit.getQuantity();
                    }
                    entityCost += cartKit.getBaseOffer().getPrice() * cartKit.getQuantity();
                } else {
                    CartOffer cartOffer = (CartOffer) cartItem;
                    entityCost = cartOffer.getGoods().getPrice() * cartOffer.getQuantity();
                }
                total += entityCost;
            }
        }
        return (total);
    }

    /**
     * Get offers from storage and sync with server
     *
     */
    public void synchronizeCart() {
        // The cart stays empty from here until the callbacks below refill it, so getCartSize
        // returns 0 and getCartCurrency throws in the meantime.
        mCart.clear();
        // Storage, not the in-memory list, is the source for the rebuild.
        List<CartItem> offersFromStorage = Database.cartDao.getAll();
        // Final because the API callbacks below capture both lists.
        final List<CartOffer> cartOffers = new ArrayList<>();
        final List<CartKit> cartKits = new ArrayList<>();
        for (CartItem cartItem : offersFromStorage) {
            if (cartItem.isKit()) {
                cartKits.add((CartKit) cartItem);
            } else {
                cartOffers.add((CartOffer) cartItem);
            }
        }
        // фильтруем кит из сторэдж - если хоть одна позиция в ките не buyAvailable - удаляем из корзины весь кит
        // при этом оставляем информацию о количестве кита и о количестве и выбранных опциях его составляющих
        if (cartKits.size() > 0) {
            App.API_MANAGER.getCartKitContent(cartKits, new Callback<GetCartKitContentTaskResult>() {
                @Override
                public void callback(GetCartKitContentTaskResult result) {
                    // When the whole kit request fails, no kits go into mCart for this session,
                    // but they stay in storage and are checked again on the next sync.
                    if (result.getCode() != 0 || result.getResult() == null) {
                        // Request failed.
                        startGoodsSync(cartOffers);
                    } else {
                        // Filter items.
                        Iterator<CartKit> iterator = cartKits.iterator();
                        while (iterator.hasNext()) {
                            CartKit cartKit = iterator.next();
                            // get actual units from server
                            final GetKitInfo kitInfo = result.getResult().get(cartKit);
                            // A kit with no usable server answer is dropped from both the list and
                            // storage for good.
                            if (kitInfo == null || kitInfo.getCode() != 0 || kitInfo.getResult() == null) {
                                // Some error - big error.
                                iterator.remove();
                                Database.cartDao.delete(cartKit);
                                continue;
                            }
                            // base offer must be buyAvailable
                            // then qty of base must be corrected according to base_offer amount
                            CartKit kit = kitInfo.getResult();
                            if (Utils.isKitAvailableToBuy(kit.getStatus())) {
                                // все юниты валидны, если найден хоть один который не buyAvailable - кит идет на фильтр
                                for (CartKit.KitUnit units : kit.getUnits()) {
                                    if (!Utils.isKitAvailableToBuy(units.getStatus())) {
                                        // remove kit
                                        iterator.remove();
                                        Database.cartDao.delete(cartKit);
                                        break;
                                    }
                                }

                                // установка количества из кита сторэдж
                                int index = cartKits.indexOf(cartKit);
                                if (index != -1) {
                                    int qty = cartKits.get(index).getQuantity();
                                    kit.setQuantity(qty);
                                    cartKits.set(index, kit);
                                }
                            } else {
                                iterator.remove();
                                Database.cartDao.delete(cartKit);
                            }
                        }
                        // Surviving kits go in before any offer, so kits lead the cart order.
                        mCart.addAll(cartKits);
                        startGoodsSync(cartOffers);
                    }
                }
            });
        } else {
            startGoodsSync(cartOffers);
        }
    }

    /**
     * Logged-in users merge with the server cart; everyone else only has their stored offers
     * refreshed.
     */
    private void startGoodsSync(List<CartOffer> cartOffers) {
        if (App.DATA_MANAGER.isUserLogged()) {
            retrieveRemoteCart(cartOffers);
        } else {
            retrieveLocalCart(cartOffers);
        }
    }

    /**
     * Any failure to read the server cart falls back to the local refresh, so the stored offers
     * are still shown.
     */
    private void retrieveRemoteCart(final List<CartOffer> cartOffers) {
        App.API_MANAGER.getOffersFromCart(new Callback<GetOffersAtCartResult>() {
            @Override
            public void callback(GetOffersAtCartResult result) {
                // if error get local
                if (result.getCode() != 0 || result.getResult() == null || result.getResult().getRecords() == null) {
                    retrieveLocalCart(cartOffers);
                } else {
                    ArrayList<CartOffer> remoteCartOffers = new ArrayList<>(result.getResult().getRecords());
                    // Check whether the cart has already been synced
                    if (App.getInstance().getPreferenceManager().restoreCartSync()) {
                        fillCartOffers(remoteCartOffers);
                        EventBus.getDefault().post(new GotCartEvent());
                        EventBus.getDefault().post(new CartRefreshEvent());
                    } else {
                        // Merge per stored offer. With a larger server count, the local count is
                        // raised and saved (local 3, server 5 gives 5). With a smaller server
                        // count (local 5, server 3), or with no server entry, the goods id is
                        // queued for upload. Equal counts change nothing.
                        List<Integer> localGoodsIds = new ArrayList<>();
                        for (CartOffer localCartOffer : cartOffers) {
                            // Membership and indexOf rely on CartOffer equality between server and
                            // stored entries.
                            if (remoteCartOffers.contains(localCartOffer)) {
                                int remoteOfferCount = remoteCartOffers.get(remoteCartOffers.indexOf(localCartOffer)).getQuantity();
                                if (remoteOfferCount > localCartOffer.getQuantity()) {
                                    localCartOffer.setQuantity(remoteOfferCount);
                                    Database.cartDao.save(localCartOffer);
                                } else if (remoteOfferCount < localCartOffer.getQuantity()) {
                                    // Need to upload local offer
                                    localGoodsIds.add(localCartOffer.getGoods().getId());
                                }
                            } else {
                                // Add local offer to cart
                                localGoodsIds.add(localCartOffer.getGoods().getId());
                            }
                        }
                        // Only queued offers are rechecked with the server before upload.
                        if (localGoodsIds.size() > 0) {
                            // Need to recheck buyAvailable local cart items
                            App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                                @Override
                                public void callback(GetOffersInfoResult result) {
                                    List<Goods> goodsList = new ArrayList<>();
                                    // On failure the queued offers are left out of mCart for this
                                    // session, though still in storage, and the server offers are
                                    // filled in as usual.
                                    if (result.getCode() != 0
                                            || result.getResult() == null
                                            || result.getResult().getRecords().isEmpty()) {
                                        // Nothing to do actually
                                    } else {
                                        for (Goods goods : result.getResult().getRecords()) {
                                            if (Utils.isGoodsAvailableToBuy(goods.getStatus())) {
                                                goodsList.add(goods);
                                            } else {
                                                // A new CartOffer holding just the goods is handed
                                                // to the delete, so goods that can no longer be
                                                // bought leave storage.
                                                CartOffer cartOffer = new CartOffer();
                                                cartOffer.setGoods(goods);
                                                Database.cartDao.delete(cartOffer);
                                            }
                                        }
                                        // Add buyAvailable offers to cart
                                        for (CartOffer cartOffer : cartOffers) {
                                            // A stored offer whose goods came back buyable is
                                            // shown with its local quantity; its server twin is
                                            // removed so fillCartOffers does not add it again.
                                            int i = goodsList.indexOf(cartOffer.getGoods());
                                            if (i != -1) {
                                                // we should update local goods
                                                cartOffer.setGoods(goodsList.get(i));
                                                mCart.add(cartOffer);
                                                remoteCartOffers.remove(cartOffer);
                                                // Records in Crashlytics which path issued the add
                                                // call, only when Fabric is running.
                                                if (Fabric.isInitialized())
                                                    Crashlytics.setString("addOfferToCart", "retrieveRemoteCart");
                                                // Goods already in the last goods-for-pay list are
                                                // not uploaded again.
                                                if (!isGoodsForPayContains(cartOffer.getGoods().getId())) {
                                                    App.API_MANAGER.addOfferToCart(cartOffer);
                                                }
                                            }
                                        }
                                    }
                                    fillCartOffers(remoteCartOffers);
                                    EventBus.getDefault().post(new GotCartEvent());
                                    EventBus.getDefault().post(new CartRefreshEvent());
                                }
                            }, localGoodsIds);
                        } else {
                            fillCartOffers(remoteCartOffers);
                            EventBus.getDefault().post(new GotCartEvent());
                            EventBus.getDefault().post(new CartRefreshEvent());
                        }
                        // Set as soon as the merge is issued, not when the uploads finish; later
                        // syncs take the server cart as it is.
                        App.getInstance().getPreferenceManager().storeCartSync(true);
                    }
                }
            }
        });
    }

    /**
     * Keeps only standalone server offers: entries with a non-zero kit id or unit id are skipped,
     * as are offers with zero quantity or goods that cannot be bought.
     */
    private void fillCartOffers(List<CartOffer> offers) {
        for (CartOffer cartOffer : offers) {
            if(cartOffer.getKitId() == 0 && cartOffer.getUnitId() == 0){
                if (cartOffer.getQuantity() > 0 && Utils.isGoodsAvailableToBuy(cartOffer.getGoods().getStatus())) {
                    mCart.add(cartOffer);
                }
            }
        }
    }

    /**
     * Get cart items from local storage.
     *
     * @param cartOffers offers from local storage
     */
    private void retrieveLocalCart(final List<CartOffer> cartOffers) {
        // Goods ids of the stored offers, sent in one info request.
        List<Integer> ids = new ArrayList<>();
        for (CartOffer cartOffer : cartOffers) {
            ids.add(cartOffer.getGoods().getId());
        }
        // With no stored offers, the events still go out so listeners learn the sync ended; any
        // kits already added stay in mCart.
        if (ids.size() > 0) {
            // Check is goods buyAvailable
            App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                @Override
                public void callback(GetOffersInfoResult offerInfoResult) {
                    List<Goods> goodsList = new ArrayList<>();
                    // On failure goodsList stays empty, so the loop below drops every offer from
                    // this list (storage keeps them) and only kits remain in the cart.
                    if (offerInfoResult.getCode() != 0
                            || offerInfoResult.getResult() == null
                            || offerInfoResult.getResult().getRecords().isEmpty()) {
                        // Nothing to do actually
                    } else {
                        // Unbuyable goods are removed from both this list and storage, matching on
                        // goods id.
                        for (Goods goods : offerInfoResult.getResult().getRecords()) {
                            if (Utils.isGoodsAvailableToBuy(goods.getStatus())) {
                                goodsList.add(goods);
                            } else {
                                // Remove unavailable offers from storage
                                Iterator<CartOffer> iterator = cartOffers.iterator();
                                while (iterator.hasNext()) {
                                    CartOffer offer = iterator.next();
                                    if (offer.getGoods().getId() == goods.getId()) {
                                        iterator.remove();
                                        Database.cartDao.delete(offer);
                                    }
                                }
                            }
                        }
                    }

                    // Buyable offers get the server's current goods; offers the server did not
                    // return are dropped from memory only.
                    Iterator<CartOffer> iterator = cartOffers.iterator();
                    while (iterator.hasNext()){
                        CartOffer cartOffer = iterator.next();
                        if (!cartOffer.isKit()) {
                            int i = goodsList.indexOf(cartOffer.getGoods());
                            if (i > -1) {
                                // we should update local goods
                                cartOffer.setGoods(goodsList.get(i));
                            } else {
                                iterator.remove();
                            }
                        }
                    }
                    mCart.addAll(cartOffers);

                    EventBus.getDefault().post(new GotCartEvent());
                    EventBus.getDefault().post(new CartRefreshEvent());
                }
            }, ids);
        } else {
            EventBus.getDefault().post(new GotCartEvent());
            EventBus.getDefault().post(new CartRefreshEvent());
        }
    }

    /**
     * Deletes from storage even when the offer is not in memory; the refresh event is posted only
     * if the in-memory list changed. No server call is made here.
     */
    public void removeLocalOfferFromCart(CartOffer cartOffer) {
        Database.cartDao.delete(cartOffer);
        if (mCart.remove(cartOffer)) {
            EventBus.getDefault().post(new CartRefreshEvent());
        }
    }

    /**
     * Remove goods from cart.
     *
     * @param cartOffer goods to remove
     */
    public void removeOfferFromCart(CartOffer cartOffer) {
        // Does nothing for an offer not in the cart; otherwise removes it locally and, when logged
        // in, deletes it on the server by its own id.
        if (mCart.contains(cartOffer)) {
            removeLocalOfferFromCart(cartOffer);
            if (App.DATA_MANAGER.isUserLogged()) {
                App.API_MANAGER.deleteOfferFromCart(cartOffer.getId());
            }
        }
    }

    /**
     * Remove the offer of these goods from the cart.
     *
     * @param goodsId id of the goods to remove
     */
    public void removeFromCart(int goodsId) {
        // No-op when getCartOffer finds nothing.
        CartOffer cartOffer = getCartOffer(goodsId);
        if (cartOffer != null) {
            removeOfferFromCart(cartOffer);
        }
    }

    /**
     * Update the count of these goods in the cart.
     *
     * @param goodsId id of the goods in the cart
     * @param count   their new count
     */
    public void setGoodsCountCart(int goodsId, int count) {
        // The count is stored as given, with no range check; the overload below then saves it,
        // sends it to the server and posts the refresh.
        CartOffer cartOffer = getCartOffer(goodsId);
        if (cartOffer != null) {
            cartOffer.setQuantity(count);
            setGoodsCountCart(cartOffer);
        }
    }

    /**
     * First non-kit entry whose id equals the argument, or null.
     */
    private CartOffer getCartOffer(int goodsId) {
        for (CartItem cartItem : mCart) {
            if (!cartItem.isKit() && cartItem.getId() == goodsId) {
                return (CartOffer) cartItem;
            }
        }
        return null;
    }

    /**
     * Update cart item count.
     *
     * @param cartOffer goods to update
     */
    public void setGoodsCountCart(CartOffer cartOffer) {
        // Every equal non-kit entry takes the new quantity. The argument is what gets saved, while
        // the list entry is what the server receives.
        for (CartItem cartItem : mCart) {
            if (!cartItem.isKit()
                    && cartItem.equals(cartOffer)) {
                cartItem.setQuantity(cartOffer.getQuantity());
                Database.cartDao.save(cartOffer);
                if (App.DATA_MANAGER.isUserLogged()) {
                    App.API_MANAGER.editOfferInCart((CartOffer) cartItem);
                }
            }
        }
        // Posted even when no entry matched.
        EventBus.getDefault().post(new CartRefreshEvent());
    }

    /**
     * Add goods to cart
     *
     * @param goods the item to add
     */
    public void addGoodsToCart(Goods goods) {
        // Always a new entry of quantity 1 with no check for an existing one, so callers wanting
        // one entry per goods should check isCartContainsOffer first.
        CartOffer addsItem = new CartOffer();
        addsItem.setGoods(goods);
        addsItem.setQuantity(1);

        // Order is storage, memory, server when logged in, refresh event, then the analytics
        // event.
        Database.cartDao.save(addsItem);

        mCart.add(addsItem);

        if (App.DATA_MANAGER.isUserLogged()) {
            if (Fabric.isInitialized()) Crashlytics.setString("addOfferToCart", "addGoodsToCart");
            App.API_MANAGER.addOfferToCart(addsItem);
        }
        EventBus.getDefault().post(new CartRefreshEvent());
        // Logs the add-to-cart event through FirebaseManager for every user, logged in or not.
        FirebaseManager.getInstance().eventAddToCart(goods);
    }

    /**
     * Add Kit to cart
     *
     * @param cartKit the item to add
     */
    public void addKitToCart(CartKit cartKit) {
        // пока что кэширование на сервер не разрешено
        mCart.add(cartKit);
        // Kits are only stored locally; no check for a kit already in the cart.
        Database.cartDao.save(cartKit);
        EventBus.getDefault().post(new CartRefreshEvent());
    }

    /**
     * Remove goods from cart.
     *
     * @param cartKit goods to remove
     */
    public void removeKitFromCart(CartKit cartKit) {
        // Storage delete runs whatever the list holds; the event is posted only when the list
        // changed.
        Database.cartDao.delete(cartKit);
        if (mCart.remove(cartKit)) {
            EventBus.getDefault().post(new CartRefreshEvent());
        }
    }

    /**
     * Update cart kit count.
     *
     * @param cartKit goods to update
     */
    public void setKitCount(CartKit cartKit) {
        // Saves the list's own entry, not the argument, so the new quantity must already be set on
        // that entry, for example by passing the same object; an unknown kit saves nothing and
        // posts nothing.
        for (CartItem item : mCart) {
            if (item.equals(cartKit)) {
                Database.cartDao.save(item);
                EventBus.getDefault().post(new CartRefreshEvent());
            }
        }
    }

    /**
     * Kits are skipped; the id is compared with each offer entry's id.
     */
    public boolean isCartContainsOffer(int offerId) {
        for (CartItem cartItem : mCart) {
            if (!cartItem.isKit()
                    &&  cartItem.getId() == offerId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the list as getGoodsForPayList last built it.
     */
    public boolean isGoodsForPayContains(int goodsId) {
        for (GoodsForPay goodsForPay : mGoodsForPayList) {
            if (goodsForPay.getId() == goodsId) {
                return true;
            }
        }
        return false;
    }

    public boolean isCartContainsKit(CartKit kit) {
        // Relies on CartKit equality.
        return mCart.contains(kit);
    }

    /**
     * Getting last viewed items and synchronize it with local storage.
     *
     * @param fullList detector of param the list number of elements
     */
    public void synchronizeViewed(boolean fullList) {
        // Logged-in users read viewed goods from the server; others refresh the locally stored
        // ids.
        if (App.DATA_MANAGER.isUserLogged()) {
            syncRemoteViewed(fullList);
        } else {
            syncLocalViewed();
        }
    }

    private void syncRemoteViewed(boolean fullList) {
        App.API_MANAGER.getRecentOffers(new Callback<GetRecentOffersResult>() {
            @Override
            public void callback(GetRecentOffersResult result) {
                // On a failed or empty answer the current list is kept and listeners are still
                // notified.
                if (result.getCode() != 0
                        || result.getResult() == null
                        || result.getResult().getRecords() == null
                        || result.getResult().getRecords().isEmpty()) {
                    EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
                } else {
                    List<Goods> resList = result.getResult().getRecords();
                    // The server's list replaces the in-memory one.
                    viewedGoodsList = new LinkedList<>(resList);
                    // Viewed goods stored locally must be sent to server.
                    LinkedList<Goods> viewedDB = Database.viewedDao.getViewedGoods();
                    if (!viewedDB.isEmpty()) {
                        // We want to check only 5 viewed goods
                        List<Goods> sublistViewedDb = viewedDB.subList(0, viewedDB.size() > 5 ? 5 : viewedDB.size());
                        List<Integer> ids = new ArrayList<>();
                        // Ids are collected from the last of those entries back to the first. If
                        // the records come back in request order, addViewedGoods, which moves each
                        // to the front in turn, leaves the first stored entry at the head.
                        for (int i = sublistViewedDb.size() - 1; i >= 0; i--) {
                            ids.add(sublistViewedDb.get(i).getId());
                        }
                        App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                            @Override
                            public void callback(GetOffersInfoResult getOffersInfoResult) {
                                // Found goods go through addViewedGoods, which, with the user
                                // logged in, uploads them and moves them to the front.
                                if (getOffersInfoResult.getResult() != null && !getOffersInfoResult.getResult().getRecords().isEmpty()) {
                                    addViewedGoods(getOffersInfoResult.getResult().getRecords());
                                }
                                EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
                            }
                        }, ids);
                        // Runs as soon as the request is issued, so the stored entries are gone
                        // even if the info request fails.
                        Database.viewedDao.removeAllViewedGoods();
                    } else {
                        EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
                    }
                }
            }
        }, fullList);
    }

    private void syncLocalViewed() {
        // Cleared up front; the list is replaced once the info request answers.
        viewedGoodsList.clear();
        final LinkedList<Goods> viewedGoods = Database.viewedDao.getViewedGoods();
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < viewedGoods.size(); i++) {
            ids.add(viewedGoods.get(i).getId());
        }
        // If user not logged in, we need to get offers info from server
        if (ids.size() > 0) {
            App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                @Override
                public void callback(GetOffersInfoResult result) {
                    // On failure the database list is used unrefreshed, including goods that may
                    // no longer be buyable.
                    if (result.getCode() != 0
                            || result.getResult() == null
                            || result.getResult().getRecords() == null) {
                        // Leave it as it is
                    } else {
                        // Rebuilt in stored id order, not server order. Unbuyable goods are
                        // removed from storage, and each removal posts its own refresh event.
                        viewedGoods.clear();
                        for (int i = 0; i < ids.size(); i++) {
                            for (Goods goods : result.getResult().getRecords()) {
                                if (goods.getId() == ids.get(i)) {
                                    if (Utils.isGoodsAvailableToBuy(goods.getStatus())) {
                                        viewedGoods.add(goods);
                                    } else {
                                        // Just removing from DB, not reloading
                                        removeFromViewedGoods(goods);
                                    }
                                }
                            }
                        }
                    }
                    // The refreshed list becomes the in-memory one, followed by a single refresh
                    // event.
                    viewedGoodsList = viewedGoods;
                    EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
                }
            }, ids);
        } else {
            EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
        }
    }

    /**
     * Filters only when filters is non-empty and the filter manager reports checked filters. Goods
     * match a checked filter whose id equals their section id. For example, with section 5 checked
     * and section 7 unchecked, goods in sections 5, 7, 5 give two results. Unfiltered calls return
     * the live list; filtered calls return a new one.
     */
    public LinkedList<Goods> getViewedGoodsList(List<ViewedFilter> filters) {
        LinkedList<Goods> filtered = new LinkedList<>();
        if (filters != null && !filters.isEmpty() && mFilterViewedManager.getViewedFilteredCheckedCount() != 0) {
            for (Goods goods : viewedGoodsList) {
                for (ViewedFilter filter : filters) {
                    if (filter.isChecked()) {
                        if (goods.getSectionId() == filter.getId()) {
                            filtered.add(goods);
                        }
                    }
                }
            }
        } else {
            filtered = viewedGoodsList;
        }
        return filtered;
    }

    /**
     * Removing by equality first keeps one entry per goods, which then moves to the front.
     */
    public void addViewedGoods(Goods goods) {
        if (App.DATA_MANAGER.isUserLogged()) {
            App.API_MANAGER.addRecentOffer(new int[]{goods.getId()});
        } else {
            Database.viewedDao.addGoods(goods.getId());
        }
        viewedGoodsList.remove(goods);
        viewedGoodsList.add(0, goods);
    }

    /**
     * One batched server call for logged-in users, database writes otherwise. Each goods moves to
     * the front in turn, so the last one ends first: [A, B, C] gives C, B, A at the head.
     */
    public void addViewedGoods(List<Goods> goods) {
        if (App.DATA_MANAGER.isUserLogged()) {
            int[] ids = new int[goods.size()];
            for (int i = 0; i < goods.size(); i++) {
                ids[i] = goods.get(i).getId();
            }
            App.API_MANAGER.addRecentOffer(ids);
        }
        for (Goods good : goods) {
            if (!App.DATA_MANAGER.isUserLogged())
                Database.viewedDao.addGoods(good.getId());
            viewedGoodsList.remove(good);
            viewedGoodsList.add(0, good);
        }
    }

    /**
     * Server or database delete, then memory; when the filtered view is left empty the filter is
     * reset so a filter matching nothing does not stay set.
     */
    public void removeFromViewedGoods(Goods goods) {
        if (App.DATA_MANAGER.isUserLogged()) {
            App.API_MANAGER.deleteRecentOffers(new int[]{goods.getId()});
        } else {
            Database.viewedDao.remove(goods.getId());
        }
        viewedGoodsList.remove(goods);

        if (getViewedGoodsList(mFilterViewedManager.getViewedFilter()).size() == 0) {
            mFilterViewedManager.resetViewedFilter();
        }
        EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
    }

    //for logout
    public void removeUserViewedGoods() {
        // Clears only local state and storage with no server call, so the server's history is
        // untouched after logout.
        viewedGoodsList.clear();
        mFilterViewedManager.resetViewedFilter();
        EventBus.getDefault().post(new ViewedGoodsRefreshEvent());

        Database.viewedDao.removeAllViewedGoods();
    }

    public void removeAllViewedGoods() {
        // With no filter checked everything is deleted; otherwise only the goods the current
        // filter shows.
        if (mFilterViewedManager.getViewedFilteredCheckedCount() == 0) {
            if (App.DATA_MANAGER.isUserLogged()) {
                // The array is sized before poll drains the list, so each id fills one slot and
                // the list ends empty.
                int[] goodsId = new int[viewedGoodsList.size()];
                int i = 0;
                while (!viewedGoodsList.isEmpty()) {
                    Goods good = viewedGoodsList.poll();
                    goodsId[i++] = good.getId();
                }
                // An empty list sends no server request.
                if (goodsId.length > 0) {
                    App.API_MANAGER.deleteRecentOffers(goodsId);
                }
            } else {
                Database.viewedDao.removeAllViewedGoods();
            }
            // Needed for the logged-out branch; the logged-in branch already emptied the list.
            viewedGoodsList.clear();
        } else {
            // The same matching as the screen uses, so exactly the visible goods are deleted.
            LinkedList<Goods> goodsToDelete = getViewedGoodsList(mFilterViewedManager.getViewedFilter());
            if (App.DATA_MANAGER.isUserLogged()) {
                int[] goodsIds = new int[goodsToDelete.size()];
                int i = 0;
                for (Goods good : goodsToDelete) {
                    goodsIds[i++] = good.getId();
                }
                App.API_MANAGER.deleteRecentOffers(goodsIds);
            } else {
                for (Goods good : goodsToDelete) {
                    Database.viewedDao.remove(good.getId());
                }
            }
            viewedGoodsList.removeAll(goodsToDelete);
        }

        // The filter is reset after either mode, since the goods it selected are gone.
        mFilterViewedManager.resetViewedFilter();
        EventBus.getDefault().post(new ViewedGoodsRefreshEvent());
    }

    public FilterViewedManager getViewedFilterManager() {
        return mFilterViewedManager;
    }

    //region Wish

    private void refreshWishListOffersIds() {
        // Rebuilt from storage; offer ids are kept as strings there, and Integer.valueOf throws
        // NumberFormatException on a non-numeric one.
        mWishListOffersIds.clear();
        for (WishList wishList : Database.wishListDao.getWishLists()) {
            for (String offerId : wishList.getOffersIds()) {
                mWishListOffersIds.add(Integer.valueOf(offerId));
            }
        }
    }

    public void syncWishLists() {
        // With a null callback, the logged-in path reports completion through
        // WishListsSyncCompleteEvent, while the logged-out path reports nothing.
        syncWishLists(null);
    }

    /**
     * Getting wish lists and set local offers to default.
     *
     * @param callback detector for completing sync
     */
    public void syncWishLists(final Callback<List<WishList>> callback) {
        // Collects the final set of lists, which wishListsSyncComplete writes to storage;
        // startTime is for timing the sync.
        final List<WishList> wishLists = new ArrayList<>();
        final long startTime = System.currentTimeMillis();
        if (App.DATA_MANAGER.isUserLogged()) {
            App.API_MANAGER.getWishLists(new Callback<WishListsResult>() {
                @Override
                public void callback(final WishListsResult result) {
                    // A failed server read keeps and re-saves the stored lists.
                    if (result.getCode() != 0 || result.getResult() == null || result.getResult().getRecords() == null) {
                        // Keep the stored lists
                        wishLists.addAll(Database.wishListDao.getWishLists());
                        wishListsSyncComplete(callback, wishLists, startTime);
                    } else {
                        wishLists.addAll(result.getResult().getRecords());

                        // Id 0 is the list kept for logged-out users (built with id 0 below); an
                        // empty one needs no upload.
                        final WishList localWishList = Database.wishListDao.getWishList(0);
                        if (localWishList == null || localWishList.getOffersIds().size() == 0) {
                            wishListsSyncComplete(callback, wishLists, startTime);
                        } else {
                            // Compare them - offers that are not in remote must be added
                            List<String> localOfferIds = new ArrayList<>(localWishList.getOffersIds());
                            List<String> remoteOffersIds = new ArrayList<>();
                            for (WishList wishList : wishLists) {
                                remoteOffersIds.addAll(wishList.getOffersIds());
                            }
                            for (String offerId : remoteOffersIds) {
                                if (localOfferIds.contains(offerId)) {
                                    localOfferIds.remove(offerId);
                                }
                            }
                            if (localOfferIds.size() > 0) {
                                // The server list whose title matches the local one, ignoring
                                // case, receives the offers; with several matches the last wins,
                                // and 0 means none matched.
                                int remoteDefaultWishListId = 0;
                                for (WishList wishList : wishLists) {
                                    if (wishList.getTitle().equalsIgnoreCase(localWishList.getTitle())) {
                                        remoteDefaultWishListId = wishList.getId();
                                    }
                                }

                                final List<Integer> offerIdsToSend = new ArrayList<>();
                                for (String offerId : localOfferIds) {
                                    offerIdsToSend.add(Integer.valueOf(offerId));
                                }
                                // No match: the local list is created on the server as a
                                // non-default list, then the offers are added to it.
                                if (remoteDefaultWishListId == 0) {
                                    localWishList.setIsDefault(0);
                                    App.API_MANAGER.addWishList(localWishList, new CallbackMvp<WishListsResult>() {
                                        @Override
                                        public void onSuccess(WishListsResult result) {
                                            // Creation failed, so only the local list is kept and
                                            // the server lists are not saved.
                                            if (result.getCode() != 0 || result.getResult() == null || result.getResult().getRecords() == null || result.getResult().getRecords().size() <= 0) {
                                                // Remote wish list was not created, keep only the local one
                                                wishLists.clear();
                                                wishLists.add(localWishList);
                                                wishListsSyncComplete(callback, wishLists, startTime);
                                            } else {
                                                // Wish list created, now add the local offers
                                                int newWishListId = result.getResult().getRecords().get(0).getId();
                                                App.API_MANAGER.addOffersToWishList(newWishListId, offerIdsToSend, new Callback<WishListsResult>() {
                                                    @Override
                                                    public void callback(WishListsResult result) {
                                                        if (result.getCode() != 0 || result.getResult() == null || result.getResult().getRecords() == null || result.getResult().getRecords().size() <= 0) {
                                                            // Some error
                                                            wishLists.add(localWishList);
                                                            wishListsSyncComplete(callback, wishLists, startTime);
                                                        } else {
                                                            WishList newWishList = result.getResult().getRecords().get(0);
                                                            // The created list is placed first.
                                                            wishLists.add(0, newWishList);
                                                            wishListsSyncComplete(callback, wishLists, startTime);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(RetrofitError error) {
                                            // A transport failure is treated like a failed
                                            // creation.
                                            wishLists.clear();
                                            wishLists.add(localWishList);
                                            wishListsSyncComplete(callback, wishLists, startTime);
                                        }
                                    });
                                } else {
                                    // A matching server list exists, so the offers are added to it
                                    // directly.
                                    App.API_MANAGER.addOffersToWishList(remoteDefaultWishListId, offerIdsToSend, new Callback<WishListsResult>() {
                                        @Override
                                        public void callback(WishListsResult result) {
                                            if (result.getCode() != 0 || result.getResult() == null || result.getResult().getRecords() == null || result.getResult().getRecords().size() <= 0) {
                                                // Some error
                                                wishLists.add(localWishList);
                                                wishListsSyncComplete(callback, wishLists, startTime);
                                            } else {
                                                // The server's updated copy replaces the old one
                                                // with the same id and moves to the front.
                                                WishList updatedWishList = result.getResult().getRecords().get(0);
                                                Iterator<WishList> iterator = wishLists.iterator();
                                                while (iterator.hasNext()) {
                                                    WishList wishList = iterator.next();
                                                    if (wishList.getId() == updatedWishList.getId()) {
                                                        iterator.remove();
                                                    }
                                                }
                                                wishLists.add(0, updatedWishList);
                                                wishListsSyncComplete(callback, wishLists, startTime);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Nothing to upload, so the server lists are saved as received and
                                // the local list is replaced by them.
                                wishListsSyncComplete(callback, wishLists, startTime);
                            }
                        }
                    }
                }
            });
        } else {
            // Logged out: ensure a default list with id 0 exists, titled with the device name and
            // holding no offers.
            WishList localWishList = Database.wishListDao.getWishList(0);
            if (localWishList == null) {
                localWishList = new WishList();
                localWishList.setId(0);
                localWishList.setTitle(App.getInstance().getString(R.string.wishlists_default_title, Utils.getDeviceName()));
                localWishList.setIsDefault(1);
                localWishList.setOffersIds(new ArrayList<String>());
            }
            wishLists.add(localWishList);
            // Storage is rewritten with just this list, so any other stored lists are dropped.
            Database.wishListDao.deleteWishLists();
            Database.wishListDao.saveWishLists(wishLists);
            // Update wish list offers ids
            refreshWishListOffersIds();
            // Called synchronously; no sync event is posted on this path.
            if (callback != null) {
                callback.callback(wishLists);
            }
        }
    }

    /**
     * Logs and reports the elapsed time, replaces stored lists, rebuilds the id cache, then
     * notifies either the callback or the event bus, never both.
     */
    private void wishListsSyncComplete(Callback<List<WishList>> callback, List<WishList> wishLists, long startTime) {
        final long elapsedTime = System.currentTimeMillis() - startTime;
        LOG.e("WISH LISTS SYNC FOR " + elapsedTime + " ms ");
        FabricManager.getInstance().getWishlists(elapsedTime);
        Database.wishListDao.deleteWishLists();
        Database.wishListDao.saveWishLists(wishLists);
        refreshWishListOffersIds();
        if (callback == null){
            EventBus.getDefault().post(new WishListsSyncCompleteEvent(wishLists));
        } else {
            callback.callback(wishLists);
        }
    }

    public List<WishList> getWishLists() {
        // Read from storage on every call.
        return Database.wishListDao.getWishLists();
    }

    public WishList getWishList(int wishListId) {
        return Database.wishListDao.getWishList(wishListId);
    }

    public void saveWishList(WishList wishListToSave) {
        // Clearing the flag on every stored list before saving the new default leaves at most one
        // default, even when the list being saved is already stored.
        if (wishListToSave.getIsDefault() == 1) {
            for (WishList wishList : Database.wishListDao.getWishLists()) {
                wishList.setIsDefault(0);
                Database.wishListDao.saveWishList(wishList);
            }
        }
        Database.wishListDao.saveWishList(wishListToSave);
        refreshWishListOffersIds();
        EventBus.getDefault().post(new WishListsRefreshEvent());
    }

    public void deleteWishList(int wishListId) {
        Database.wishListDao.deleteWishList(wishListId);
        refreshWishListOffersIds();
        EventBus.getDefault().post(new WishListsRefreshEvent());
    }

    /**
     * The list must exist in storage, or getOffersIds fails on null. The id is appended even if
     * present, so a list can hold it twice.
     */
    public void addOfferToWishList(int wishListId, int offerId) {
        WishList wishList = Database.wishListDao.getWishList(wishListId);
        wishList.getOffersIds().add(String.valueOf(offerId));
        Database.wishListDao.saveWishList(wishList);
        mWishListOffersIds.add(offerId);
        EventBus.getDefault().post(new WishListsRefreshEvent());
    }

    public void deleteOfferFromWishList(int wishListId, int offerId) {
        WishList wishList = Database.wishListDao.getWishList(wishListId);
        // Removes a single occurrence of the id string.
        wishList.getOffersIds().remove(String.valueOf(offerId));
        Database.wishListDao.saveWishList(wishList);
        // The cache keeps the id while another stored list still holds it; the check reads storage
        // after the save above. The int is boxed, so the value itself is removed from the set.
        if (getWishListByOfferId(offerId) == null) {
            mWishListOffersIds.remove(offerId);
        }
        EventBus.getDefault().post(new WishListsRefreshEvent());
    }

    /**
     * Ids of the goods kept in this wish list; none for a list that is not stored.
     */
    public List<Integer> getWishListGoodsIds(int wishListId) {
        // Empty for a list not in storage; throws NumberFormatException on a non-numeric stored
        // id.
        List<Integer> goodsIds = new ArrayList<>();
        WishList wishList = Database.wishListDao.getWishList(wishListId);
        if (wishList != null) {
            for (String offerId : wishList.getOffersIds()) {
                goodsIds.add(Integer.valueOf(offerId));
            }
        }
        return goodsIds;
    }

    /**
     * Empties this stored wish list of its goods; the list itself stays.
     */
    public void deleteWishListGoods(int wishListId) {
        // No-op, and no event, when the list is not stored.
        WishList wishList = Database.wishListDao.getWishList(wishListId);
        if (wishList != null) {
            wishList.getOffersIds().clear();
            Database.wishListDao.saveWishList(wishList);
            refreshWishListOffersIds();
            EventBus.getDefault().post(new WishListsRefreshEvent());
        }
    }

    public boolean isOfferInWishLists(int offerId) {
        // Answered from the cached set, without reading storage.
        return mWishListOffersIds.contains(offerId);
    }

    public int getWishListOffersSize() {
        // Distinct offers across all lists, since the cache is a set.
        return mWishListOffersIds.size();
    }

    /**
     * First stored list holding the offer, in storage order, or null.
     */
    public WishList getWishListByOfferId(int offerId) {
        for (WishList wishList : Database.wishListDao.getWishLists()) {
            if (wishList.getOffersIds().contains(String.valueOf(offerId))) {
                return wishList;
            }
        }
        return null;
    }

    //endregion

    //region Comparison

    public int getItemsCountInComparison() {
        // Total goods across every category.
        int count = 0;
        for (ComparisonCategory comparisonItem : mComparisonItems) {
            count = count + comparisonItem.getComparisonItem().size();
        }
        return count;
    }

    /**
     * Memory, storage, then event; nothing checks MAX_ITEM_IN_COMPARISON here.
     */
    public void addItemToComparison(Goods goods) {
        addCompareItem(goods);
        Database.comparisonDao.addGoods(goods);
        notifyComparisonChange();
    }

    /**
     * A new category is built just to find an equal one in the list via indexOf; when none exists,
     * it takes the goods and is appended.
     */
    private void addCompareItem(Goods goods) {
        ComparisonCategory category = createComparisonCategory(goods);
        int categoryIndex = mComparisonItems.indexOf(category);
        if (categoryIndex > -1) {
            mComparisonItems.get(categoryIndex).addItem(goods);
        } else {
            category.addItem(goods);
            mComparisonItems.add(category);
        }
    }

    /**
     * When this leaves a category empty, removeCategoryFromComparison also posts an event, so two
     * change events go out. The storage delete runs in every case.
     */
    public void removeItemFromComparison(Goods goods) {
        ComparisonCategory category = getComparisonCategory(goods);
        if (category != null) {
            category.removeItem(goods);
            if (category.getComparisonItemCount() == 0) {
                removeCategoryFromComparison(category);
            }
        }
        Database.comparisonDao.removeGoods(goods);
        notifyComparisonChange();
    }

    public void removeCategoryFromComparison(ComparisonCategory category) {
        // Memory and storage are updated together, then listeners are told.
        mComparisonItems.remove(category);
        Database.comparisonDao.removeCategory(category);
        notifyComparisonChange();
    }

    public List<ComparisonCategory> getComparisonItems() {
        // The live list; changes to it skip storage and events.
        return mComparisonItems;
    }

    public boolean isInComparison(Goods goods) {
        ComparisonCategory category = getComparisonCategory(goods);
        return category != null && category.getComparisonItem().contains(goods);
    }

    public ComparisonCategory getCurrentGoodsComparisonCategory(Goods goods) {
        return getComparisonCategory(goods);
    }

    /**
     * Adds to whatever is in memory without clearing it first.
     */
    public void retrieveComparisonLocal() {
        List<Goods> localComparison = Database.comparisonDao.getAllGoods();
        for (Goods goods : localComparison) {
            addCompareItem(goods);
        }
    }

    private void notifyComparisonChange() {
        EventBus.getDefault().post(new ComparisonChangeEvent());
    }

    /**
     * Matches a category id to the goods' section id; when none matches, a new category is
     * returned that is not in the list, so it is never null and edits to it do not reach
     * mComparisonItems.
     */
    private ComparisonCategory getComparisonCategory(Goods goods) {
        int sectionId = goods.getSectionId();
        for (ComparisonCategory category : mComparisonItems) {
            if (category.getCategoryId() == sectionId) {
                return category;
            }
        }
        return createComparisonCategory(goods);
    }

    private ComparisonCategory createComparisonCategory(Goods goods) {
        // Keyed by section id and title, the pair the category lookups match on.
        return new ComparisonCategory(goods.getSectionId(), goods.getSectionTitle());
    }

    //endregion

    public static boolean isWishAvailable(Goods goods) {
        // True for the seven listed statuses, compared ignoring case; null goods or a null status
        // give false.
        return goods != null
                && ("available".equalsIgnoreCase(goods.getStatus())
                || "unavailable".equalsIgnoreCase(goods.getStatus())
                || "hidden".equalsIgnoreCase(goods.getStatus())
                || "call".equalsIgnoreCase(goods.getStatus())
                || "limited".equalsIgnoreCase(goods.getStatus())
                || "out_of_stock".equalsIgnoreCase(goods.getStatus())
                || "waiting_for_supply".equalsIgnoreCase(goods.getStatus()));
    }


    //todo check unavailable and auction
    public static boolean isBuyAvailable(Goods goods) {
        // Needs a positive price as well as one of three statuses: price 0 with "available" gives
        // false.
        return goods != null
                && goods.getPrice() > 0
                && ("available".equalsIgnoreCase(goods.getStatus())
                || "call".equalsIgnoreCase(goods.getStatus())
                || "limited".equalsIgnoreCase(goods.getStatus()));
    }

    public List<GoodsForPay> getGoodsForPayList() {
        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes too; kits and offers are both included.
        mGoodsForPayList.clear();
        for (CartItem cartOffer : getCart()) {
            mGoodsForPayList.add(new GoodsForPay(cartOffer));
        }
        if (Fabric.isInitialized()) {
            // The JSON of the list is attached to crash reports only when Fabric is running.
            Crashlytics.setString("GoodsForPayList", new Gson().toJson(mGoodsForPayList));
        }
        return mGoodsForPayList;
    }
}
