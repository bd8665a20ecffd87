/*
 * Maps each named remote API method to the type its reply is read into, builds the client's
 * User-Agent value, and resolves the API's base address. A Method constant's toString() gives the
 * exact method string, and getType() gives the Type a deserializer can be told to build from the
 * reply. The enum holds no state beyond that fixed pairing of name and type. buildUserAgent joins
 * a fixed app prefix with the Android release and the display type read from AppPreferences, then
 * URL-encodes the result. Environment reads a system property on every call, so no call order is
 * needed.
 */
package ua.com.eldera.shop.api;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import ua.com.eldera.shop.api.model.response.GetSellerInfoResponse;
import ua.com.eldera.shop.api.response.RetailResponse;
import ua.com.eldera.shop.api.response.RetailResponseNew;
import ua.com.eldera.shop.api.response.result.AddCardTokenResponse;
import ua.com.eldera.shop.api.response.result.AddCommentAttachmentsResponse;
import ua.com.eldera.shop.api.response.result.AddCommentComplaintResponse;
import ua.com.eldera.shop.api.response.result.AddCommentResponse;
import ua.com.eldera.shop.api.response.result.AddCommentVoteResponse;
import ua.com.eldera.shop.api.response.result.AddOfferToCartResponse;
import ua.com.eldera.shop.api.response.result.AddOfferToWaitListResponse;
import ua.com.eldera.shop.api.response.result.AddRecentOfferResponse;
import ua.com.eldera.shop.api.response.result.ChangeUserPasswordResponse;
import ua.com.eldera.shop.api.response.result.CheckUserPasswordResponse;
import ua.com.eldera.shop.model.dto.result.DeleteOfferFromCartResponse;
import ua.com.eldera.shop.model.dto.result.GetKitInfo;
import ua.com.eldera.shop.model.dto.result.GetOffersAtCartResult;
import ua.com.eldera.shop.model.dto.result.DeleteRecentOfferResponse;
import ua.com.eldera.shop.api.response.result.EditOfferInCartResponse;
import ua.com.eldera.shop.api.response.result.GetAccessoriesByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetAccessoriesSectionsByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetBigBannersResponse;
import ua.com.eldera.shop.api.response.result.GetCartResponse;
import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse;
import ua.com.eldera.shop.model.dto.result.GetCommentsByIdsResponse;
import ua.com.eldera.shop.api.response.result.GetCommentsByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetCommentsComplaintsReasonsResponse;
import ua.com.eldera.shop.model.dto.result.GetConfigurationsResponse;
import ua.com.eldera.shop.api.response.result.GetFatMenuResponse;
import ua.com.eldera.shop.model.dto.result.GetFeedbackReasonsResponse;
import ua.com.eldera.shop.api.response.result.GetInfoPagesResponse;
import ua.com.eldera.shop.api.response.result.GetKitsByOfferIdResponse;
import ua.com.eldera.shop.api.response.result.GetMainBlockResponse;
import ua.com.eldera.shop.api.response.result.GetOfferCheckoutInfoResponse;
import ua.com.eldera.shop.api.response.result.GetOfferCommentsGalleryResponse;
import ua.com.eldera.shop.api.response.result.GetOfferRecommendationsResponse;
import ua.com.eldera.shop.api.response.result.GetOffersByWishListIdResponse;
import ua.com.eldera.shop.api.response.result.GetOffersGroupsInfoResponse;
import ua.com.eldera.shop.api.response.result.GetOffersInfoResponse;
import ua.com.eldera.shop.model.dto.result.GetOrderInfoByIdResponse;
import ua.com.eldera.shop.api.response.result.GetOrdersResponse;
import ua.com.eldera.shop.api.response.result.GetPersonalBlocksResponse;
import ua.com.eldera.shop.api.response.result.GetPortalContentResponse;
import ua.com.eldera.shop.api.response.result.GetPositionBannersResponse;
import ua.com.eldera.shop.api.response.result.GetPremiumSubscriptionResponse;
import ua.com.eldera.shop.api.response.result.GetProducerFiltersResponse;
import ua.com.eldera.shop.api.response.result.GetProducerOffersResponse;
import ua.com.eldera.shop.api.response.result.GetPromoFiltersResponse;
import ua.com.eldera.shop.model.dto.result.GetPromoInfoResponse;
import ua.com.eldera.shop.api.response.result.GetPromoMainOffersResponse;
import ua.com.eldera.shop.api.response.result.GetPromoOffersResponse;
import ua.com.eldera.shop.api.response.result.GetPromotionFiltersResponse;
import ua.com.eldera.shop.api.response.result.GetPromotionInfoResponse;
import ua.com.eldera.shop.api.response.result.GetPromotionItemsByParamsResponse;
import ua.com.eldera.shop.api.response.result.GetPromotionSectionsResponse;
import ua.com.eldera.shop.api.response.result.GetPromotionsResponse;
import ua.com.eldera.shop.model.dto.result.GetQueueTicketResponse;
import ua.com.eldera.shop.model.dto.result.GetRecentOffersResponse;
import ua.com.eldera.shop.api.response.result.GetRelatedByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetSearchFilterResponse;
import ua.com.eldera.shop.api.response.result.GetSearchOffersResponse;
import ua.com.eldera.shop.api.response.result.GetSearchSuggestResponse;
import ua.com.eldera.shop.api.response.result.GetSellerFiltersResponse;
import ua.com.eldera.shop.api.response.result.GetSellerOffersResponse;
import ua.com.eldera.shop.api.response.result.GetSellerReviewsResponse;
import ua.com.eldera.shop.model.dto.result.GetSellersOffersByOfferIdResponse;
import ua.com.eldera.shop.api.response.result.GetServicesByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetSimilarByOfferResponse;
import ua.com.eldera.shop.api.response.result.GetSizeConversionResponse;
import ua.com.eldera.shop.api.response.result.GetSupportContactsResponse;
import ua.com.eldera.shop.api.response.result.GetUserInfoResponse;
import ua.com.eldera.shop.api.response.result.GetUserPromotionsResponse;
import ua.com.eldera.shop.api.response.result.GetUserSubscribesResponse;
import ua.com.eldera.shop.api.response.result.GetVideoInfoByUrlResponse;
import ua.com.eldera.shop.api.response.result.GetVideoReviewsResponse;
import ua.com.eldera.shop.model.dto.result.GetVideosByOfferIdResponse;
import ua.com.eldera.shop.api.response.result.IsUserExistResponse;
import ua.com.eldera.shop.api.response.result.LocalitiesSuggestResponse;
import ua.com.eldera.shop.api.response.result.OfferCheckoutInfoResponse;
import ua.com.eldera.shop.api.response.result.PayPremiumSubscriptionResponse;
import ua.com.eldera.shop.api.response.result.RegisterPromotionContestantResponse;
import ua.com.eldera.shop.api.response.result.ResendConfirmUserEmailResponse;
import ua.com.eldera.shop.api.response.result.SendFeedbackResponse;
import ua.com.eldera.shop.api.response.result.SendRegistrationPhoneVerifyCodeResponse;
import ua.com.eldera.shop.api.response.result.SetUserInfoResponse;
import ua.com.eldera.shop.api.response.result.ShopReviewPageInfoResponse;
import ua.com.eldera.shop.api.response.result.VerifyPhoneResponse;
import ua.com.eldera.shop.api.response.result.WishlistsResponse;
import ua.com.eldera.shop.model.dto.result.checkout.AddOrderMCResponse;
import ua.com.eldera.shop.model.dto.result.checkout.CheckoutDataResponse;
import ua.com.eldera.shop.model.dto.result.checkout.GetTotalCostByDeliveryAndPaymentResponse;
import ua.com.eldera.shop.model.dto.result.GetDeliveriesStatusesResult;
import ua.com.eldera.shop.model.dto.result.GetFilterBySectionResult;
import ua.com.eldera.shop.model.dto.result.GetLocalitiesResult;
import ua.com.eldera.shop.model.dto.result.GetOfferInfoResult;
import ua.com.eldera.shop.model.dto.result.GetOffersByParamsResult;
import ua.com.eldera.shop.model.dto.result.GetOffersSectionsResult;
import ua.com.eldera.shop.model.dto.result.GetPhoneByPageResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionOffersResult;
import ua.com.eldera.shop.model.dto.result.GetPromotionsFilterResult;
import ua.com.eldera.shop.model.dto.result.GetSearchSectionsResult;
import ua.com.eldera.shop.model.dto.result.RetrieveForgottenPasswordResult;
import ua.com.eldera.shop.managers.OfferManagers;
import ua.com.eldera.shop.utils.AppPreferences;

