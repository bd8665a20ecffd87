/*
 * Turns navigation requests into Android intents. Each public show or open method packs its
 * arguments into a Bundle or Intent under string keys that the target screen must read back with
 * the same key. Most calls go through the private startActivity or startActivityForResult helpers.
 * The Fragment-based for-result variants call fragment.startActivityForResult themselves, so the
 * result returns to that fragment and not to its host activity. Browser, dialer and share intents
 * handle a missing handler app by catching ActivityNotFoundException. Apart from the logger, the
 * class keeps no state, so its methods can be called in any order.
 */
package ua.com.eldera.shop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.MediaData;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Content;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.UtmTags;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.ui.activity.DeveloperActivity;
import ua.com.eldera.shop.ui.activity.FullPhotoActivity;
import ua.com.eldera.shop.ui.activity.auth.AuthActivity;
import ua.com.eldera.shop.ui.activity.auth.EnterEmailActivity;
import ua.com.eldera.shop.ui.activity.auth.NeedPasswordActivity;
import ua.com.eldera.shop.ui.activity.auth.RestorePasswordActivity;
import ua.com.eldera.shop.ui.activity.auth.RestorePasswordActivityNew;
import ua.com.eldera.shop.ui.activity.cart.CartActivity;
import ua.com.eldera.shop.ui.activity.cart.CartActivityNew;
import ua.com.eldera.shop.ui.activity.catalog.CatalogActivity;
import ua.com.eldera.shop.ui.activity.category.CategoryActivity;
import ua.com.eldera.shop.ui.activity.checkout.CheckoutActivity;
import ua.com.eldera.shop.ui.activity.checkout.ChooseCityActivity;
import ua.com.eldera.shop.ui.activity.checkout.ContactDataActivity;
import ua.com.eldera.shop.ui.activity.checkout.DeliveryActivity;
import ua.com.eldera.shop.ui.activity.checkout.DeliveryAddressActivity;
import ua.com.eldera.shop.ui.activity.checkout.DeliveryPickupActivity;
import ua.com.eldera.shop.ui.activity.checkout.PaymentActivity;
import ua.com.eldera.shop.ui.activity.checkout.ThanksActivity;
import ua.com.eldera.shop.ui.activity.comparison.ComparisonActivity;
import ua.com.eldera.shop.ui.activity.comparison.ComparisonsActivity;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivity;
import ua.com.eldera.shop.ui.activity.goods.GoodsOtherSellersActivity;
import ua.com.eldera.shop.ui.activity.goods.GoodsSimilarsActivity;
import ua.com.eldera.shop.ui.activity.goods.OfferCheckoutInfoActivity;
import ua.com.eldera.shop.ui.activity.goods.comments.CommentAnswerActivity;
import ua.com.eldera.shop.ui.activity.goods.comments.CommentComplaintActivity;
import ua.com.eldera.shop.ui.activity.goods.comments.CommentWriteActivity;
import ua.com.eldera.shop.ui.activity.info.InfoActivity;
import ua.com.eldera.shop.ui.activity.orders.OnlinePaymentActivity;
import ua.com.eldera.shop.ui.activity.orders.OrderActivity;
import ua.com.eldera.shop.ui.activity.orders.OrdersActivity;
import ua.com.eldera.shop.ui.activity.profile.ProfileActivity;
import ua.com.eldera.shop.ui.activity.search.SearchActivity;
import ua.com.eldera.shop.ui.activity.viewed.ViewedActivity;
import ua.com.eldera.shop.ui.activity.wishlists.NewWishListActivity;
import ua.com.eldera.shop.ui.activity.wishlists.WishListActivityNew;
import ua.com.eldera.shop.ui.activity.wishlists.WishListsActivityNew;
import ua.com.eldera.shop.ui.feedback.FeedbackActivity;
import ua.com.eldera.shop.ui.feedback.FeedbackThanksActivity;
import ua.com.eldera.shop.ui.MainActivity;
import ua.com.eldera.shop.ui.portal.PortalFragment;
import ua.com.eldera.shop.ui.activity.promotions.PromotionActivityNew;
import ua.com.eldera.shop.ui.activity.promotions.PromotionsActivityNew;
import ua.com.eldera.shop.ui.sections.SectionsActivity;
import ua.com.eldera.shop.ui.wishlistaddedit.WishListAddEditActivity;
import ua.com.eldera.shop.utils.Log;
import ua.com.eldera.shop.utils.Utils;

