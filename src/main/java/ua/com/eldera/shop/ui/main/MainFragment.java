/*
 * Home screen fragment showing auto-rotating promotion banners, a horizontal strip of recently
 * viewed goods, grids of popular and new goods, and a call-center phone button. A MainPresenter is
 * kept across recreation through PresenterManager. It is bound and asked to load in onResume, and
 * it delivers content back through the MainMvpView methods until onPause unbinds it. Adding an
 * offer to a wish list takes two steps: the offer id is parked on the presenter's model, and a
 * chooser dialog answers with a ChooseWishListEvent that leads to addOfferToWishList. Banner
 * rotation runs on a Handler and stops on pause or when the user drags the pager.
 */
package ua.com.eldera.shop.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.managers.PresenterManager;
import ua.com.eldera.shop.model.dto.Category;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.orders.CallCenterNumber;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.ViewedGoodsRefreshEvent;
import ua.com.eldera.shop.ui.adapter.OffersCarousel2Adapter;
import ua.com.eldera.shop.ui.adapter.OffersCarouselAdapter;
import ua.com.eldera.shop.ui.adapter.PhotoPromotionsAdapter;
import ua.com.eldera.shop.ui.base.BaseMvpFragment;
import ua.com.eldera.shop.ui.widget.CatalogButton;
import ua.com.eldera.shop.ui.widget.PhoneButton;
import ua.com.eldera.shop.ui.widget.WrappedBigBannersViewPager;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

public class MainFragment extends BaseMvpFragment implements MainMvpView
{
    /**
     * Request code for the create-wish-list screen; onEvent sends it and onActivityResult matches
     * it, so both sides rely on this one value.
     */
    private final static int REQUEST_CODE_CREATE_WISH_LIST = 64;
    /**
     * Pause between automatic banner swipes in milliseconds: 5 * 1000 = 5000, five seconds;
     * mPromotionsChanger uses it as its repost delay.
     */
    public final static int DELAY = 5 * 1000;

    @BindView(R.id.phone_view)
    PhoneButton vPhoneView;
    @BindView(R.id.v_loading_big_banners)
    ProgressWheel vLoadingBigBanners;
    @BindView(R.id.vp_big_banners)
    WrappedBigBannersViewPager vPromotionsViewPager;
    @BindView(R.id.indicator)
    CircleIndicator vCircleIndicator;
    @BindView(R.id.ll_viewed)
    LinearLayout vLayoutViewed;
    @BindView(R.id.rv_viewed)
    RecyclerView vListViewed;
    @BindView(R.id.v_loading_popular)
    ProgressWheel vLoadingPopular;
    @BindView(R.id.ll_popular)
    LinearLayout vLayoutPopular;
    @BindView(R.id.rv_popular)
    RecyclerView vListPopular;
    @BindView(R.id.v_loading_new)
    ProgressWheel vLoadingNew;
    @BindView(R.id.ll_new)
    LinearLayout vLayoutNew;
    @BindView(R.id.rv_new)
    RecyclerView vListNew;
    @BindView(R.id.b_catalog_2)
    CatalogButton vCatalogButton2;

    /**
     * The adapters are created once per fragment instance in onViewCreated; after that they only
     * receive new item lists from the show methods and refreshViewed.
     */
    private OffersCarouselAdapter mViewedCarouselAdapter;
    private OffersCarousel2Adapter mPopularCarouselAdapter;
    private OffersCarousel2Adapter mNewCarouselAdapter;
    private PhotoPromotionsAdapter mPhotoPromotionsAdapter;
    /**
     * Created in onCreate; it runs mPromotionsChanger, which reposts itself every DELAY ms until
     * its callbacks are removed in onPause, on a drag, or before showBigBanners installs a new
     * changer.
     */
    private Handler mHandler;
    private Runnable mPromotionsChanger;
    /**
     * Index of the next banner page to show; swipePromotion advances it and wraps it to 0 when it
     * reaches the adapter count.
     */
    private int mCurrentPromotionIndex;

