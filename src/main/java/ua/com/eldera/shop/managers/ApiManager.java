/*
 * Acts as the app's single gateway to the shop's two HTTP back ends: a session service for
 * sign-up, login and token calls, and a retail service for catalogue, search, cart, wish list,
 * order and account calls. init builds both Retrofit adapters over certificate-pinned OkHttp
 * clients, creates the API proxies and the task executor, and restores the stored tokens, so it
 * has to run before any task-based method. Those older methods wrap each call in a task and put it
 * on a MainExecutor queue, and results come back through the given callback or through EventBus
 * events. The callback methods further down go through ApiCallbackRequest instead, naming a retail
 * method and its parameters. The token fields are written together by setAuthorizationInfo, which
 * also persists them, and init or refresh read them back from the preference manager.
 */
package ua.com.eldera.shop.managers;

import android.net.Uri;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RetrofitError;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.api.ApiCallback;
import ua.com.eldera.shop.api.ApiCallbackRequest;
import ua.com.eldera.shop.api.ApiRepository.ParamsBuilder;
import ua.com.eldera.shop.api.ApiSettings;
import ua.com.eldera.shop.api.ApiSettings.Method;
import ua.com.eldera.shop.api.MainExecutor;
import ua.com.eldera.shop.api.request.RetailApi;
import ua.com.eldera.shop.api.response.result.GetProducerFiltersResponse;
import ua.com.eldera.shop.api.response.result.GetProducerOffersResponse;
import ua.com.eldera.shop.api.response.result.OfferCheckoutInfoResponse;
import ua.com.eldera.shop.api.request.SessionApi;
import ua.com.eldera.shop.api.task.retail.AddCommentComplaintTask;
import ua.com.eldera.shop.api.task.retail.AddCommentTask;
import ua.com.eldera.shop.api.task.retail.AddCommentVoteTask;
import ua.com.eldera.shop.api.task.retail.AddOfferToCartTask;
import ua.com.eldera.shop.api.task.retail.AddOffersToWishListTask;
import ua.com.eldera.shop.api.task.retail.MoveWishListOffersTask;
import ua.com.eldera.shop.api.task.retail.AddOrderMCTask;
import ua.com.eldera.shop.api.task.retail.AddRecentOffersTask;
import ua.com.eldera.shop.api.task.retail.AddWishListTask;
import ua.com.eldera.shop.api.task.retail.DeleteOfferFromCartTask;
import ua.com.eldera.shop.api.task.retail.DeleteOffersFromWishListTask;
import ua.com.eldera.shop.api.task.retail.DeleteRecentOffersTask;
import ua.com.eldera.shop.api.task.retail.DeleteWishListTask;
import ua.com.eldera.shop.api.task.retail.EditOfferInCartTask;
import ua.com.eldera.shop.api.task.retail.EditWishListTask;
import ua.com.eldera.shop.api.task.retail.GetAccessoriesContentTask;
import ua.com.eldera.shop.api.task.retail.GetCartKitContentTask;
import ua.com.eldera.shop.api.task.retail.GetCatalogContentTask;
import ua.com.eldera.shop.api.task.retail.GetCategoryByIdTask;
import ua.com.eldera.shop.api.task.retail.GetCheckoutDataTask;
import ua.com.eldera.shop.api.task.retail.GetCommentsByOfferTask;
import ua.com.eldera.shop.api.task.retail.GetCommentsComplaintsReasonsTask;
import ua.com.eldera.shop.api.task.retail.GetComparisonContentTask;
import ua.com.eldera.shop.api.task.retail.GetConfigurationsTask;
import ua.com.eldera.shop.api.task.retail.GetFatMenuTask;
import ua.com.eldera.shop.api.task.retail.GetFeedbackReasonsTask;
import ua.com.eldera.shop.api.task.retail.GetFilterBySectionTask;
import ua.com.eldera.shop.api.task.retail.GetGoodsContentTask;
import ua.com.eldera.shop.api.task.retail.GetGoodsGroupsContentTask;
import ua.com.eldera.shop.api.task.retail.GetGoodsMoreContentTask;
import ua.com.eldera.shop.api.task.retail.GetHomeContentTask;
import ua.com.eldera.shop.api.task.retail.GetLocalitiesTask;
import ua.com.eldera.shop.api.task.retail.GetMainContentTask;
import ua.com.eldera.shop.api.task.retail.GetOfferCheckoutInfoTask;
import ua.com.eldera.shop.api.task.retail.GetOffersByParamsTask;
import ua.com.eldera.shop.api.task.retail.GetOffersByWishListIdTask;
import ua.com.eldera.shop.api.task.retail.GetOffersFromCartTask;
import ua.com.eldera.shop.api.task.retail.GetOffersInfoTask;
import ua.com.eldera.shop.api.task.retail.GetOrderContentTask;
import ua.com.eldera.shop.api.task.retail.GetOrderInfoByIdTask;
import ua.com.eldera.shop.api.task.retail.GetOrdersTask;
import ua.com.eldera.shop.api.task.retail.GetPortalContentTask;
import ua.com.eldera.shop.api.task.retail.GetPromotionContentTask;
import ua.com.eldera.shop.api.task.retail.GetPromotionInfoTask;
import ua.com.eldera.shop.api.task.retail.GetPromotionOffersTask;
import ua.com.eldera.shop.api.task.retail.GetPromotionsFilterTask;
import ua.com.eldera.shop.api.task.retail.GetPromotionsTask;
import ua.com.eldera.shop.api.task.retail.GetRecentOffersTask;
import ua.com.eldera.shop.api.task.retail.GetSearchResultsTask;
import ua.com.eldera.shop.api.task.retail.GetSearchSectionsTask;
import ua.com.eldera.shop.api.task.retail.GetSellersOffersByOfferIdTask;
import ua.com.eldera.shop.api.task.retail.GetSimilarsByOfferTask;
import ua.com.eldera.shop.api.task.retail.GetTotalCostByDeliveryAndPaymentTaskNew;
import ua.com.eldera.shop.api.task.retail.GetUserInfoTask;
import ua.com.eldera.shop.api.task.retail.GetWishlistsTask;
import ua.com.eldera.shop.api.task.retail.IsUserExistTask;
import ua.com.eldera.shop.api.task.retail.RegisterNotificationServiceTokenTask;
import ua.com.eldera.shop.api.task.retail.RetrieveForgottenPasswordTask;
import ua.com.eldera.shop.api.task.retail.SendFeedbackTask;
import ua.com.eldera.shop.api.task.session.GetXBackendValueTask;
import ua.com.eldera.shop.api.task.session.LoginByCredentialsTask;
import ua.com.eldera.shop.api.task.session.LoginBySocialNetworkTask;
import ua.com.eldera.shop.api.task.session.RegisterUserTask;
import ua.com.eldera.shop.api.task.session.RestoreDeviceAccessTokenTask;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.MainScreenContentResults;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.CommentComplaint;
import ua.com.eldera.shop.model.dto.CommentToSend;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Feedback;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.NewComment;
import ua.com.eldera.shop.model.dto.RetailResponse;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.checkout.GetTotalCostByDeliveryAndPayment;
import ua.com.eldera.shop.model.dto.checkout.GoodsForPay;
import ua.com.eldera.shop.model.dto.result.GetCartKitContentTaskResult;
import ua.com.eldera.shop.model.dto.result.GetConfigurationsResult;
import ua.com.eldera.shop.model.dto.result.GetFatMenuResult;
import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResult;
import ua.com.eldera.shop.model.dto.result.GetOffersAtCartResult;
import ua.com.eldera.shop.model.dto.result.GetOffersByWishListIdResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetOrderContentResult;
import ua.com.eldera.shop.model.dto.result.GetPortalContentResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionInfoResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsFilterResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsResult;
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResult;
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.dto.result.GetSearchSectionsResult;
import ua.com.eldera.shop.model.dto.result.IsUserExistResult;
import ua.com.eldera.shop.model.dto.result.SendFeedbackResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.CallbackMvp;
import ua.com.eldera.shop.model.eventbus.AddEditWishListEvent;
import ua.com.eldera.shop.model.eventbus.DeleteGoodsFromWishListEvent;
import ua.com.eldera.shop.model.eventbus.DeleteWishListEvent;
import ua.com.eldera.shop.model.eventbus.GetPromotionsEvent;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.RetailDeserializer;
import ua.com.eldera.shop.utils.Utils;