/**
 * Holds only static members plus a nested enum and a nested class, and keeps no instance state, so
 * nothing here needs an instance.
 */
public class ApiSettings {

    /**
     * Each constant's identifier is the method string, and its argument is the type of that
     * method's response. Many names share one type: the seven wishlist methods other than
     * getOffersByWishlistId all resolve to WishlistsResponse, so one parser shape serves them all.
     */
    public enum Method {
        getPromotions(GetPromotionsResponse.class),
        getPromotionsByOffer(GetPromotionsResponse.class),
        getSearchResults(GetSearchOffersResponse.class),
        getSimilarsByOffer(GetSimilarByOfferResponse.class),
        getOffersInfo(GetOffersInfoResponse.class),
        getOffersGroupsInfo(GetOffersGroupsInfoResponse.class),
        getVideosByOfferId(GetVideosByOfferIdResponse.class),
        addCommentVote(AddCommentVoteResponse.class),
        getCommentsByOffer(GetCommentsByOfferResponse.class),
        getAccessoriesByOffer(GetAccessoriesByOfferResponse.class),
        getAccessoriesSectionsByOffer(GetAccessoriesSectionsByOfferResponse.class),
        addComment(AddCommentResponse.class),
        getCharacteristicsByOffer(GetCharacteristicsByOfferResponse.class),
        getPromotionInfo(GetPromotionInfoResponse.class),
        /**
         * LocalitiesSuggest, CheckoutData and OfferCheckoutInfo start with a capital letter.
         * Because toString returns name() unchanged, that capital is part of the string they
         * yield.
         */
        LocalitiesSuggest(LocalitiesSuggestResponse.class),
        getCheckoutData(CheckoutDataResponse.class),
        /**
         * CheckoutData and getCheckoutData are distinct names, yet both parse into
         * CheckoutDataResponse, so changing that class changes both replies.
         */
        CheckoutData(CheckoutDataResponse.class),
        addOrderMC(AddOrderMCResponse.class),
        getTotalCostByDeliveryAndPayment(GetTotalCostByDeliveryAndPaymentResponse.class),
        getPromotionItemsByParams(GetPromotionItemsByParamsResponse.class),
        registerPromotionContestant(RegisterPromotionContestantResponse.class),
        getUserInfo(GetUserInfoResponse.class),
        getUserSubscribes(GetUserSubscribesResponse.class),
        getUserPromotions(GetUserPromotionsResponse.class),
        /**
         * subscribeUser, unsubscribeUser and the other constants mapped to RetailResponse or
         * RetailResponseNew have no result class of their own. Their replies are read into one of
         * those two shared types.
         */
        subscribeUser(RetailResponse.class),
        unsubscribeUser(RetailResponse.class),
        getOrders(GetOrdersResponse.class),
        getOrderInfoById(GetOrderInfoByIdResponse.class),
        getCommentsComplaintsReasons(GetCommentsComplaintsReasonsResponse.class),
        addCommentComplaint(AddCommentComplaintResponse.class),
        getBigBanners(GetBigBannersResponse.class),
        getRecentOffers(GetRecentOffersResponse.class),
        addRecentOffers(AddRecentOfferResponse.class),
        deleteRecentOffers(DeleteRecentOfferResponse.class),
        getWishlists(WishlistsResponse.class),
        getWishlistByHash(WishlistsResponse.class),
        getOffersByWishlistId(GetOffersByWishListIdResponse.class),
        addWishlist(WishlistsResponse.class),
        editWishlist(WishlistsResponse.class),
        deleteWishlist(WishlistsResponse.class),
        deleteOffersFromWishlist(WishlistsResponse.class),
        addOffersToWishlist(WishlistsResponse.class),
        getUserCart(GetCartResponse.class),
        getCart(GetCartResponse.class),
        addOfferToCart(AddOfferToCartResponse.class),
        editOfferInCart(EditOfferInCartResponse.class),
        deleteOfferFromCart(DeleteOfferFromCartResponse.class),
        getSellersOffersByOfferId(GetSellersOffersByOfferIdResponse.class),
        isUserExist(IsUserExistResponse.class),
        getRelatedByOffer(GetRelatedByOfferResponse.class),
        getFeedbackReasons(GetFeedbackReasonsResponse.class),
        getSupportContacts(GetSupportContactsResponse.class),
        sendFeedback(SendFeedbackResponse.class),
        getConfigurations(GetConfigurationsResponse.class),
        getOfferCheckoutInfo(GetOfferCheckoutInfoResponse.class),
        getMainBlock(GetMainBlockResponse.class),
        registerNotificationServiceToken(RetailResponse.class),
        getFatMenu(GetFatMenuResponse.class),
        getKitGroupsByOfferId(GetKitsByOfferIdResponse.class),
        getPortalContent(GetPortalContentResponse.class),
        getPersonalBlocks(GetPersonalBlocksResponse.class),
        getInfoPages(GetInfoPagesResponse.class),
        getPageByName(GetInfoPagesResponse.class),
        addCommentAttachments(AddCommentAttachmentsResponse.class),
        getOfferCommentsGallery(GetOfferCommentsGalleryResponse.class),
        getCommentsByIds(GetCommentsByIdsResponse.class),
        getVideoInfoByURL(GetVideoInfoByUrlResponse.class),
        /**
         * Names with double underscores are kept exactly as written, since the identifier itself
         * is the string. Renaming them to Java style would change what toString produces.
         */
        rozetka__search__get_search_filters(GetSearchFilterResponse.class),
        rozetka__search__get_search_offers(GetSearchOffersResponse.class),
        rozetka__search__get_suggest(GetSearchSuggestResponse.class),
        getOfferRecommendations(GetOfferRecommendationsResponse.class),
        verifyCaptcha(RetailResponseNew.class),
        resendConfirmUserEmail(ResendConfirmUserEmailResponse.class),
        changeUserPassword(ChangeUserPasswordResponse.class),
        checkUserPassword(CheckUserPasswordResponse.class),
        changeUserMail(RetailResponseNew.class),
        cancelUserMailChange(RetailResponseNew.class),
        setUserInfo(SetUserInfoResponse.class),
        addUserInfo(SetUserInfoResponse.class),
        deleteUserInfo(RetailResponseNew.class),
        verifyPhone(VerifyPhoneResponse.class),
        confirmPL(RetailResponse.class),
        checkVerifyPhone(RetailResponse.class),
        changeUserLoginPhone(RetailResponseNew.class),
        getPromoInfo(GetPromoInfoResponse.class),
        rozetka__promo__get_promo_filters(GetPromoFiltersResponse.class),
        rozetka__promo__get_promo_offers(GetPromoOffersResponse.class),
        rozetka__promo__get_promo_main_offers(GetPromoMainOffersResponse.class),
        getPositionBanners(GetPositionBannersResponse.class),
        addOfferToWaitlist(AddOfferToWaitListResponse.class),
        getQueueTicket(GetQueueTicketResponse.class),
        getShopReviewPageInfo(ShopReviewPageInfoResponse.class),
        addOrderVote(RetailResponseNew.class),
        /**
         * OfferCheckoutInfo differs from getOfferCheckoutInfo both in name and in type:
         * OfferCheckoutInfoResponse here, GetOfferCheckoutInfoResponse there.
         */
        OfferCheckoutInfo(OfferCheckoutInfoResponse.class),
        sendRegistrationPhoneVerifyCode(SendRegistrationPhoneVerifyCodeResponse.class),
        verifyRegistrationsPhone(RetailResponse.class),
        getPremiumSubscriptionPage(GetPremiumSubscriptionResponse.class),
        addUserMail(RetailResponse.class),
        buyPremiumSubscription(RetailResponse.class),
        payForPremiumSubscription(PayPremiumSubscriptionResponse.class),
        rozetka__producer__get_producer_offers(GetProducerOffersResponse.class),
        rozetka__producer__get_producer_filters(GetProducerFiltersResponse.class),
        getServicesByOffer(GetServicesByOfferResponse.class),
        getVideoReviews(GetVideoReviewsResponse.class),
        getPromotionSections(GetPromotionSectionsResponse.class),
        getPromotionFilters(GetPromotionFiltersResponse.class),
        getSizeConversion(GetSizeConversionResponse.class),
        getSellerInfo(GetSellerInfoResponse.class),
        rozetka__seller__get_seller_offers(GetSellerOffersResponse.class),
        rozetka__seller__get_seller_filters(GetSellerFiltersResponse.class),
        rozetka__seller__get_seller_reviews(GetSellerReviewsResponse.class),
        addCardToken(AddCardTokenResponse.class),
        /**
         * extendOrderReserve reuses GetOrderInfoByIdResponse, so its reply is read into the same
         * shape as getOrderInfoById's.
         */
        extendOrderReserve(GetOrderInfoByIdResponse.class),
        /**
         * Methods of the first app's retail tasks, read straight into the results that the tasks take.
         */
        getDeliveriesStatuses(GetDeliveriesStatusesResult.class),
        getFilterBySection(GetFilterBySectionResult.class),
        getLocalities(GetLocalitiesResult.class),
        getOfferInfo(GetOfferInfoResult.class),
        getOffersByParams(GetOffersByParamsResult.class),
        getOffersSections(GetOffersSectionsResult.class),
        getPhoneByPage(GetPhoneByPageResult.class),
        getPromotionOffers(GetPromotionOffersResult.class),
        getPromotionsFilter(GetPromotionsFilterResult.class),
        getSearchSections(GetSearchSectionsResult.class),
        retrieveForgottenPassword(RetrieveForgottenPasswordResult.class),
        /**
         * getOffersFromCart maps to GetOffersAtCartResult, not to GetCartResponse, which
         * getUserCart and getCart use, so the cart has two different reply shapes.
         */
        getOffersFromCart(GetOffersAtCartResult.class),
        /**
         * The semicolon after the last constant ends the list. A new constant goes before it,
         * joined by a comma, and must pass a response type to the constructor.
         */
        getKitInfo(GetKitInfo.class);