    private MainPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The presenter is restored from saved state when one is available, so its model,
        // including a pending wish-list offer id, survives recreation; otherwise a fresh one is
        // made.
        mPresenter = (MainPresenter) PresenterManager.getInstance().restorePresenter(savedInstanceState);
        if (mPresenter == null)
        {
            mPresenter = new MainPresenter();
        }
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Each setup block runs only while its adapter field is still null, so adapters and list
        // configuration are made once per fragment instance.
        if (mPhotoPromotionsAdapter == null)
        {
            mPhotoPromotionsAdapter = new PhotoPromotionsAdapter(false);
            vPromotionsViewPager.setAdapter(mPhotoPromotionsAdapter);
        }
        if (mViewedCarouselAdapter == null)
        {
            mViewedCarouselAdapter = new OffersCarouselAdapter();
            // Logged-in users choose a target list: the offer id waits on the presenter's model
            // until the chooser dialog answers through onEvent(ChooseWishListEvent). Otherwise the
            // offer is only stored locally with wish list id 0 and a toast is shown at once, with
            // no server call.
            mViewedCarouselAdapter.setListener(new OffersCarouselAdapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int offerId)
                {
                    if (App.DATA_MANAGER.isUserLogged())
                    {
                        mPresenter.getModel().setOfferIdToAddInWishList(offerId);
                        App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                    }
                    else
                    {
                        App.getInstance().getGoodsManager().addOfferToWishList(0, offerId);
                        Toast.makeText(getContext(), R.string.add_goods_to_wishlist, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });

            // With nested scrolling off, the strip leaves scrolling to its enclosing scroll
            // container. The horizontal LinearLayoutManager makes it a single-row carousel.
            vListViewed.setNestedScrollingEnabled(false);
            vListViewed.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                    false));
            vListViewed.setHasFixedSize(true);
            vListViewed.setFocusable(false);
            vListViewed.setAdapter(mViewedCarouselAdapter);
        }
        if (mPopularCarouselAdapter == null)
        {
            // Same wish-list flow as the viewed strip, here passed in through the adapter's
            // constructor instead of setListener.
            mPopularCarouselAdapter = new OffersCarousel2Adapter(new OffersCarousel2Adapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int offerId)
                {
                    if (App.DATA_MANAGER.isUserLogged())
                    {
                        mPresenter.getModel().setOfferIdToAddInWishList(offerId);
                        App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                    }
                    else
                    {
                        App.getInstance().getGoodsManager().addOfferToWishList(0, offerId);
                        Toast.makeText(getContext(), R.string.add_goods_to_wishlist, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });

            // Column count from device and orientation: a phone in landscape or a tablet in
            // portrait gets 3, a tablet in landscape 4, and anything else, such as a phone in
            // portrait, 2. Because && binds tighter than ||, the first test reads as two pairs.
            GridLayoutManager gridLayoutManager;
            if (Utils.isPhone() && Utils.isLandscapeOrientation() || Utils.isTablet() && Utils.isPortraitOrientation())
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 3);
            }
            else if (Utils.isTablet() && Utils.isLandscapeOrientation())
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 4);
            }
            else
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 2);
            }

            vListPopular.setNestedScrollingEnabled(false);
            vListPopular.setLayoutManager(gridLayoutManager);
            vListPopular.setHasFixedSize(true);
            vListPopular.setFocusable(false);
            vListPopular.setAdapter(mPopularCarouselAdapter);
        }
        if (mNewCarouselAdapter == null)
        {
            // Same listener and column rules as the popular grid. The new-goods grid builds its
            // own GridLayoutManager because a RecyclerView layout manager can be attached to only
            // one list.
            mNewCarouselAdapter = new OffersCarousel2Adapter(new OffersCarousel2Adapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int offerId)
                {
                    if (App.DATA_MANAGER.isUserLogged())
                    {
                        mPresenter.getModel().setOfferIdToAddInWishList(offerId);
                        App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                    }
                    else
                    {
                        App.getInstance().getGoodsManager().addOfferToWishList(0, offerId);
                        Toast.makeText(getContext(), R.string.add_goods_to_wishlist, Toast
                                .LENGTH_SHORT).show();
                    }
                }
            });

            GridLayoutManager gridLayoutManager;
            if (Utils.isPhone() && Utils.isLandscapeOrientation() || Utils.isTablet() && Utils.isPortraitOrientation())
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 3);
            }
            else if (Utils.isTablet() && Utils.isLandscapeOrientation())
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 4);
            }
            else
            {
                gridLayoutManager = new GridLayoutManager(getContext(), 2);
            }

            vListNew.setNestedScrollingEnabled(false);
            vListNew.setLayoutManager(gridLayoutManager);
            vListNew.setHasFixedSize(true);
            vListNew.setFocusable(false);
            vListNew.setAdapter(mNewCarouselAdapter);
        }
        // The phone button keeps its space but stays hidden until showCallCenterNumber supplies a
        // number and shows it.
        vPhoneView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LOG.e("onResume");
        // The view is bound before load() so that results from the presenter can reach the show
        // methods. The viewed strip is rebuilt on every resume because viewed goods may have
        // changed while the screen was hidden.
        mPresenter.bindView(this);
        mPresenter.load();
        refreshViewed();
    }

    @Override
    public void onPause()
    {
        LOG.e("onPause");
        // Unbinding stops presenter results from reaching a paused fragment, and removing
        // mPromotionsChanger ends the banner loop. The loop starts again only when showBigBanners
        // runs again.
        mPresenter.unbindView();
        mHandler.removeCallbacks(mPromotionsChanger);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        PresenterManager.getInstance().savePresenter(mPresenter, outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return from the create-wish-list screen is handled. The new list
        // arrives serialized under WishList's simple class name, and the pending offer is added to
        // it.
        if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK)
        {
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId());
        }
    }

    public void onEvent(ChooseWishListEvent event)
    {
        // The chooser reports id -1 for making a new list: this opens the create screen and defers
        // the add to onActivityResult. Any other id adds the pending offer to that list at once.
        if (event.wishList.getId() == -1)
        {
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
        }
        else
        {
            addOfferToWishList(event.wishList.getId());
        }
    }

    private void addOfferToWishList(int wishListId)
    {
        // Local storage is updated first, then the server. Both use the offer id parked on the
        // presenter's model, so this only works after setOfferIdToAddInWishList has run.
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, mPresenter.getModel()
                .getOfferIdToAddInWishList());
        App.API_MANAGER.addOfferToWishList(wishListId, mPresenter.getModel().getOfferIdToAddInWishList(), new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result)
            {
                // Success requires code 0 and at least one returned record; the first record is
                // saved as the updated list. The getContext and getActivity checks cover a
                // fragment that was detached before the reply arrived.
                if (result.getCode() == 0 && result.getResult() != null && result.getResult()
                        .getRecords() != null && result.getResult().getRecords().size() > 0)
                {
                    App.getInstance().getGoodsManager().saveWishList(result
                            .getResult().getRecords().get(0));
                    if (getContext() != null)
                    {
                        Toast.makeText(getContext(), R.string.add_goods_to_wishlist, Toast
                                .LENGTH_SHORT).show();
                    }
                }
                else if (getActivity() != null)
                {
                    Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    private void swipePromotion()
    {
        // The index wraps before the pager moves. With 3 banners, calls show pages 0, 1 and 2; the
        // index then equals 3, resets to 0, and page 0 is shown again. The post-increment keeps
        // the index pointing at the next page.
        if (mCurrentPromotionIndex == mPhotoPromotionsAdapter.getCount())
        {
            mCurrentPromotionIndex = 0;
        }
        vPromotionsViewPager.setCurrentItem(mCurrentPromotionIndex++, true);
    }

    @Override
    public void showBigBanners(List<Promotion> promotions)
    {
        vLoadingBigBanners.setVisibility(View.GONE);
        mPhotoPromotionsAdapter.setItems(promotions);
        vCircleIndicator.setViewPager(vPromotionsViewPager);
        // The previous changer is removed before a new one is installed, so repeated calls leave a
        // single rotation loop. The first swipe runs at once via post, and later ones every DELAY
        // ms.
        mHandler.removeCallbacks(mPromotionsChanger);
        mPromotionsChanger = new Runnable() {
            @Override
            public void run()
            {
                swipePromotion();
                mHandler.postDelayed(mPromotionsChanger, DELAY);
            }
        };
        mHandler.post(mPromotionsChanger);
        vPromotionsViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A drag stops automatic rotation until the next showBigBanners call. Returning
                // false leaves the touch to the pager, so it still handles a manual swipe.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    mHandler.removeCallbacks(mPromotionsChanger);
                }
                return false;
            }
        });
    }

    @Override
    public void showMainBlock(List<Goods> popularOffers, List<Goods> newOffers)
    {
        // Hides both grid spinners and shows the bottom catalog button once both lists have
        // arrived.
        vLoadingPopular.setVisibility(View.GONE);

        vLoadingNew.setVisibility(View.GONE);
        vCatalogButton2.setVisibility(View.VISIBLE);

        mPopularCarouselAdapter.setItems(popularOffers);
        mNewCarouselAdapter.setItems(newOffers);
    }

    @Override
    public void showCallCenterNumber(CallCenterNumber callCenterNumber)
    {
        vPhoneView.setPhoneNumber(callCenterNumber);
        vPhoneView.setVisibility(View.VISIBLE);

        // The splash fragment is removed only once the call-center number arrives.
        removeFragmentByTag(SplashFragment.class.getSimpleName());
    }

    public void onEvent(ViewedGoodsRefreshEvent event)
    {
        refreshViewed();
    }

    private void refreshViewed()
    {
        final int maxItems = 20;
        // The viewed list is copied into a new ArrayList and capped at maxItems: 35 viewed goods
        // show the first 20, 7 show all 7, and none hides the whole section.
        List<Goods> viewed = new ArrayList<>(App.getInstance().getGoodsManager().getViewedGoodsList(null));
        if(viewed.size() > 0)
        {
            vLayoutViewed.setVisibility(View.VISIBLE);
            mViewedCarouselAdapter.setItems(viewed.subList(0, viewed.size() <= maxItems ? viewed.size() : maxItems));
        }
        else
            vLayoutViewed.setVisibility(View.GONE);
    }

    @Override
    public void onRetryRequest()
    {
        // A retry repeats the full presenter load.
        mPresenter.load();
    }

    @OnClick(R.id.b_show_promotions)
    void onPromotionClick()
    {
        App.ACTIVITY_MEDIATOR.showPromotionsActivity(getContext());
    }

    @OnClick(R.id.b_catalog)
    void onShowCatalogClick()
    {
        //analytics
        GtmManager.getInstance().sendOpenCatalogClick("head");
        // Both catalog buttons open the same screen through showCategory; only the analytics label
        // differs, "head" here and "bottom" for the second button.
        showCategory();
    }

    @OnClick(R.id.tv_viewed_all)
    void onViewedAllClick()
    {
        App.ACTIVITY_MEDIATOR.showViewedActivity(getContext());
    }

    @OnClick(R.id.b_catalog_2)
    void onShowCatalog2Click()
    {
        //analytics
        GtmManager.getInstance().sendOpenCatalogClick("bottom");
        showCategory();
    }

    private void showCategory()
    {
        Category category = new Category();
        category.setId(0);
        category.setMpath("");

        Bundle arguments = new Bundle();
        // The Category is passed serialized under its simple class name, the same key convention
        // that onActivityResult uses for WishList.
        arguments.putSerializable(Category.class.getSimpleName(), category);
        App.ACTIVITY_MEDIATOR.showCategory(getContext(), arguments);
    }
}