public class ApiManager {
    /**
     * Logger tagged with the runtime class. initAuthorizationInfo uses it to record the retail
     * host and the restored token's expiry and type each time init runs.
     */
    private final Log LOG = new Log(this.getClass());

    private static final String SSL = "SSL";

    /**
     * Both adapters are rebuilt by initRestAdapters on every init. No converter is set on the
     * session adapter, so it keeps Retrofit's default, while the retail adapter parses with the
     * Gson configured there.
     */
    private RestAdapter sessionRestAdapter;
    private RestAdapter retailRestAdapter;

    /**
     * Static so that getSessionApi can hand it out without an instance. It is null until the first
     * init, and each later init or refresh replaces it for every caller.
     */
    private static SessionApi sessionApi;
    /**
     * Proxy over the retail adapter. Every retail task built below receives it, and each init
     * replaces it with a proxy over the new adapter.
     */
    private RetailApi retailApi;

    /**
     * Created anew by each init. Every task-based method dereferences it, so calling one of them
     * before init throws a NullPointerException.
     */
    private MainExecutor executor;

    /**
     * Only init, which sets it to true, and setConnected change this flag. Nothing in this class
     * reads it apart from the getter, so it holds whatever connectivity state callers report.
     */
    private boolean isConnected;

    /**
     * The four token fields are loaded from the preference manager at the end of init and
     * overwritten together by setAuthorizationInfo, which writes them back too. That keeps the
     * in-memory copy and the stored copy the same between calls.
     */
    private String accessToken;
    /**
     * Compared with the current time by isAccessTokenValid and printed by initAuthorizationInfo.
     * Both dereference it, so the preference manager has to return a Calendar here, not null.
     */
    private Calendar accessTokenDeadTime;
    private String refreshToken;
    private String tokenType;

    /** The app's one ApiManager (App.API_MANAGER), as the first app's Kotlin screens name it. */
    public static ApiManager instance;

    /**
     * Stores the newest object in the static field. getInstance and instance() return
     * App.API_MANAGER instead, so the field and those getters give the same object only when App
     * keeps the one built here.
     */
    public ApiManager() {
        instance = this;
    }

    /** The app's one ApiManager (App.API_MANAGER). */
    public static ApiManager getInstance() {
        return App.API_MANAGER;
    }

    /**
     * Same result as getInstance. It does not read the static field of the same name, which the
     * constructor sets.
     */
    public static ApiManager instance() {
        return App.API_MANAGER;
    }

