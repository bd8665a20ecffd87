/*
 * Shows the main tab of a product page. It binds the basic Goods passed in the arguments as soon
 * as the view exists, then fills in extended data when a GetGoodsContentEventNew for the same id
 * arrives, and asks for more content such as kits, comments and related offers. Selecting another
 * variant of a group rebinds from GetGoodsGroupsContentEvent. Bottom-bar taps arrive as
 * BottomBarClickEvent, go through GoodsManager, and are mirrored by refreshBottomBar onto both
 * this fragment's bar and the activity's bar obtained through Callback. mGoods and mExtendedGoods
 * are the shared state, and most actions read mExtendedGoods, which is set only after a content
 * event has been handled.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.ComparisonCategory;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.GroupsInfo;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.BottomBarClickEvent;
import ua.com.eldera.shop.model.eventbus.BottomBarVisibilityEvent;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;
import ua.com.eldera.shop.model.eventbus.GetGoodsGroupsContentEvent;
import ua.com.eldera.shop.model.eventbus.GetGoodsMoreContentEvent;
import ua.com.eldera.shop.model.eventbus.GroupsGoodsSelectedEvent;
import ua.com.eldera.shop.model.eventbus.SetImageSelectedEvent;
import ua.com.eldera.shop.model.eventbus.SetTabSelectedEvent;
import ua.com.eldera.shop.ui.activity.goods.GoodsActivity;
import ua.com.eldera.shop.ui.adapter.CommentsTabAllAdapter;
import ua.com.eldera.shop.ui.adapter.GroupsGoodsAdapter;
import ua.com.eldera.shop.ui.adapter.OfferKitsAdapter;
import ua.com.eldera.shop.ui.adapter.OffersCarousel2Adapter;
import ua.com.eldera.shop.ui.adapter.OtherSellersAdapter;
import ua.com.eldera.shop.ui.adapter.PhotoTabAllAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.ArrowButton;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;
import ua.com.eldera.shop.ui.widget.BigBannersViewPager;
import ua.com.eldera.shop.utils.Utils;

/**
 * Each onEvent method handles one EventBus event type. Handlers that replace mGoods or
 * mExtendedGoods must run before any button handlers that depend on them.
 */
public class GoodsTabAllFragment extends BaseFragmentNew {

    /**
     * Matches the result of the wish-list creation screen in onActivityResult, so other results
     * are ignored.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 69;

    /**
     * Starts as true, so a fragment that never receives setUserVisibleHint still reacts. It gates
     * bottom-bar clicks and the scroll listener, so only the visible tab acts on shared events and
     * on the shared static flag.
     */
    private boolean mIsVisibleToUser = true;

    @BindView(R.id.fl_seller) FrameLayout layoutSeller;
    @BindView(R.id.v_seller_background) View vSellerBackground;
    @BindView(R.id.iv_seller_logo) ImageView vSellerLogo;
    @BindView(R.id.iv_seller_info) ImageView vSellerInfo;
    @BindView(R.id.iv_photo_tag) ImageView vPhotoTag;
    @BindView(R.id.vp_photo) ViewPager vPhotoViewPager;
    @BindView(R.id.indicator) CircleIndicator circlePageIndicator;
    @BindView(R.id.tv_title) TextView vTitle;
    @BindView(R.id.tv_id) TextView vId;
    @BindView(R.id.rating_view) RatingView vRatingView;
    @BindView(R.id.price_view) PriceView vPriceView;
    @BindView(R.id.iv_video) ImageView vVideo;

    @BindView(R.id.b_checkout_info) ArrowButton vDelivering;
    @BindView(R.id.b_promotion) ArrowButton vPromotion;
    @BindView(R.id.b_similar_goods) ArrowButton vSimilarGoods;

    @BindView(R.id.tv_additional_text) TextView vAdditionalText;
    @BindView(R.id.v_description_divider) View vDescriptionDivider;
    @BindView(R.id.tv_description) TextView vDescription;
    @BindView(R.id.b_full_description) ArrowButton vFullDescription;

    @BindView(R.id.ll_other_sellers_offers) LinearLayout vLayoutOtherSellersOffers;
    @BindView(R.id.rv_other_sellers_offers) RecyclerView vListOtherSellersOffers;
    @BindView(R.id.b_other_sellers_offers) ArrowButton vOtherSellersOffers;

    @BindView(R.id.vp_kits) BigBannersViewPager vKitsViewPager;
    @BindView(R.id.rv_var_details) RecyclerView vListVarDetails;