        /**
         * Declared as Type rather than Class so a constant could carry a parameterized type. Every
         * constant shown passes a plain class literal.
         */
        private final Type type;

        /**
         * Enum constructors are implicitly private, and the field is final. The pairing of name
         * and type is therefore fixed when the enum initialises and cannot change at runtime.
         */
        Method(Type type) {
            this.type = type;
        }

        /**
         * Returns the stored type unchanged. It is never null for the constants shown, since each
         * one passes a class literal.
         */
        public Type getType() {
            return type;
        }

        /**
         * Repeats Enum's default on purpose, making it explicit that the string form is exactly
         * the declared identifier, with case and underscores kept. For example, LocalitiesSuggest
         * yields "LocalitiesSuggest", not a lower-cased or reformatted form.
         */
        @Override
        public String toString() {
            return name();
        }

    }


    /**
     * Builds a single token from the app prefix, the Android release string and the display type,
     * joined by underscores, then encodes it for safe use as a header or query value.
     */
    public static String buildUserAgent() {
        // With release "13", the string becomes the prefix ending in "android_", then "13_", then
        // the display type. URLEncoder leaves letters, digits, dots, hyphens, asterisks and
        // underscores as they are, so a release such as "8.1.0" passes through unchanged. Spaces
        // would become plus signs, and other characters are percent-encoded.
        String settings = "rozetka_4.10.1_android_" + Build.VERSION.RELEASE + "_" + AppPreferences.DisplayTypeIcons.getDisplayType();
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            // Encoding can differ from the raw string only when the release or display type holds
            // characters outside the unreserved set.
            return URLEncoder.encode(settings, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On the fallback path the failure is logged, and the unencoded string is returned, so
            // the caller still gets a User-Agent value rather than an exception.
            OfferManagers.ErrorLogger.logException(e);
            return settings;
        }
    }