    /**
     * The order of steps matters: the adapters must exist before create can build proxies over
     * them, and the tokens are read last. A second call, as refresh makes, rebuilds adapters,
     * clients, proxies and executor, marks the manager connected again and re-reads the tokens
     * from preferences.
     */
    public void init() {
        initRestAdapters();

        // create returns a proxy whose methods send requests to the adapter's endpoint through its
        // client and interceptor. Because sessionApi is static, a later init on any instance
        // replaces it for all callers.
        sessionApi = sessionRestAdapter.create(SessionApi.class);
        retailApi = retailRestAdapter.create(RetailApi.class);

        executor = new MainExecutor();

        // A fresh init assumes there is a connection until a caller reports otherwise through
        // setConnected.
        isConnected = true;

        initAuthorizationInfo();
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * Reads all four stored values with no check. Only the log line below dereferences the dead
     * time, but isAccessTokenValid relies on it later as well.
     */
    private void initAuthorizationInfo() {
        accessToken = App.getInstance().getPreferenceManager().restoreAccessToken();
        accessTokenDeadTime = App.getInstance().getPreferenceManager().restoreAccessTokenDeadTime();
        refreshToken = App.getInstance().getPreferenceManager().restoreRefreshToken();
        tokenType = App.getInstance().getPreferenceManager().restoreTokenType();

        LOG.e("### initAuthorizationInfo - HostUrl: " + ApiSettings.Environment.getRetailUrl());
        LOG.e("### initAuthorizationInfo - accessTokenDeadTime " + accessTokenDeadTime.getTime() + ", tokenType " + tokenType);
    }

    /**
     * Replaces all four values at once and writes them through to the preference manager, so the
     * next init or refresh restores the same session. isAccessTokenValid dereferences the dead
     * time, so callers pass a non-null Calendar.
     */
    public void setAuthorizationInfo(String accessToken, Calendar accessTokenDeadTime, String refreshToken, String tokenType) {
        this.accessToken = accessToken;
        this.accessTokenDeadTime = accessTokenDeadTime;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;

        App.getInstance().getPreferenceManager().storeAuthorizationInfo(accessToken, accessTokenDeadTime, refreshToken, tokenType);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Most methods in this part share one pattern: build a task with the retail proxy and the
     * arguments, then queue it. Most retail reads use the DEFAULT queue, and the callback gets the
     * parsed result when the task finishes.
     */
    public void getPromotions(int offset, List<Integer> section_ids, String type, Callback<GetPromotionsResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPromotionsTask(retailApi, offset, section_ids, type, callback));
    }

    /**
     * Loads a page of the promotions of the given sections, of every type, and posts it as a
     * GetPromotionsEvent.
     */
    public void getPromotions(int offset, List<Integer> sectionIds) {
        getPromotions(offset, sectionIds, null, new Callback<GetPromotionsResult>() {
            @Override
            public void callback(GetPromotionsResult result) {
                // EventBus delivers on the posting thread by default, so subscribers run on the
                // thread where the task invokes this callback.
                EventBus.getDefault().post(new GetPromotionsEvent(result));
            }
        });
    }

    public void getPromotionsFilter(Callback<GetPromotionsFilterResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPromotionsFilterTask(retailApi, callback));
    }