/**
 * Class to show app activities
 */
public class ActivityMediator {
    /**
     * Logger tagged with this class; its only use is in showContactData.
     */
    private Log LOG = new Log(getClass());

    public void showHome(Context context) {
        // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity in the task: the
        // activities above it are finished, and that instance gets the intent in onNewIntent
        // instead of being recreated.
        startActivity(context, MainActivity.class,
                Intent.FLAG_ACTIVITY_CLEAR_TOP,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showAuthChooser(Fragment fragment, int requestCode) {
        // The intent is built against the host activity but started through the fragment, so
        // onActivityResult is called on this fragment with requestCode. The "showActionNeedAuth"
        // flag is the same one the Activity variants put in their bundle.
        Intent intent = new Intent(fragment.getActivity(), AuthActivity.class);
        intent.putExtra("showActionNeedAuth", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showAuthChooser(Fragment fragment, String email, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AuthActivity.class);
        intent.putExtra("showActionNeedAuth", true);
        // Intent.EXTRA_EMAIL is the key every auth and restore-password screen in this class uses
        // for the e-mail address.
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showAuthChooser(Activity activity, int requestCode) {
        // Goes through the private helper, so the result is delivered to the activity itself and
        // no fragment sees it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionNeedAuth", true);
        startActivityForResult(activity, AuthActivity.class, bundle, requestCode);
    }

    /**
     * The Activity-based variant with the e-mail to sign in with; the result is delivered to the
     * activity itself.
     */
    public void showAuthChooser(Activity activity, String email, int requestCode) {
        // Same extras as the Fragment variant with e-mail, but built as a Bundle and merged into
        // the intent by the helper.
        Bundle bundle = new Bundle();
        bundle.putBoolean("showActionNeedAuth", true);
        bundle.putString(Intent.EXTRA_EMAIL, email);
        startActivityForResult(activity, AuthActivity.class, bundle, requestCode);
    }

    public void showLogin(Context context) {
        Bundle bundle = new Bundle();
        // Index 0 picks the sign-in tab and showRegistration passes 1. SINGLE_TOP lets an
        // AuthActivity already on top receive the new intent instead of a second copy being
        // stacked.
        bundle.putInt("current_tab", 0);
        startActivity(context, AuthActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showRegistration(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("current_tab", 1);
        startActivity(context, AuthActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showEnterEmailActivity(Context context, String accessToken, String socialNetwork) {
        Bundle bundle = new Bundle();
        // These keys are "access_token" and "social_network". showNeedPasswordActivity sends the
        // same values under "access_token_key" and "social_network_key", so each receiver must use
        // its own pair.
        bundle.putString("access_token", accessToken);
        bundle.putString("social_network", socialNetwork);
        // NO_HISTORY keeps this screen out of the back stack once the user leaves it, so Back
        // never returns to it.
        startActivity(context, EnterEmailActivity.class, bundle,
                Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    public void showProfile(Context context) {
        // SINGLE_TOP reuses a ProfileActivity already on top. This is also the target of the
        // menu_profile menu entry.
        startActivity(context, ProfileActivity.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showComplain(Context context, int commentId) {
        Bundle bundle = new Bundle();
        // The comment to complain about travels only as its int id under "comment_id".
        bundle.putInt("comment_id", commentId);
        startActivity(context, CommentComplaintActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showSections(Context context) {
        // The only caller-facing start with neither extras nor flags; it goes through the
        // two-argument startActivity overload.
        startActivity(context, SectionsActivity.class);
    }

    public void showCatalog(Context context, Goods goods) {
        // Builds a minimal Category from the goods' section fields. Because setFinal(true) is set,
        // the Category overload always sends it to CatalogActivity and never to CategoryActivity.
        Category category = new Category();
        category.setId(goods.getSectionId());
        category.setFinal(true);
        category.setMpath(goods.getMpath());
        category.setProductCategoryGroupName(goods.getRootName());
        category.setTitle(goods.getSectionTitle());
        showCatalog(context, category);
    }

    public void showCatalog(Context context, Category category) {
        // The category is stored under its simple class name, the same key showContent and
        // showFromMenu use. A final category goes to CatalogActivity with SINGLE_TOP. A non-final
        // one goes to CategoryActivity with no flags, so each call stacks a new instance.
        Bundle bundle = new Bundle(Category.class.getClassLoader());
        bundle.putSerializable(Category.class.getSimpleName(), category);
        if(category.isFinal())
            showCatalog(context, bundle);
        else
            showCategory(context, bundle);
    }

    public void showCatalog(Context context, Bundle bundle) {
        // SINGLE_TOP lets an open product list on top take the new bundle through onNewIntent
        // rather than being duplicated.
        startActivity(context, CatalogActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showCategory(Context context, Bundle bundle) {
        startActivity(context, CategoryActivity.class, bundle);
    }

    /**
     * The portal is the host's PortalFragment, whose "sectionId" argument carries the section.
     */
    public void showPortal(Context context, int sectionId) {
        // Unlike the other methods this does not call startActivity; it hands a PortalFragment
        // built from sectionId to MainActivity's start helper.
        MainActivity.Companion.start(context, null, PortalFragment.Companion.create(sectionId, null, null));
    }

    public void showContent(Context context, Content content) {
        // Only "OffersSections" and "OffersPortal" open a screen; any other method does nothing. A
        // null method throws NullPointerException, because a switch on a String dereferences it.
        switch (content.getMethod()) {
            case "OffersSections":
                Category category = new Category();
                category.setId(content.getId());
                // The category has the content's id, an empty title and is marked final, so it
                // always opens as a product list.
                category.setTitle("");
                category.setFinal(true);
                String appliedFilters = "";
                // Flattens the request params into one filter string. For example, {brand:[a,b],
                // price:[100]} becomes "brand=a,b;price=100", with entries in the map's keySet
                // order. If there are no params the string stays empty.
                if (content.getRequestParams() != null) {
                    for (String key : content.getRequestParams().keySet()) {
                        // The separator is written only before the second and later entries, so
                        // the result never starts or ends with ";".
                        if (appliedFilters.length() != 0) {
                            appliedFilters += ";";
                        }
                        appliedFilters += key + "=" + TextUtils.join(",", content.getRequestParams().get(key));
                    }

                }
                // A plain Bundle is enough here; unlike showCatalog(Category), no class loader is
                // set. The call below goes straight to CatalogActivity, skipping the final check.
                Bundle bundle = new Bundle();
                bundle.putSerializable(Category.class.getSimpleName(), category);
                bundle.putString("applied_filters", appliedFilters);
                showCatalog(context, bundle);
                break;
            case "OffersPortal":
                // The content id is passed on as the portal's section id.
                showPortal(context, content.getId());
                break;
        }

    }

    public void showSimilarsCatalog(Context context, Goods goods) {
        Bundle bundle = new Bundle();
        // The Goods is stored under ExtendedGoods' simple name even though the declared type is
        // Goods. showOtherSellersOffers uses the same key with a real ExtendedGoods.
        bundle.putSerializable(ExtendedGoods.class.getSimpleName(), goods);
        startActivity(context, GoodsSimilarsActivity.class, bundle);
    }

    public void showSearch(Context context) {
        // An empty Bundle rather than null, so the intent carries empty extras instead of none.
        startActivity(context, SearchActivity.class, new Bundle(),
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showSearch(Context context, String query) {
        Bundle bundle = new Bundle();
        // The query is stored under SearchActivity's fully qualified class name, not a short
        // literal key.
        bundle.putString(SearchActivity.class.getName(), query);
        startActivity(context, SearchActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showOrdersDetails(Context context, Order order) {
        // Delegates with null UTM tags, the same pattern as the goods, cart and promotion
        // overloads.
        showOrdersDetails(context, order, null);
    }

    public void showOrdersDetails(Context context, Order order, UtmTags utmTags) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Order.class.getSimpleName(), order);
        // A null utmTags is still put into the bundle as a null entry, so the receiver reads null
        // for it rather than finding the key absent.
        bundle.putSerializable(UtmTags.class.getSimpleName(), utmTags);
        startActivity(context, OrderActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showGoodsActivity(Context context, Goods good) {
        showGoodsActivity(context, good, null);
    }

    public void showGoodsActivity(Context context, Goods good, UtmTags utmTags) {
        Bundle bundle = new Bundle();
        // Keyed by Goods' fully qualified name, unlike the simple-name keys most other methods
        // use; the receiver must match this exact form.
        bundle.putSerializable(Goods.class.getName(), good);
        bundle.putSerializable(UtmTags.class.getSimpleName(), utmTags);
        startActivity(context, GoodsActivity.class, bundle);
    }

    public void showFullPhotoActivity(Context context, ArrayList<MediaData> mediaList, int position) {
        Bundle bundle = new Bundle();
        // The media list is stored as one Serializable under MediaData's fully qualified name,
        // with the int "position" beside it.
        bundle.putSerializable(MediaData.class.getName(), mediaList);
        bundle.putInt("position", position);
        startActivity(context, FullPhotoActivity.class, bundle);
    }

    public void showCartActivity(Context context) {
        showCartActivity(context, null);
    }

    public void showCartActivity(Context context, UtmTags utmTags) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(UtmTags.class.getSimpleName(), utmTags);
        // SINGLE_TOP reuses a CartActivity already on top. showBasketActivity opens
        // CartActivityNew instead, with the same flag.
        startActivity(context, CartActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * The cart of the newer screens (CartActivityNew), brought to the top as the cart is.
     */
    public void showBasketActivity(Context context) {
        startActivity(context, CartActivityNew.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showOrdersActivity(Context context) {
        startActivity(context, OrdersActivity.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private void showInfoActivity(Context context) {
        // Private; its only caller is the menu_info case of showFromMenu.
        startActivity(context, InfoActivity.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showCommentWriteActivity(Context context, int goodsId) {
        Bundle bundle = new Bundle();
        // Only the goods id travels, under "goods_id".
        bundle.putInt("goods_id", goodsId);
        startActivity(context, CommentWriteActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showCommentAnswerActivity(Context context, int goodsId, int parentCommentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("goods_id", goodsId);
        // An answer carries both the goods id and the comment it replies to.
        bundle.putInt("parent_comment_id", parentCommentId);
        startActivity(context, CommentAnswerActivity.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showWishListsActivity(Context context) {
        // Same flag pair as showHome: an existing WishListsActivityNew is brought back and
        // everything above it is closed. addFlags ORs the values, so their order does not matter.
        startActivity(context, WishListsActivityNew.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void showWishListActivity(Context context, WishList wishList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        // The wish list goes under its simple class name, the key every wish-list screen here
        // shares.
        startActivity(context, WishListActivityNew.class, bundle,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showAddEditWishListActivityForResult(Fragment fragment, WishList wishList, int requestCode) {
        // The Fragment variant puts the list straight into the intent; the Activity variant below
        // builds a bundle with the same key, so both arrive alike.
        Intent intent = new Intent(fragment.getActivity(), WishListAddEditActivity.class);
        intent.putExtra(WishList.class.getSimpleName(), wishList);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showAddEditWishListActivityForResult(Activity activity, WishList wishList, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        startActivityForResult(activity, WishListAddEditActivity.class, bundle, requestCode);
    }

    public void showNewWishListActivity(Context context, WishList wishList) {
        // Passes an empty list so newWishListArgs always has a list to copy.
        showNewWishListActivity(context, wishList, new ArrayList<Integer>());
    }

    /**
     * NewWishListActivity creates (id -1) or edits the list; goodsIds are the goods that go into
     * the new list (NewWishListFragment reads them, so never null).
     */
    public void showNewWishListActivity(Context context, WishList wishList, List<Integer> goodsIds) {
        startActivity(context, NewWishListActivity.class, newWishListArgs(wishList, goodsIds));
    }

    /**
     * The created list's id and the goods come back to the fragment's onActivityResult as
     * "wishlist_id" and "goods_ids".
     */
    public void showNewWishListActivityForResult(Fragment fragment, WishList wishList, List<Integer> goodsIds, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), NewWishListActivity.class);
        // Uses the same argument bundle as the plain start, so both entry points deliver identical
        // extras.
        intent.putExtras(newWishListArgs(wishList, goodsIds));
        fragment.startActivityForResult(intent, requestCode);
    }

    private Bundle newWishListArgs(WishList wishList, List<Integer> goodsIds) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        // putIntegerArrayList needs an ArrayList, so any List is copied into one. A null goodsIds
        // throws NullPointerException here, from the ArrayList constructor.
        bundle.putIntegerArrayList("goods_ids", new ArrayList<>(goodsIds));
        return bundle;
    }

    public void openUrl(Context context, String url) {
        try {
            // Any URL is handed to whatever app handles ACTION_VIEW for it; the scheme is not
            // checked.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, a long toast with R.string.youtube_app_need is shown
            // instead of a crash. Other exceptions still propagate.
            Toast.makeText(context,
                    context.getString(R.string.youtube_app_need),
                    Toast.LENGTH_LONG).show();
        }
    }
    public void showPromotionsActivity(Context context) {
        // Same flag pair as the wish lists and feedback screens: an existing list screen is reused
        // and the screens above it are closed.
        startActivity(context, PromotionsActivityNew.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void showPromotionActivity(Context context, Promotion promotion) {
        showPromotionActivity(context, promotion, null);
    }

    public void showPromotionActivity(Context context, Promotion promotion, UtmTags utmTags) {
        Bundle bundle = new Bundle();
        // The promotion is keyed by its fully qualified class name, while the UTM tags use the
        // simple name.
        bundle.putSerializable(Promotion.class.getName(), promotion);
        bundle.putSerializable(UtmTags.class.getSimpleName(), utmTags);
        startActivity(context, PromotionActivityNew.class, bundle);
    }

    public void showDialer(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. The number is appended raw after "tel:".
        intent.setData(Uri.parse("tel:" + number));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.show_dialer_activity_exception, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareHref(Context context, String href) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The shared text is the link after Utils.buildUrlWithAnalytics, not the href as passed
        // in.
        i.putExtra(Intent.EXTRA_TEXT, Utils.buildUrlWithAnalytics(href));
        try {
            // A chooser is wrapped around the send intent, so the user picks the target app on
            // every share.
            context.startActivity(Intent.createChooser(i, context.getString(R.string.share_link_via)));
        } catch (ActivityNotFoundException e) {
            // Here a missing handler is only logged to Crashlytics; the user sees no message,
            // unlike openUrl and showDialer.
            Crashlytics.logException(e);
        }
    }

    public void showContactData(Context context) {
        LOG.i("Method: showContactData");
        // Passes an empty Bundle with no flags, so each call stacks a new ContactDataActivity.
        startActivity(context, ContactDataActivity.class, new Bundle());
    }

    public void showChooseCityForResult(Fragment fragment, int requestCode) {
        // No extras are sent; whatever is chosen can only come back through the fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), ChooseCityActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showCheckoutForResult(Fragment fragment, CheckoutDataNew checkoutData, int requestCode) {
        // Each checkout step gets the current CheckoutDataNew under its simple class name and is
        // started from the fragment, so the step's result returns to that fragment. These use
        // getContext, while the auth variants use getActivity.
        Intent intent = new Intent(fragment.getContext(), CheckoutActivity.class);
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showDeliveryChooserForResult(Fragment fragment, CheckoutDataNew checkoutData, int requestCode) {
        // Same pattern as the checkout start; only the target activity changes across the delivery
        // and payment steps.
        Intent intent = new Intent(fragment.getContext(), DeliveryActivity.class);
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showDeliveryChooserAddressForResult(Fragment fragment, CheckoutDataNew checkoutData, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), DeliveryAddressActivity.class);
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showDeliveryChooserBranchForResult(Fragment fragment, CheckoutDataNew checkoutData, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), DeliveryPickupActivity.class);
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showPaymentChooserForResult(Fragment fragment, CheckoutDataNew checkoutData, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PaymentActivity.class);
        intent.putExtra(CheckoutDataNew.class.getSimpleName(), checkoutData);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showThanks(Context context, ArrayList<OrderInfo> orders) {
        Bundle bundle = new Bundle();
        // The order list travels as one Serializable under the literal key "orders".
        bundle.putSerializable("orders", orders);
        startActivity(context, ThanksActivity.class, bundle);
    }

    public void showOnlinePaymentForResult(Fragment fragment, Order order, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), OnlinePaymentActivity.class);
        // The order is stored under its simple class name, the same key showOrdersDetails uses.
        intent.putExtra(Order.class.getSimpleName(), order);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showCheckoutInfoActivity(Context context, int offerId) {
        Bundle bundle = new Bundle();
        // The offer id is stored under "goods_id", the key the comment screens also use for a
        // goods id.
        bundle.putInt("goods_id", offerId);
        startActivity(context, OfferCheckoutInfoActivity.class, bundle);
    }

    public void showDevActivity(Context context) {
        startActivity(context, DeveloperActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showRestorePasswordActivityForResult(Fragment fragment, String email, int requestCode) {
        // This variant returns a result to the fragment and prefills the e-mail.
        // showRestorePasswordActivity opens RestorePasswordActivityNew with no extras and no
        // result.
        Intent intent = new Intent(fragment.getContext(), RestorePasswordActivity.class);
        intent.putExtra(Intent.EXTRA_EMAIL, email);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void showRestorePasswordActivity(Context context) {
        startActivity(context, RestorePasswordActivityNew.class,
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showNeedPasswordActivity(Context context, String socialNetwork, String accessToken, String email) {
        Bundle bundle = new Bundle();
        // Note the "_key" suffix: these differ from the keys showEnterEmailActivity uses for the
        // same kind of values.
        bundle.putString("social_network_key", socialNetwork);
        bundle.putString("access_token_key", accessToken);
        bundle.putString(Intent.EXTRA_EMAIL, email);
        startActivity(context, NeedPasswordActivity.class, bundle,
                Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    public void showViewedActivity(Context context) {
        startActivity(context, ViewedActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showComparisonsActivity(Context context) {
        startActivity(context, ComparisonsActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    public void showComparisonActivity(Context context, List<Integer> goodsIds) {
        Bundle bundle = new Bundle();
        // The ids are copied into an ArrayList under "goods_ids", the same key as the new wish
        // list bundle. A null list throws NullPointerException.
        bundle.putIntegerArrayList("goods_ids", new ArrayList<>(goodsIds));
        startActivity(context, ComparisonActivity.class, bundle);
    }

    public void showOtherSellersOffers(Context context, ExtendedGoods goods) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtendedGoods.class.getSimpleName(), goods);
        // Shares the ExtendedGoods simple-name key with showSimilarsCatalog.
        startActivity(context, GoodsOtherSellersActivity.class, bundle);
    }

    public void showFeedbackActivity(Context context) {
        startActivity(context, FeedbackActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void showFeedbackThanks(Context context, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        // The only extra is the sender's name under "name".
        startActivity(context, FeedbackThanksActivity.class, bundle);
    }

    public void showFromMenu(Context context, int resId) {
        // resId may be either an R.string or an R.id constant: profile, sign-in and registration
        // use ids, the rest strings. An id that matches no case opens nothing.
        switch (resId) {
            case R.string.menu_feedback:
                showFeedbackActivity(context);
                break;
            case R.string.menu_home:
                showHome(context);
                break;
            case R.string.menu_sections:
                // An analytics event with source "menu" is sent before the catalog opens.
                GtmManager.getInstance().sendOpenCatalogClick("menu");
                Category category = new Category();
                // The root category has id 0 and an empty mpath and is not marked final. It goes
                // straight to CategoryActivity through the shared App.ACTIVITY_MEDIATOR rather
                // than this instance.
                category.setId(0);
                category.setMpath("");
                Bundle bundle = new Bundle();
                bundle.putSerializable(Category.class.getSimpleName(), category);
                App.ACTIVITY_MEDIATOR.showCategory(context, bundle);
                break;
            case R.string.menu_cart:
                showCartActivity(context);
                break;
            case R.string.menu_wishlist:
                showWishListsActivity(context);
                break;
            case R.string.menu_viewed:
                showViewedActivity(context);
                break;
            case R.string.menu_comparison:
                showComparisonsActivity(context);
                break;
            case R.string.menu_orders:
                showOrdersActivity(context);
                break;
            case R.string.menu_info:
                showInfoActivity(context);
                break;
            case R.string.menu_promotion_list:
                showPromotionsActivity(context);
                break;
            case R.id.menu_profile:
                showProfile(context);
                break;
            case R.id.menu_sign_in:
                showLogin(context);
                break;
            case R.id.menu_registration:
                showRegistration(context);
                break;
            case R.string.menu_dev:
                showDevActivity(context);
                break;
            default:
                // do nothing
                break;
        }
    }

    private void startActivityForResult(Activity activity, Class<?> activityClass, Bundle args, int requestCode, int... flag) {
        // Never adds FLAG_ACTIVITY_NEW_TASK, because an Activity is always the caller here.
        Intent intent = new Intent(activity, activityClass);
        // The null check is needed because the four-argument overload passes null for the varargs,
        // which arrives as a null array rather than an empty one.
        if (flag != null) {
            for (int val : flag) {
                intent.setFlags(val);
            }
        }
        // A null args leaves the intent without extras; otherwise the bundle's entries are merged
        // in.
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void startActivityForResult(Activity activity, Class<?> activityClass, Bundle args, int requestCode) {
        // Passing null as the int... argument yields a null flag array, which the overload above
        // guards against.
        startActivityForResult(activity, activityClass, args, requestCode, null);
    }

    private void startActivity(Context context, Class<?> activityClass) {
        // The cast selects the Bundle overload, so the call has no extras and an empty flag array.
        startActivity(context, activityClass, (Bundle) null);
    }

    private void startActivity(Context context, Class<?> activityClass, int... flag) {
        // No extras; only the given flags are applied.
        startActivity(context, activityClass, null, flag);
    }

    private void startActivity(Context context, Class<?> activityClass, Bundle args, int... flag) {
        Intent intent = new Intent(context, activityClass);
        // A non-Activity context such as the Application cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK. It is set before the caller's flags are ORed in below, so both
        // apply.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // replaceExtras swaps all extras for args; with null args the intent ends up with none.
        intent = intent.replaceExtras(args);
        if (flag != null) {
            for (int val : flag) {
                // addFlags ORs each value in, so combinations such as SINGLE_TOP with CLEAR_TOP
                // build up and nothing set earlier is lost.
                intent.addFlags(val);
            }
        }
        context.startActivity(intent);
    }
}