    @BindView(R.id.ll_comments) LinearLayout vLayoutComments;
    @BindView(R.id.rv_comments) RecyclerView vCommentsList;
    @BindView(R.id.tv_comments) TextView vCommentsButton;
    @BindView(R.id.ll_related) LinearLayout vLayoutRelated;
    @BindView(R.id.rv_related) RecyclerView vListRelated;

    @BindView(R.id.phone_view) PhoneButton vPhoneView;
    @BindView(R.id.bottom_bar) BottomBarView vBottomBar;
    @BindView(R.id.scroll_view) NestedScrollView vScrollView;

    /**
     * Created only in bindGoods, and only when the goods have at least one comment. While it is
     * null, comment records from GetGoodsMoreContentEvent are dropped.
     */
    private CommentsTabAllAdapter mCommentsTabAllAdapter;

    /**
     * The host activity, cast in onAttach. It supplies the activity-level bottom bar that
     * refreshBottomBar and the scroll listener update.
     */
    private Callback mCallback;
    /**
     * Starts as the argument goods. It is replaced by the first record of each content event or by
     * a selected variant, and its id is used to filter GetGoodsContentEventNew and to refresh the
     * bar state.
     */
    private Goods mGoods;
    /**
     * Null until a content event is handled. After that it holds the same record object as mGoods.
     */
    private ExtendedGoods mExtendedGoods;
    private GoodsManager mGoodsManager;
    private Promotion mPromotion;
    /**
     * Becomes true once the first content event has been bound. setUserVisibleHint shows the bar
     * only after that point.
     */
    private boolean mIsDataLoaded;
    /**
     * Keeps the offer id between opening the wish-list chooser and receiving ChooseWishListEvent
     * or the creation screen's result. Both the related-offers carousel and bottom-bar button 2
     * write it.
     */
    private int mOfferIdToAddInWishList;
    /**
     * Kept as a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * The host activity must implement Callback. Otherwise this cast throws ClassCastException
     * when the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCallback = (Callback) activity;
    }

    /**
     * Stores the goods as a Serializable under the class name. onCreate reads it back with the
     * same key, so the fragment should be created through this method.
     */
    public static GoodsTabAllFragment newInstance(Goods goods) {
        GoodsTabAllFragment instance = new GoodsTabAllFragment();
        Bundle args = new Bundle();
        args.putSerializable(Goods.class.getName(), goods);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the goods placed by newInstance. Fragments created any other way have no arguments
        // here.
        mGoods = (Goods) getArguments().getSerializable(Goods.class.getName());
        mGoodsManager = App.getInstance().getGoodsManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_goods_tab_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fields available on basic Goods are bound here. Photos, description and the
        // other extended parts wait for GetGoodsContentEventNew.
        bindGoods(mGoods);
        vBottomBar.hideShadow();

        // Shows the activity's bottom bar while the fragment's own bottom bar is scrolled below it
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // A hidden tab skips the check, so its layout cannot flip the static flag that the
                // visible tab relies on.
                if (mIsVisibleToUser) {
                    final int[] fragmentButtonLocation = new int[2];
                    final int[] activityButtonLocation = new int[2];
                    vBottomBar.getLocationOnScreen(fragmentButtonLocation);
                    mCallback.getBottomBar().getLocationOnScreen(activityButtonLocation);

                    // Screen y grows downward, so a larger y means the fragment's bar is still
                    // below the activity's bar. For example, 1800 > 1700 gives true and the
                    // activity bar is shown; after scrolling to 1600 it is false and the bar is
                    // hidden. The callback fires only when the value changes.
                    if (GoodsActivity.bottomBarTabAllVisible != (fragmentButtonLocation[1] > activityButtonLocation[1])) {
                        GoodsActivity.bottomBarTabAllVisible = (fragmentButtonLocation[1] > activityButtonLocation[1]);
                        mCallback.setBottomBarViewVisibility(GoodsActivity.bottomBarTabAllVisible);
                    }
                }
            }
        };
        vScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        // The first phone number comes from a Category built from the goods' section fields. A
        // phone returned with the page content later replaces it.
        vPhoneView.setPhoneNumber(buildCategory());
    }

    @Override
    public void onDestroyView() {
        // The view has left its container by now, so its own observer is no longer the window's,
        // on which the listener sits.
        ViewTreeObserver observer = getActivity().getWindow().getDecorView().getViewTreeObserver();
        // Calling remove on an observer that is no longer alive throws IllegalStateException, so
        // the call is skipped in that case.
        if (observer.isAlive()) {
            observer.removeOnScrollChangedListener(mOnScrollChangedListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The sticky event carries a photo position chosen while another screen was shown. It is
        // applied once and removed, so later resumes do not jump back to that photo.
        SetImageSelectedEvent setImageSelectedEvent = EventBus.getDefault().getStickyEvent(SetImageSelectedEvent.class);
        if (setImageSelectedEvent != null) {
            vPhotoViewPager.setCurrentItem(setImageSelectedEvent.position, true);
            EventBus.getDefault().removeStickyEvent(setImageSelectedEvent);
        }
        // The cart, wish lists or comparison may have changed on other screens, so both bars are
        // refreshed on every resume.
        refreshBottomBar();
        // Rebinds the existing kit pages so they reflect any state that changed while the fragment
        // was paused.
        if (vKitsViewPager.getAdapter() != null) {
            vKitsViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Becoming visible shows the bar only once data is loaded. Before then, the bar would act
        // on goods whose extended data is not bound yet.
        if (isVisibleToUser && mIsDataLoaded) {
            EventBus.getDefault().post(new BottomBarVisibilityEvent(true));
        }
    }

    /**
     * Events for other goods ids are ignored. If the offer info is missing or failed, a failure
     * toast is shown and the rest of the event is discarded. Otherwise the optional parts
     * (promotions, similars, videos, phone, groups info) are applied before bindExtendedGoods,
     * because that method reads similars and videos.
     */
    public void onEvent(GetGoodsContentEventNew event) {
        if (mGoods.getId() == event.goodsId) {
            if (event.getOfferInfoResult.getCode() == 0 && event.getOfferInfoResult.getResult() != null
                    && event.getOfferInfoResult.getResult().getRecords() != null && !event.getOfferInfoResult.getResult().getRecords().isEmpty()) {

                // The single record is stored in both fields. From here on, mGoods and
                // mExtendedGoods refer to the same object.
                mGoods = event.getOfferInfoResult.getResult().getRecords().get(0);
                mExtendedGoods = event.getOfferInfoResult.getResult().getRecords().get(0);
                mGoodsManager.addViewedGoods(mExtendedGoods);

                if (event.getPromotionsResult.getCode() == 0 && event.getPromotionsResult.getResult() != null) {
                    // A failed promotions result leaves the promotion button in its layout state.
                    // The groups handler clears it explicitly instead.
                    setPromotion(event.getPromotionsResult.getResult().getRecords());
                }

                if (event.getSimilarsByOfferResult.getCode() == 0 && event.getSimilarsByOfferResult.getResult() != null) {
                    mExtendedGoods.setSimilars(event.getSimilarsByOfferResult.getResult().getRecords());
                }

                if (event.getVideosByOfferIdResult.getCode() == 0 && event.getVideosByOfferIdResult.getResult() != null
                        && event.getVideosByOfferIdResult.getResult().getRecords() != null && !event.getVideosByOfferIdResult.getResult().getRecords().isEmpty()) {
                    // Videos are set only when the list is non-empty. bindExtendedGoods shows the
                    // video icon when the list size is above zero.
                    mExtendedGoods.setVideos(event.getVideosByOfferIdResult.getResult().getRecords());
                }

                if (event.getPhoneByPageResult.getCode() == 0 && event.getPhoneByPageResult.getResult() != null
                        && event.getPhoneByPageResult.getResult().getRecords() != null && !event.getPhoneByPageResult.getResult().getRecords().isEmpty()) {
                    vPhoneView.setPhoneNumber(event.getPhoneByPageResult.getResult().getRecords().get(0));
                }

                if (event.getOffersGroupsInfoResult != null && event.getOffersGroupsInfoResult.getCode() == 0
                        && event.getOffersGroupsInfoResult.getResult() != null && event.getOffersGroupsInfoResult.getResult().getRecords() != null
                        && event.getOffersGroupsInfoResult.getResult().getRecords().size() > 0) {
                    // Only the first groups-info record is used. setOffersGroupsInfo reads
                    // mExtendedGoods, so it must run after the assignment above.
                    setOffersGroupsInfo(event.getOffersGroupsInfoResult.getResult().getRecords().get(0));
                }

                bindGoods(mGoods);
                bindExtendedGoods(mExtendedGoods);
                vBottomBar.init(0, mGoods);
                EventBus.getDefault().post(new BottomBarVisibilityEvent(true));
                mIsDataLoaded = true;

                // Follow-up request whose result arrives as GetGoodsMoreContentEvent. It runs only
                // after the main content has been bound.
                App.API_MANAGER.getGoodsScreenMoreContent(mExtendedGoods);
            } else {
                Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Carries no goods id check and applies to the current mExtendedGoods. Kits, comments and
     * related offers are each applied independently when their own result succeeds.
     */
    public void onEvent(GetGoodsMoreContentEvent event) {
        if (event.getKitsByOfferIdResult != null && event.getKitsByOfferIdResult.getCode() == 0
                && event.getKitsByOfferIdResult.getResult() != null && event.getKitsByOfferIdResult.getResult().getRecords() != null
                && !event.getKitsByOfferIdResult.getResult().getRecords().isEmpty()) {

            mExtendedGoods.setKitGroups(event.getKitsByOfferIdResult.getResult().getRecords());
            vKitsViewPager.setAdapter(new OfferKitsAdapter(event.getKitsByOfferIdResult.getResult().getRecords()));
            // Clearing before adding keeps repeated events from stacking listeners that would each
            // report scrolls.
            vKitsViewPager.clearOnPageChangeListeners();
            vKitsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Reports a kit scroll for the current mGoods on every onPageScrolled
                    // callback. The other two callbacks do nothing.
                    GtmManager.getInstance().sendScrollKit(mGoods);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Comments are appended only when bindGoods created the adapter, that is when the goods
        // had a non-zero comment count at bind time.
        if (mCommentsTabAllAdapter != null && event.getCommentsByOfferResult != null && event.getCommentsByOfferResult.getCode() == 0
                && event.getCommentsByOfferResult.getResult() != null && event.getCommentsByOfferResult.getResult().getRecords() != null) {
            mCommentsTabAllAdapter.addItems(event.getCommentsByOfferResult.getResult().getRecords());
        }
        if (event.getRelatedByOfferResult.getCode() == 0 && event.getRelatedByOfferResult.getResult() != null
                && event.getRelatedByOfferResult.getResult().getRecords() != null && event.getRelatedByOfferResult.getResult().getRecords().size() > 0) {
            vLayoutRelated.setVisibility(View.VISIBLE);
            OffersCarousel2Adapter adapter = new OffersCarousel2Adapter();
            adapter.setListener(new OffersCarousel2Adapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int offerId) {
                    mOfferIdToAddInWishList = offerId;
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                }
            });
            // Not focusable, so the horizontal list does not take focus inside the scroll view.
            vListRelated.setFocusable(false);
            vListRelated.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            vListRelated.setAdapter(adapter);
            adapter.setItems(event.getRelatedByOfferResult.getResult().getRecords());
        }
    }

    /**
     * Selecting the variant already shown does nothing. A different variant rebinds its basic
     * fields immediately and requests its full content, which arrives as
     * GetGoodsGroupsContentEvent.
     */
    public void onEvent(GroupsGoodsSelectedEvent event) {
        if (mGoods.getId() != event.goods.getId()) {
            mGoods = event.goods;
            bindGoods(mGoods);

            App.API_MANAGER.getGoodsGroupsContent(mGoods);
        }
    }

    /**
     * Has no goods id check, and a failed offer result is silently ignored. Unlike the first load,
     * promotion and kits are cleared when missing, so values from the previous variant do not
     * remain.
     */
    public void onEvent(GetGoodsGroupsContentEvent event) {
        if (event.getOfferInfoResult.getCode() == 0 && event.getOfferInfoResult.getResult() != null
                && event.getOfferInfoResult.getResult().getRecords() != null && !event.getOfferInfoResult.getResult().getRecords().isEmpty()) {

            mGoods = event.getOfferInfoResult.getResult().getRecords().get(0);
            mExtendedGoods = event.getOfferInfoResult.getResult().getRecords().get(0);

            if (event.getPromotionsResult.getCode() == 0 && event.getPromotionsResult.getResult() != null) {
                setPromotion(event.getPromotionsResult.getResult().getRecords());
            } else {
                setPromotion(null);
            }
            if (event.getKitsByOfferIdResult != null && event.getKitsByOfferIdResult.getCode() == 0
                    && event.getKitsByOfferIdResult.getResult() != null && event.getKitsByOfferIdResult.getResult().getRecords() != null
                    && !event.getKitsByOfferIdResult.getResult().getRecords().isEmpty()) {

                mExtendedGoods.setKitGroups(event.getKitsByOfferIdResult.getResult().getRecords());
                vKitsViewPager.setAdapter(new OfferKitsAdapter(event.getKitsByOfferIdResult.getResult().getRecords()));
                vKitsViewPager.setVisibility(View.VISIBLE);
                vKitsViewPager.clearOnPageChangeListeners();
                vKitsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        GtmManager.getInstance().sendScrollKit(mGoods);
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            } else {
                // Removes the adapter and listeners and hides the pager, so kits from the
                // previously shown variant disappear.
                vKitsViewPager.setAdapter(null);
                vKitsViewPager.setVisibility(View.GONE);
                vKitsViewPager.clearOnPageChangeListeners();
            }

            // Rebinds only photos, title, id, rating, price and the bottom bar. Description,
            // videos, similars and sellers keep the values from the first load.
            bindGroupsGoods(mExtendedGoods);
        }
    }

    /**
     * Handles the click only when this tab is visible. Each case branches on the button number
     * carried by the event.
     */
    public void onEvent(BottomBarClickEvent event) {
        if (mIsVisibleToUser) {
            switch (event.button) {
                case 1:
                    // Once the offer is in the cart, the same button opens the cart instead of
                    // adding it again.
                    if (mGoodsManager.isCartContainsOffer(mExtendedGoods.getId())) {
                        GtmManager.getInstance().sendEventProductPageActiveCartClick();
                        App.ACTIVITY_MEDIATOR.showCartActivity(getActivity());
                    } else {
                        mGoodsManager.addGoodsToCart(mExtendedGoods);
                        GtmManager.getInstance().sendEventProductPageCartAddItem(mExtendedGoods);
                        refreshBottomBar();
                        Toast.makeText(getActivity(), R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // If the offer is already in a wish list, that list is opened. Otherwise a
                    // logged-in user picks a list through the chooser, and a guest's offer is
                    // added locally with list id 0.
                    if (mGoodsManager.isOfferInWishLists(mExtendedGoods.getId())) {
                        App.ACTIVITY_MEDIATOR.showWishListActivity(getActivity(), mGoodsManager.getWishListByOfferId(mExtendedGoods.getId()));
                        GtmManager.getInstance().sendEventProductPageWishListRemoveClick(mExtendedGoods);
                    } else {
                        if (App.DATA_MANAGER.isUserLogged()) {
                            mOfferIdToAddInWishList = mExtendedGoods.getId();
                            App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                        } else {
                            App.getInstance().getGoodsManager().addOfferToWishList(0, mExtendedGoods.getId());
                        }
                        GtmManager.getInstance().sendEventProductPageWishListAddClick(mExtendedGoods);
                    }
                    // Refreshes immediately. For the chooser path the state changes later, and
                    // addOfferToWishList refreshes again when the server responds.
                    refreshBottomBar();
                    break;
                case 3:
                    // Adds the offer only if it is absent, then routes by cart size. An empty cart
                    // becomes size 1 and goes to contact data. A cart that already held two other
                    // offers becomes size 3 and opens the cart.
                    GtmManager.getInstance().sendEventProductPageBuyNowButtonClick(mExtendedGoods);
                    if (!mGoodsManager.isCartContainsOffer(mExtendedGoods.getId())) {
                        mGoodsManager.addGoodsToCart(mExtendedGoods);
                    }
                    if (mGoodsManager.getCartSize() == 1) {
                        App.ACTIVITY_MEDIATOR.showContactData(getActivity());
                    } else {
                        App.ACTIVITY_MEDIATOR.showCartActivity(getActivity());
                    }
                    break;
                case 11:
                    // If the offer is already compared, the comparison opens only when its
                    // category has at least 2 items; otherwise a toast is shown. If it is not
                    // compared, it is added while the category holds fewer than 10. For example, 9
                    // items becomes 10, and at 10 the over-limit toast is formatted with 10.
                    if (App.getInstance().getGoodsManager().isInComparison(mExtendedGoods)) {

                        ComparisonCategory category = App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(mExtendedGoods);

                        if (category == null || category.getComparisonItemCount() < 2) {

                            Toast needMoreGoods = Toast.makeText(getContext(), R.string.comparisons_not_enough_goods, Toast.LENGTH_LONG);
                            needMoreGoods.show();

                        } else {
                            // Collects every item id in the category, in the category's order, for
                            // the comparison screen.
                            ArrayList<Integer> ids = new ArrayList<>();
                            for (Goods c : category.getComparisonItem()) {
                                ids.add(c.getId());
                            }

                            App.ACTIVITY_MEDIATOR.showComparisonActivity(getContext(), ids);
                        }
                    } else {
                        if (App.getInstance().getGoodsManager().getCurrentGoodsComparisonCategory(mExtendedGoods).getComparisonItemCount() < 10) {
                            App.getInstance().getGoodsManager().addItemToComparison(mExtendedGoods);
                            GtmManager.getInstance().sendEventCompareItemAdd(mGoods, "productPage");
                        } else {
                            Toast overLimit = Toast.makeText(getContext(), String.format(getString(R.string.comparison_over_limit_goods), 10), Toast.LENGTH_LONG);
                            overLimit.show();
                        }

                    }
                    refreshBottomBar();
                    break;
            }
        }
    }

    /**
     * An id of -1 opens the wish-list editor with a new WishList and waits for its result. Any
     * other id adds the remembered offer to that list.
     */
    public void onEvent(ChooseWishListEvent event) {
        if (event.wishList.getId() == -1) {
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
        } else {
            addOfferToWishList(event.wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The created list comes back in an extra keyed by the WishList simple class name. The
        // offer remembered before the chooser opened is then added to it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CREATE_WISH_LIST) {
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    /**
     * Updates GoodsManager locally first, then sends the request. The callback acts only while the
     * fragment is resumed, so a late response after leaving the screen shows no toast. On success,
     * the first returned list is saved. The bar is refreshed in both outcomes.
     */
    private void addOfferToWishList(int wishListId, int offerId) {
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new ua.com.eldera.shop.utils.Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result) {
                if (isResumed()) {
                    if (result.getCode() == 0
                            && result.getResult() != null && result.getResult().getRecords() != null && result.getResult().getRecords().size() > 0) {
                        App.getInstance().getGoodsManager().saveWishList(result.getResult().getRecords().get(0));
                        Toast.makeText(getContext(), R.string.add_goods_to_wishlist, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
                    }
                    refreshBottomBar();
                }
            }
        });
    }

    /**
     * Syncs the stateful buttons 1, 2 and 11 on both bars from mGoods. Because it uses mGoods, it
     * also works before extended data arrives.
     */
    private void refreshBottomBar() {
        vBottomBar.refreshButton(1, mGoodsManager.isCartContainsOffer(mGoods.getId()));
        mCallback.getBottomBar().refreshButton(1, mGoodsManager.isCartContainsOffer(mGoods.getId()));
        vBottomBar.refreshButton(2, mGoodsManager.isOfferInWishLists(mGoods.getId()));
        mCallback.getBottomBar().refreshButton(2, mGoodsManager.isOfferInWishLists(mGoods.getId()));

        vBottomBar.refreshButton(11, App.getInstance().getGoodsManager().isInComparison(mGoods));
        mCallback.getBottomBar().refreshButton(11, App.getInstance().getGoodsManager().isInComparison(mGoods));
    }

    /**
     * Builds a Category from the goods' section fields, marked final, so the phone button can pick
     * a number for that section.
     */
    private Category buildCategory() {
        Category category = new Category();
        category.setId(mGoods.getSectionId());
        category.setFinal(true);
        category.setMpath(mGoods.getMpath());
        category.setProductCategoryGroupName(mGoods.getRootName());
        category.setTitle(mGoods.getSectionTitle());
        return category;
    }

    @OnClick(R.id.iv_video)
    public void onVideoClick() {
        // Asks the host, through the bus, to select tab index 3.
        EventBus.getDefault().post(new SetTabSelectedEvent(3));
    }

    @OnClick(R.id.tv_share)
    public void onShareClick() {
        // The share link lives in extended data. Without it, the activity is recreated instead of
        // sharing.
        if (mExtendedGoods != null) {
            GtmManager.getInstance().sendEventProductPageShareClick(mExtendedGoods.getPriceGa(), String.valueOf(mExtendedGoods.getId()));
            App.ACTIVITY_MEDIATOR.shareHref(getActivity(), mExtendedGoods.getHref());
        } else
            getActivity().recreate();
    }

    @OnClick(R.id.b_full_description)
    public void onFullDescriptionClick() {
        // The button becomes visible only in bindExtendedGoods, so mExtendedGoods is set by the
        // time it can be tapped.
        App.DIALOG_MEDIATOR.showHtmlDialog(getFragmentManager(), getString(R.string.goods_show_full_description), mExtendedGoods.getFullDescription());
    }

    @OnClick(R.id.b_checkout_info)
    public void onCheckoutInfoClick() {
        GtmManager.getInstance().sendEventProductPageDeliveryConditionsClick(mGoods);
        App.ACTIVITY_MEDIATOR.showCheckoutInfoActivity(getActivity(), mGoods.getId());
    }

    @OnClick(R.id.b_promotion)
    public void onPromotionsClick() {
        // The button is hidden whenever mPromotion is null, and this check also guards the click.
        if (mPromotion != null) {
            App.ACTIVITY_MEDIATOR.showPromotionActivity(getActivity(), mPromotion);
        }
    }

    @OnClick(R.id.b_similar_goods)
    public void onSimilarGoodsClick() {
        App.ACTIVITY_MEDIATOR.showSimilarsCatalog(getActivity(), mExtendedGoods);
    }

    @OnClick(R.id.b_category_navigation)
    public void onCategoryNavigationClick() {
        App.ACTIVITY_MEDIATOR.showCatalog(getActivity(), mGoods);
    }

    @OnClick(R.id.b_other_sellers_offers)
    public void onOtherSellersOffersClick() {
        App.ACTIVITY_MEDIATOR.showOtherSellersOffers(getActivity(), mExtendedGoods);
    }

    @OnClick(R.id.tv_comments)
    public void onCommentsClick() {
        EventBus.getDefault().post(new SetTabSelectedEvent(2));
    }

    /**
     * Binds everything that plain Goods provide. It is called at view creation, after a content
     * event, and on variant selection, so each branch must cope with being run again.
     */
    private void bindGoods(final Goods goods) {
        setTag(goods.getTag());
        vTitle.setText(goods.getTitle());
        // Formats with a fixed locale, so the id text is the same on every device.
        vId.setText(String.format(Locale.FRANCE, getResources().getString(R.string.goods_text_id), goods.getId()));
        vRatingView.setRatingData(goods.getRating(), goods.getCommentsCount());
        vPriceView.bindData(goods);

        if (goods.getSeller() == null) {
            layoutSeller.setVisibility(View.GONE);
        } else {
            layoutSeller.setVisibility(View.VISIBLE);
            Utils.loadImage(vSellerLogo, goods.getSeller().getLogo());

            // Without a seller description, the background and info icon are removed and no dialog
            // listener is installed.
            if (TextUtils.isEmpty(goods.getSeller().getDescription())) {
                vSellerBackground.setBackgroundResource(0);
                vSellerInfo.setVisibility(View.GONE);
            } else {
                vSellerBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(goods.getSeller().getTitle())
                                .setMessage(Utils.fromHtml(goods.getSeller().getDescription()))
                                .setPositiveButton(R.string.ok, null)
                                .create()
                                .show();
                    }
                });
            }
        }

        if (Utils.isSellersOffersInfoAvailable(goods.getSellersOffersInfo())) {
            // The count includes this offer itself. For example, 3 other offers gives 4.
            vOtherSellersOffers.setText(getString(R.string.goods_show_other_sellers_offers_with_count, goods.getSellersOffersInfo().getOtherOffersCount() + 1));
        }

        if (goods.getCommentsCount() == 0) {
            vLayoutComments.setVisibility(View.GONE);
        } else {
            // The adapter and the review-count label are set up only on the first bind with
            // comments. Later binds reuse them.
            if (mCommentsTabAllAdapter == null) {
                vCommentsList.setFocusable(false);
                vCommentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
                vCommentsList.setNestedScrollingEnabled(false);
                mCommentsTabAllAdapter = new CommentsTabAllAdapter();
                vCommentsList.setAdapter(mCommentsTabAllAdapter);
                vCommentsButton.setText(getString(R.string.see_all_reviews, goods.getCommentsCount()));
            }
        }
    }

    /**
     * Only switches sections on. Empty fields leave their views in the layout's default state. It
     * is called only from GetGoodsContentEventNew.
     */
    private void bindExtendedGoods(ExtendedGoods extendedGoods) {

        if (extendedGoods.getVideos().size() > 0) {
            vVideo.setVisibility(View.VISIBLE);
        }

        PhotoTabAllAdapter adapter = new PhotoTabAllAdapter(extendedGoods.getMediaList());
        vPhotoViewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it picks up the current page
        // count.
        circlePageIndicator.setViewPager(vPhotoViewPager);

        // Runs now that the goods are fully loaded, so both bars show the cart, wish-list and
        // comparison state.
        refreshBottomBar();

        if (!TextUtils.isEmpty(extendedGoods.getAdditionalText())) {
            vAdditionalText.setVisibility(View.VISIBLE);
            vAdditionalText.setText(Utils.fromHtml(extendedGoods.getAdditionalText()));
        }
        if (!TextUtils.isEmpty(extendedGoods.getDescription())) {
            vDescription.setVisibility(View.VISIBLE);
            vDescription.setText(Utils.fromHtml(extendedGoods.getDescription()));
            vDescriptionDivider.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(extendedGoods.getFullDescription())) {
            vFullDescription.setVisibility(View.VISIBLE);
        }

        // The section appears whenever the list is non-null, even if it is empty.
        if (extendedGoods.getOtherSellersOffers() != null) {
            vLayoutOtherSellersOffers.setVisibility(View.VISIBLE);

            OtherSellersAdapter otherSellersAdapter = new OtherSellersAdapter(extendedGoods.getOtherSellersOffers());
            vListOtherSellersOffers.setFocusable(false);
            vListOtherSellersOffers.setLayoutManager(new LinearLayoutManager(getActivity()));
            vListOtherSellersOffers.setNestedScrollingEnabled(false);
            vListOtherSellersOffers.setAdapter(otherSellersAdapter);

        }

        // The similar-goods button needs a non-empty list, which the content handler sets before
        // this call.
        if (extendedGoods.getSimilars() != null && !extendedGoods.getSimilars().isEmpty()) {
            vSimilarGoods.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds the parts that differ between variants of a group. It reuses the tag, photo pager
     * and indicator wiring from the other bind methods.
     */
    private void bindGroupsGoods(ExtendedGoods extendedGoods) {
        setTag(extendedGoods.getTag());

        PhotoTabAllAdapter adapter = new PhotoTabAllAdapter(extendedGoods.getMediaList());
        vPhotoViewPager.setAdapter(adapter);
        circlePageIndicator.setViewPager(vPhotoViewPager);

        vTitle.setText(extendedGoods.getTitle());
        vId.setText(String.format(Locale.FRANCE, getResources().getString(R.string.goods_text_id), extendedGoods.getId()));
        vRatingView.setRatingData(extendedGoods.getRating(), extendedGoods.getCommentsCount());
        vPriceView.bindData(extendedGoods);
        vBottomBar.init(0, extendedGoods);
    }

    /**
     * Keeps only the first promotion. A null or empty list clears mPromotion and hides the button.
     */
    private void setPromotion(List<Promotion> promotions) {
        if (promotions == null || promotions.isEmpty()) {
            mPromotion = null;
            vPromotion.setVisibility(View.GONE);
        } else {
            mPromotion = promotions.get(0);
            vPromotion.setText(mPromotion.getTitle());
            vPromotion.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the goods tag to a badge image. Any other tag sets a transparent drawable, so a badge
     * from a previous variant does not persist.
     */
    private void setTag(String tag) {
        switch (tag) {
            case "action":
                vPhotoTag.setImageResource(R.drawable.tag_promotion);
                break;
            case "popularity":
                vPhotoTag.setImageResource(R.drawable.tag_bestseller);
                break;
            case "novelty":
                vPhotoTag.setImageResource(R.drawable.tag_novelty);
                break;
            case "superprice":
                vPhotoTag.setImageResource(R.drawable.tag_superprice);
                break;
            case "exclusive":
                vPhotoTag.setImageResource(R.drawable.tag_exclusive);
                break;
            default:
                vPhotoTag.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void setOffersGroupsInfo(GroupsInfo info) {
        if (info.getVarDetails() != null && info.getVarDetails().size() > 0) {
            // The adapter receives the current offer id alongside the group info. The list is
            // built only when there are variant details.
            GroupsGoodsAdapter groupsGoodsAdapter = new GroupsGoodsAdapter(info, mExtendedGoods.getId());
            vListVarDetails.setFocusable(false);
            vListVarDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
            vListVarDetails.setNestedScrollingEnabled(false);
            vListVarDetails.setAdapter(groupsGoodsAdapter);
        }
    }

    /**
     * Implemented by the host activity. It exposes the activity's bottom bar and lets the scroll
     * listener show or hide it.
     */
    public interface Callback {
        BottomBarView getBottomBar();

        void setBottomBarViewVisibility(boolean isVisible);
    }
}