    /**
     * Where the shop's API is. Every API client takes its base address from here: the system
     * property shop.api.url, else a server on this machine's loopback. Session and retail calls
     * go to the same address.
     */
    public static class Environment {
        /**
         * Key of the JVM system property that overrides the base address. Set it with
         * System.setProperty, or a -D option where the launcher allows one, before a client asks
         * for its address.
         */
        public static final String BASE_URL_PROPERTY = "shop.api.url";
        /**
         * Used when the property is absent: plain HTTP to port 8089 on the loopback interface.
         * Keep the trailing slash, because Retrofit rejects a base URL whose path does not end in
         * "/", and relative paths such as "./" resolve against it.
         */
        public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";

        public static String getBaseUrl() {
            // The property is read fresh on each call with no caching, so a value set later
            // changes what later calls return. For example, with the property unset, this yields
            // the loopback default; once it is set to another address ending in "/", later calls
            // yield that one.
            return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        }

        /**
         * Delegates rather than copying the default, so any change to the property or the default
         * also reaches the session address. Giving sessions their own address means changing only
         * this body.
         */
        public static String getSessionUrl() {
            return getBaseUrl();
        }

        /**
         * Delegates in the same way for retail calls. Splitting the retail address from the
         * session one needs a change only here, and both callers stay unchanged.
         */
        public static String getRetailUrl() {
            return getBaseUrl();
        }
    }
}