    public void getOffersInfo(Callback<GetOffersInfoResult> callback, List<Integer> ids) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOffersInfoTask(retailApi, callback, ids));
    }

    public void getSimilarsByOffer(int id, int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetSimilarsByOfferTask(retailApi, id, offset));
    }

    public void getOffersByParams(int id, Map<String, Object> params, int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOffersByParamsTask(retailApi, id, params, offset));
    }

    public void getFilterBySection(int id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetFilterBySectionTask(retailApi, id));
    }

    public void getLocalities(String text) {
        // Locality lookup is the only call here placed on the CITY queue. Every other retail read
        // in this part goes to DEFAULT or SEARCH.
        executor.execute(MainExecutor.QueueType.CITY, new GetLocalitiesTask(retailApi, text));
    }

    public void getTotalCostByDeliveryAndPayment(GetTotalCostByDeliveryAndPayment getTotalCostByDeliveryAndPayment) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetTotalCostByDeliveryAndPaymentTaskNew(retailApi, getTotalCostByDeliveryAndPayment));
    }

    public void getComplaintsReasons() {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetCommentsComplaintsReasonsTask(retailApi));
    }

    public void addCommentComplaint(CommentComplaint commentComplaint) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new AddCommentComplaintTask(retailApi, commentComplaint));
    }

    public void getCommentsByOffer(int id, int type, int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetCommentsByOfferTask(retailApi, id, type, offset));
    }

    public void addCommentsVote(int comment_id, String score) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new AddCommentVoteTask(retailApi, comment_id, score));
    }

    public void addComment(CommentToSend comment) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new AddCommentTask(retailApi, comment));
    }

    public void getCheckoutData(int id, List<GoodsForPay> pGoodsForPayList) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetCheckoutDataTask(retailApi, id, pGoodsForPayList));
    }

    public void addOrderMC(CheckoutDataNew pCheckoutData) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new AddOrderMCTask(retailApi, pCheckoutData));
    }

    @Deprecated
    public void getHomeScreenContent() {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetHomeContentTask(retailApi));
    }

    public void getFatMenu(Callback<GetFatMenuResult> pCallback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetFatMenuTask(retailApi, pCallback));
    }

    public void getMainScreenContent(CallbackMvp<MainScreenContentResults> pCallback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetMainContentTask(retailApi, pCallback));
    }

    public void getCatalogScreenContent(int pSectionId) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetCatalogContentTask(retailApi, pSectionId));
    }

    public void getGoodsScreenContent(Goods pGoods) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetGoodsContentTask(retailApi, pGoods));
    }

    public void getComparisonContent(List<Integer> pGoodsIds) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetComparisonContentTask(retailApi, pGoodsIds));
    }

    public void getGoodsScreenMoreContent(ExtendedGoods pGoods) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetGoodsMoreContentTask(retailApi, pGoods));
    }

    public void getGoodsGroupsContent(Goods pGoods) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetGoodsGroupsContentTask(retailApi, pGoods));
    }

    public void getCategoryById(int id, Callback<GetOffersSectionsResult> pCallback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetCategoryByIdTask(retailApi, id, pCallback));
    }

    public void getPromotionInfo(int promotionId, Callback<GetPromotionInfoResult> pCallback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPromotionInfoTask(retailApi, promotionId, pCallback));
    }

    public void getPromotionOffers(int promotionId, int offset, Callback<GetPromotionOffersResult> pCallback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPromotionOffersTask(retailApi, promotionId, offset, pCallback));
    }

    /**
     * Loads a promotion's info and a page of its offers in one request; the task posts both in a
     * GetPromotionContentEvent.
     */
    public void getPromotionContent(int promotionId, int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPromotionContentTask(retailApi, promotionId, offset));
    }

    public void getOrders(int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOrdersTask(retailApi, offset));
    }

    public void getOrderInfoById(int id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOrderInfoByIdTask(retailApi, id));
    }

    public void getOrderContent(int id, Callback<GetOrderContentResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOrderContentTask(retailApi, id, callback));
    }

    public void getUserInfo() {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetUserInfoTask(retailApi));
    }

    public void retrieveForgottenPassword(String email) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new RetrieveForgottenPasswordTask(retailApi, email));
    }

    public void getSearchResults(String text, Integer section_id, int offset, int limit, Callback<GetSearchResults> callback) {
        // Both search calls, results and sections, use the SEARCH queue rather than DEFAULT.
        executor.execute(MainExecutor.QueueType.SEARCH, new GetSearchResultsTask(retailApi, text, section_id, offset, limit, callback));
    }

    public void getSearchResults(String text, Integer section_id, int offset, int limit) {
        // Same request as the overload above, but the task is built with a null callback.
        executor.execute(MainExecutor.QueueType.SEARCH, new GetSearchResultsTask(retailApi, text, section_id, offset, limit, null));
    }

    public void getSearchSections(String text, Callback<GetSearchSectionsResult> callback) {
        executor.execute(MainExecutor.QueueType.SEARCH, new GetSearchSectionsTask(retailApi, text, callback));
    }

    public void getAccessoriesContent(int offer_id, int section_id, int offset) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetAccessoriesContentTask(retailApi, offer_id, section_id, offset));
    }

    public void getRecentOffers(Callback<GetRecentOffersResult> callback, boolean fullList) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetRecentOffersTask(retailApi, callback, fullList));
    }

    public void addRecentOffer(int[] offers_id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new AddRecentOffersTask(retailApi, offers_id));
    }

    public void deleteRecentOffers(int[] offers_id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new DeleteRecentOffersTask(retailApi, offers_id));
    }

    public void getSellersOffersByOfferId(int offer_id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetSellersOffersByOfferIdTask(retailApi, offer_id));
    }

    public void isUserExist(String email, Callback<IsUserExistResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new IsUserExistTask(retailApi, email, callback));
    }

    public void getFeedbackReasons(Callback<GetFeedbackReasonsResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetFeedbackReasonsTask(retailApi, callback));
    }

    public void sendFeedback(Feedback feedback, Callback<SendFeedbackResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new SendFeedbackTask(retailApi, feedback, callback));
    }

    public void getConfigurations(Callback<GetConfigurationsResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetConfigurationsTask(retailApi, callback));
    }

    public void registerNotificationServiceToken(String token) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new RegisterNotificationServiceTokenTask(retailApi, token));
    }

    public void getOfferCheckoutInfo(int offer_id, int city_id) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetOfferCheckoutInfoTask(retailApi, offer_id, city_id));
    }

    public void getPortalContent(int sectionId, Callback<GetPortalContentResult> callback) {
        executor.execute(MainExecutor.QueueType.DEFAULT, new GetPortalContentTask(retailApi, sectionId, callback));
    }

    public void getWishLists(Callback<WishListsResult> callback) {
        // Every wish list and cart call here, reads and writes alike, is put on the SYNC queue.
        executor.execute(MainExecutor.QueueType.SYNC, new GetWishlistsTask(retailApi, callback));
    }

    public void getOffersByWishListId(int id, Callback<GetOffersByWishListIdResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new GetOffersByWishListIdTask(retailApi, id, callback));
    }

    /**
     * Creates the wish list; AddEditWishListEvent tells of the saved list.
     */
    public void addWishList(WishList wishList) {
        addWishList(wishList, postAddEditWishListEvent());
    }

    /**
     * Saves the wish list's title and default flag; AddEditWishListEvent tells of the saved list.
     */
    public void editWishList(WishList wishList) {
        editWishList(wishList, postAddEditWishListEvent());
    }

    /**
     * Shared by addWishList and editWishList. Each call gets its own callback object, and only a
     * successful answer turns into an AddEditWishListEvent carrying the WishListsResult.
     */
    private CallbackMvp<WishListsResult> postAddEditWishListEvent() {
        return new CallbackMvp<WishListsResult>() {
            @Override
            public void onSuccess(WishListsResult result) {
                EventBus.getDefault().post(new AddEditWishListEvent(result));
            }

            @Override
            public void onFailure(RetrofitError error) {
                // The task's own failure handling reports the error.
            }
        };
    }

    public void addWishList(WishList wishList, CallbackMvp<WishListsResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new AddWishListTask(retailApi, wishList, callback));
    }

    public void editWishList(WishList wishList, CallbackMvp<WishListsResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new EditWishListTask(retailApi, wishList, callback));
    }

    public void deleteWishList(int id, Callback<WishListsResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new DeleteWishListTask(retailApi, id, callback));
    }

    /**
     * Deletes the wish list on the shop; once it is gone (code 0, or 3: already deleted) it leaves
     * the stored lists too. DeleteWishListEvent tells of the answer's result code.
     */
    public void deleteWishList(final WishList wishList) {
        // Uses the callback overload so that the stored lists can be updated before anyone is
        // told.
        deleteWishList(wishList.getId(), new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result) {
                if (result.getCode() == 0 || result.getCode() == 3) {
                    App.getInstance().getGoodsManager().deleteWishList(wishList.getId());
                }
                // Posted after the store update and for every result code, so subscribers also
                // hear of failures. For codes other than 0 and 3 the stored lists are left as they
                // were.
                EventBus.getDefault().post(new DeleteWishListEvent(wishList, result.getCode()));
            }
        });
    }

    public void addOfferToWishList(int wishListId, int offerId) {
        // singletonList gives an immutable one-element list: offer 42 becomes [42]. The null
        // callback is passed on to the task unchanged.
        addOffersToWishList(wishListId, Collections.singletonList(offerId), null);
    }

    public void addOfferToWishList(int wishListId, int offerId, Callback<WishListsResult> callback) {
        // Same wrapping as above, but here the caller's callback gets the result.
        addOffersToWishList(wishListId, Collections.singletonList(offerId), callback);
    }

    public void addOffersToWishList(int wishListId, List<Integer> offerIds, Callback<WishListsResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new AddOffersToWishListTask(retailApi, wishListId, offerIds, callback));
    }

    public void addOffersToWishList(int wishListId, List<Integer> offerIds) {
        // With no callback the task posts AddOffersToWishListEvent.
        addOffersToWishList(wishListId, offerIds, null);
    }

    /**
     * Moves these goods from one wish list to another; MoveWishListGoodsEvent tells of the result.
     */
    public void moveWishListGoods(int wishListIdFrom, int wishListIdTo, List<Integer> goodsIds) {
        executor.execute(MainExecutor.QueueType.SYNC, new MoveWishListOffersTask(retailApi, wishListIdFrom, wishListIdTo, goodsIds));
    }

    public void deleteOffersFromWishList(int wishListId, List<Integer> offerIds, Callback<WishListsResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new DeleteOffersFromWishListTask(retailApi, wishListId, offerIds, callback));
    }

    /**
     * Deletes one goods from the wish list on the shop and stores the list that the shop answers
     * with; DeleteGoodsFromWishListEvent tells of the result.
     */
    public void deleteOffersFromWishList(int wishListId, final Goods goods) {
        // Wraps the goods' id alone, so only one offer is removed per call. The goods object
        // itself is kept for the event below.
        deleteOffersFromWishList(wishListId, Collections.singletonList(goods.getId()), new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result) {
                // Only the first record is saved, and only when the code is 0 and the answer holds
                // at least one record. A null result or an empty record list leaves the stored
                // list untouched.
                if (result.getCode() == 0 && result.getResult() != null && !result.getResult().getRecords().isEmpty()) {
                    App.getInstance().getGoodsManager().saveWishList(result.getResult().getRecords().get(0));
                }
                // Posted for every answer, failures included, together with the goods that was
                // asked to be removed.
                EventBus.getDefault().post(new DeleteGoodsFromWishListEvent(result, goods));
            }
        });
    }

    public void getOffersFromCart(Callback<GetOffersAtCartResult> callback) {
        executor.execute(MainExecutor.QueueType.SYNC, new GetOffersFromCartTask(retailApi, callback));
    }

    public void addOfferToCart(CartOffer offer) {
        executor.execute(MainExecutor.QueueType.SYNC, new AddOfferToCartTask(retailApi, offer));
    }

    public void editOfferInCart(CartOffer offer) {
        executor.execute(MainExecutor.QueueType.SYNC, new EditOfferInCartTask(retailApi, offer));
    }

    public void deleteOfferFromCart(int id) {
        executor.execute(MainExecutor.QueueType.SYNC, new DeleteOfferFromCartTask(retailApi, id));
    }

    public void getCartKitContent(List<CartKit> kitList, Callback<GetCartKitContentTaskResult> pCallback) {
        executor.execute(MainExecutor.QueueType.SYNC, new GetCartKitContentTask(retailApi, kitList, pCallback));
    }

    public void registerUser(String login, String password, String name) {
        // Sign-up, the three login variants, token restore and the X-Backend call all go to the
        // SESSION queue and get the session proxy, never the retail one.
        executor.execute(MainExecutor.QueueType.SESSION, new RegisterUserTask(sessionApi, login, password, name));
    }

    public void loginByCredentials(String email, String password) {
        executor.execute(MainExecutor.QueueType.SESSION, new LoginByCredentialsTask(sessionApi, email, password));
    }

    public void loginBySocialNetwork(String accessToken, String socialNetwork) {
        // The parameter order differs here: this method takes the token first, while the task
        // constructor takes the network name first, then the token. The longer overloads below
        // keep the same swap before email and password.
        executor.execute(MainExecutor.QueueType.SESSION, new LoginBySocialNetworkTask(sessionApi, socialNetwork, accessToken));
    }

    public void loginBySocialNetwork(String accessToken, String socialNetwork, String email) {
        executor.execute(MainExecutor.QueueType.SESSION, new LoginBySocialNetworkTask(sessionApi, socialNetwork, accessToken, email));
    }

    public void loginBySocialNetwork(String accessToken, String socialNetwork, String email, String password) {
        executor.execute(MainExecutor.QueueType.SESSION, new LoginBySocialNetworkTask(sessionApi, socialNetwork, accessToken, email, password));
    }

    public void restoreDeviceAccessToken() {
        executor.execute(MainExecutor.QueueType.SESSION, new RestoreDeviceAccessTokenTask(sessionApi));
    }

    public void getXBackendValue() {
        executor.execute(MainExecutor.QueueType.SESSION, new GetXBackendValueTask(sessionApi));
    }

    // The first app's callback requests: each runs one retail method through ApiCallbackRequest, which tells the
    // callback on the main thread.

    public void getUserInfo(ApiCallback<?> callback) {
        // Unlike most get calls here, this one names its response class, so ApiCallbackRequest
        // parses the answer as GetUserInfoResponse.
        ApiCallbackRequest.get(Method.getUserInfo, new ParamsBuilder(), ua.com.eldera.shop.model.dto.result.GetUserInfoResponse.class, callback);
    }

    /** The info page of this name (its list holds the one page). */
    public void getInfoPage(String pageName, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getPageByName, new ParamsBuilder().withParam("name", pageName), callback);
    }

    public void getInfoPages(ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getInfoPages, new ParamsBuilder(), callback);
    }

    /** Sends a code to the phone: to this number, or to the user's phone of this id when one is given. */
    public void verifyPhone(ua.com.eldera.shop.api.model.request.ApiRequest.PhoneRequest phone, Integer phoneId, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.verifyPhone,
                new ParamsBuilder().withParam("phone_title", phone.getPhone()).withParam("phone_id", phoneId), callback);
    }

    /** Sends the code to the user's phone of this id again. */
    public void resendPhoneCode(int phoneId, ApiCallback<?> callback) {
        // Calls the same retail method as verifyPhone but sends no phone_title, so only the phone
        // id tells the shop which number to text.
        ApiCallbackRequest.post(Method.verifyPhone, new ParamsBuilder().withParam("phone_id", phoneId), callback);
    }

    /** Confirms the user's phone of this id with the code it was sent. */
    public void confirmPhone(int phoneId, String verifyCode, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.checkVerifyPhone,
                new ParamsBuilder().withParam("phone_id", phoneId).withParam("verify_code", verifyCode), callback);
    }

    /** The signed-in user's loyalty programme activity. */
    public void getLoyaltyData(ApiCallback<?> callback) {
        // call takes a lambda over the retail service instead of a Method name. This variant
        // passes no response class, unlike the overload that names one.
        ApiCallbackRequest.call(callback, service -> service.getUserPLActivityData(""));
    }

    /** Adds this e-mail to the signed-in user's account (the premium subscription's receipt goes there). */
    public void confirmEmail(String email, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.addUserMail, new ParamsBuilder().withParam("email", email), callback);
    }

    public void getPremiumSubscription(ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getPremiumSubscriptionPage, new ParamsBuilder(), callback);
    }

    /** Places the premium subscription's order; the answer is the order to pay. */
    public void payPremiumSubscription(ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.payForPremiumSubscription, new ParamsBuilder(), callback);
    }

    /** Sends the fields that the premium subscription's order asks for, once it is paid. */
    public void sendPremiumAdditionalFields(int orderId, Map<String, String> additionalFields, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.buyPremiumSubscription,
                new ParamsBuilder().withParam("order_id", orderId).withParam("additional_fields", additionalFields), callback);
    }

    /**
     * A retail request whose query is this map as it is (its keys name the methods, m[method], and their values the
     * params as they are sent); the answer is read as the first method's envelope.
     */
    public void getRetailInfo(HashMap<String, Object> param, ApiCallback<RetailResponse> callback) {
        // Copies every value into a string with String.valueOf, so 5 becomes "5", the list [1, 2]
        // becomes "[1, 2]" and a null value becomes "null". The keys are kept as they are, and the
        // caller's map is not changed.
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            query.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        ApiCallbackRequest.call(RetailResponse.class, callback, service -> service.makeGetRequest("", query));
    }

    /** A page of the offers like this one, from offset, 35 a page (as GetSimilarsByOfferTask asks). */
    public void getSimilar(int offerId, int offset, ApiCallback<?> callback) {
        // The offset argument goes to withPage as it is, and the page size is fixed at 35.
        ApiCallbackRequest.get(Method.getSimilarsByOffer, new ParamsBuilder().withParam("offer_id", offerId).withPage(offset).withPerPage(35), callback);
    }

    public void getSellersOffersByOfferId(int offerId, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getSellersOffersByOfferId,
                new ParamsBuilder().withParam("offer_id", offerId).withParam("show_market", true), callback);
    }

    public void getSizeConversion(int sizeId, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getSizeConversion, new ParamsBuilder().withParam("size_id", sizeId), callback);
    }

    /** The delivery and payment of this offer to this city. */
    public void loadOfferCheckoutInfo(int offerId, int cityId, ApiCallback<?> callback) {
        // Both ids go as decimal strings in a fresh map: offer 15 and city 3 give offer_id "15"
        // and city_id "3". The answer is parsed as OfferCheckoutInfoResponse.
        Map<String, String> query = new HashMap<>();
        query.put("offer_id", String.valueOf(offerId));
        query.put("city_id", String.valueOf(cityId));
        ApiCallbackRequest.call(OfferCheckoutInfoResponse.class, callback, service -> service.offerCheckoutInfo("", query));
    }

    public void getOfferCheckoutInfo(int offerId, int cityId, ApiCallback<?> callback) {
        // Same request as loadOfferCheckoutInfo, reached under the name used elsewhere in this
        // class.
        loadOfferCheckoutInfo(offerId, cityId, callback);
    }

    /** The seller of this name. */
    public void loadSeller(String sellerName, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getSellerInfo, new ParamsBuilder().withParam("seller_name", sellerName), callback);
    }

    /** The filters of the seller's offers that these parameters (the seller, the checked filters) select. */
    public void loadSellerFilters(Map<String, String> filterParams, ApiCallback<?> callback) {
        // The caller's map is passed to the service as it is, with no page added. Compare
        // loadSellerOffers, which copies the map first.
        ApiCallbackRequest.call(callback, service -> service.getSellerFilters("", filterParams));
    }

    /** A page of the seller's offers that these parameters select. */
    public void loadSellerOffers(Map<String, String> filterParams, int page, ApiCallback<?> callback) {
        // Copies the caller's map before adding page, so the same filters can be reused for the
        // next page. A page key already in the filters is overwritten: filters holding page "1"
        // with page 3 send "3".
        Map<String, String> query = new HashMap<>(filterParams);
        query.put("page", String.valueOf(page));
        ApiCallbackRequest.call(callback, service -> service.getSellerOffers("", query));
    }

    /** The seller's reviews from offset. */
    public void loadSellerReviews(String sellerName, int offset, ApiCallback<?> callback) {
        Map<String, String> query = new HashMap<>();
        // Uri.encode percent-encodes the name before it goes into the query map, so "My Shop" goes
        // in as "My%20Shop".
        query.put("seller_name", Uri.encode(sellerName));
        query.put("offset", String.valueOf(offset));
        ApiCallbackRequest.call(callback, service -> service.getSellerReviews("", query));
    }

    /** The filters of the producer's offers that these parameters select. */
    public void getProducerFilters(Map<String, String> params, ApiCallback<?> callback) {
        // The params map goes through as it is, and the answer is parsed as
        // GetProducerFiltersResponse.
        ApiCallbackRequest.call(GetProducerFiltersResponse.class, callback, service -> service.getProducerFilters("", params));
    }

    /** The producer's offers that these parameters select, limit of them. */
    public void getProducerOffers(Map<String, String> params, int limit, ApiCallback<?> callback) {
        // Same copy-then-add step as loadSellerOffers: a limit key in params is replaced by this
        // limit, and the caller's map stays as it was.
        Map<String, String> query = new HashMap<>(params);
        query.put("limit", String.valueOf(limit));
        ApiCallbackRequest.call(GetProducerOffersResponse.class, callback, service -> service.getProducerOffers("", query));
    }

    /** These comments, as a download of their attachments reads them. */
    public void downloadComments(List<Integer> commentIds, ApiCallback<?> callback) {
        // The ids go as one list parameter, so a single request fetches all the listed comments.
        ApiCallbackRequest.get(Method.getCommentsByIds, new ParamsBuilder().withParam("ids", commentIds), callback);
    }

    /** A page of the attachments of the offer's comments, 36 a page, with their comments. */
    public void getOfferCommentsGallery(int offerId, int page, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getOfferCommentsGallery,
                new ParamsBuilder().withParam("offer_id", offerId).withPage(page).withPerPage(36), callback);
    }

    /** The next page of the offer's commented attachments (the gallery that the attachment screen pages through). */
    public void getOfferComments(int offerId, int page, ApiCallback<?> callback) {
        getOfferCommentsGallery(offerId, page, callback);
    }

    public void addCommentComplaint(int commentId, String complaintText, List<Integer> complaintReasonsIds, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.addCommentComplaint, new ParamsBuilder().withParam("comment_id", commentId)
                .withParam("complaint_text", complaintText).withParam("complaint_reasons_ids", complaintReasonsIds), callback);
    }

    public void getCommentsComplaintsReasons(ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getCommentsComplaintsReasons, new ParamsBuilder(), callback);
    }

    public void addComment(NewComment newComment, ApiCallback<?> callback) {
        // addListItem puts the whole NewComment into the parameters instead of separate named
        // fields.
        ApiCallbackRequest.post(Method.addComment, new ParamsBuilder().addListItem(newComment), callback);
    }

    public void isUserExist(String email, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.isUserExist, new ParamsBuilder().withParam("email", email), callback);
    }

    /** Sends the code that confirms the phone of a user who signs up. */
    public void sendRegistrationPhoneVerifyCode(String phoneId, String userId, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.sendRegistrationPhoneVerifyCode,
                new ParamsBuilder().withParam("phone_id", phoneId).withParam("user_id", userId), callback);
    }

    /** Checks the code that the user got on the phone. */
    public void checkRegistrationPhoneVerifyCode(String phoneId, String userId, String verifyCode, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.verifyRegistrationsPhone, new ParamsBuilder().withParam("phone_id", phoneId)
                .withParam("user_id", userId).withParam("verify_code", verifyCode), callback);
    }

    /** The catalogue's sections, as the fat menu lists them. */
    public void loadSections(ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getFatMenu, new ParamsBuilder(), callback);
    }

    public void createWishlist(String title, int isDefault, ApiCallback<?> callback) {
        // isDefault is sent as given under the default key. The answer is parsed as
        // WishListsResponse, as in updateWishlist.
        ApiCallbackRequest.post(Method.addWishlist, new ParamsBuilder().withParam("title", title).withParam("default", isDefault),
                ua.com.eldera.shop.model.dto.result.WishListsResponse.class, callback);
    }

    public void updateWishlist(int id, String title, int isDefault, ApiCallback<?> callback) {
        // Identifies the list by wishlist_id and sends the new title and default value together.
        ApiCallbackRequest.post(Method.editWishlist, new ParamsBuilder().withParam("wishlist_id", id).withParam("title", title)
                .withParam("default", isDefault), ua.com.eldera.shop.model.dto.result.WishListsResponse.class, callback);
    }

    /** Sends the captcha's answer that the user typed. */
    public void validateCaptcha(String captcha, ApiCallback<?> callback) {
        ApiCallbackRequest.post(Method.verifyCaptcha, new ParamsBuilder().withParam("recaptcha", captcha), callback);
    }

    /** The user's recently viewed offers, the first limit of them. */
    public void getRecentOffers(int limit, ApiCallback<?> callback) {
        // with_kits is always sent as true.
        ApiCallbackRequest.get(Method.getRecentOffers,
                new ParamsBuilder().withParam("limit", limit).withParam("with_kits", true), callback);
    }

    /** The offers of the recommendation block of this name (recommended_recent, more_to_choose…) for this offer. */
    public void getOfferRecommendations(String blockName, int offerId, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getOfferRecommendations,
                new ParamsBuilder().withParam("block_name", blockName).withParam("offer_id", offerId), callback);
    }

    /** The offers of these ids. */
    public void getOffersInfo(List<Integer> offersIds, ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getOffersInfo, new ParamsBuilder().withParam("offers_ids", offersIds), callback);
    }

    /** The banners of every position of the main screen. */
    public void getPositionBanners(ApiCallback<?> callback) {
        // Names all five slots in one list parameter, so one request fetches the banners of every
        // position.
        ApiCallbackRequest.get(Method.getPositionBanners, new ParamsBuilder().withParam("slots",
                Arrays.asList("after_popular", "after_recents", "after_recommendations", "main_bottom", "main_top")), callback);
    }

    /** The big banners of the main screen. */
    public void getBigBanners(ApiCallback<?> callback) {
        // Asks only for the on_main slot.
        ApiCallbackRequest.get(Method.getBigBanners, new ParamsBuilder().withParam("slot", "on_main"), callback);
    }

    /** The main screen's blocks of offers (the popular and the new ones). */
    public void getMainBlock(ApiCallback<?> callback) {
        ApiCallbackRequest.get(Method.getMainBlock, new ParamsBuilder(), callback);
    }

    /** The signed-in user's own blocks of offers: the accessories of the last purchase. */
    public void getPersonalBlocks(ApiCallback<?> callback) {
        // The block names go as a list even though only one name is sent.
        ApiCallbackRequest.get(Method.getPersonalBlocks,
                new ParamsBuilder().withParam("blocks_names", Collections.singletonList("last_purchase_accessories")), callback);
    }

    /** How many of the sellers' messages in the user's chats are not read yet. */
    public void getUnreadMessagesCount(ApiCallback<?> callback) {
        ApiCallbackRequest.call(callback, service -> service.getUnreadMessagesCount(""));
    }

    /**
     * Both adapters log nothing, and each gets its own client from getHttpsClient. Only the
     * session adapter uses the interceptor that adds nothing; only the retail adapter adds the
     * Accept and User-Agent headers and uses the custom Gson. The endpoints are read from
     * ApiSettings.Environment at build time, so a changed environment takes effect only through
     * init or refresh.
     */
    private void initRestAdapters() {
        sessionRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(ApiSettings.Environment.getSessionUrl())
                .setRequestInterceptor(createOauthInterceptor())
                .setClient(new OkClient(getHttpsClient()))
                .build();

        // LOWER_CASE_WITH_UNDERSCORES maps camelCase Java fields to snake_case JSON keys: a field
        // offerId reads the key offer_id. RetailResponse bodies are decoded by RetailDeserializer.
        Gson retailGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(RetailResponse.class, new RetailDeserializer())
                .create();
        retailRestAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(ApiSettings.Environment.getRetailUrl())
                .setClient(new OkClient(getHttpsClient()))
                .setConverter(new GsonConverter(retailGson))
                .setRequestInterceptor(createRetailInterceptor())
                .build();
    }

    /**
     * Returns an interceptor that changes nothing, so session requests carry only what each
     * SessionApi method itself sets.
     */
    private RequestInterceptor createOauthInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
            }
        };
    }

    private RequestInterceptor createRetailInterceptor() {
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Every retail request asks for the retail-v4 JSON media type.
                request.addHeader("Accept", "application/vnd.retail-v4+json");

                String userAgentKey = "User-Agent";
                // Built on each request from the app version, the Android release and the device
                // name. Version 2.1, Android 9 and device Pixel 3 give shop_2.1_android_9_Pixel 3
                // before encoding.
                String userAgentValue = "shop_"
                        + Utils.getVersionName(App.getInstance())
                        + "_android_" + Build.VERSION.RELEASE
                        + "_" + Utils.getDeviceName();

                try {
                    // URLEncoder turns spaces into plus signs and percent-encodes other reserved
                    // or non-ASCII bytes, so the example above becomes shop_2.1_android_9_Pixel+3.
                    // Every Java platform must support UTF-8, so the catch only satisfies the
                    // checked exception; if it fired, the value would be sent unencoded.
                    userAgentValue = URLEncoder.encode(userAgentValue, "UTF-8");
                } catch (UnsupportedEncodingException pE) {
                    Crashlytics.logException(pE);
                }

                request.addHeader(userAgentKey, userAgentValue);
            }
        };
    }

    /**
     * Builds a new client on each call, and initRestAdapters calls it once per adapter.
     */
    private OkHttpClient getHttpsClient() {
        OkHttpClient okHttpClient;

        okHttpClient = new OkHttpClient();

        // Each of the two hosts gets three pins. A TLS connection to either host fails unless a
        // certificate in its chain matches one of them, and hosts not listed here are not pinned.
        CertificatePinner certificatePinner = new CertificatePinner.Builder()
                .add("my.shop.example", "sha1/3VDWA8CbYCzVxlz5xRm0u186NDI=")
                .add("my.shop.example", "sha1/iHqTsyi5ayrnQisYzlSJNk+t7VY=")
                .add("my.shop.example", "sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=")
                .add("retail.shop.example", "sha1/3VDWA8CbYCzVxlz5xRm0u186NDI=")
                .add("retail.shop.example", "sha1/iHqTsyi5ayrnQisYzlSJNk+t7VY=")
                .add("retail.shop.example", "sha1/wHqYaI2J+6sFZAwRfap9ZbjKzE4=")
                .build();
        okHttpClient.setCertificatePinner(certificatePinner);
        // Connecting may take up to 15 seconds and each read up to 30 before the request fails
        // with a timeout.
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);

        return okHttpClient;
    }

    public void refresh() {
        // Runs the whole of init again, so the adapters pick up the current ApiSettings endpoints
        // and the tokens are read back from preferences.
        init();
    }

    public boolean isAccessTokenValid() {
        // Calendar.compareTo gives 1 only when the dead time is later than now. A token that dies
        // at 12:00 checked at 11:59 is valid, while one checked at exactly 12:00 or later is not.
        return (accessTokenDeadTime.compareTo(Calendar.getInstance()) == 1);
    }

    // Session REST API
    public static SessionApi getSessionApi() {
        // Returns the static proxy, which is null until the first init.
        return sessionApi;
    }
}
