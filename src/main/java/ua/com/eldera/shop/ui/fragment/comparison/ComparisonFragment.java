/*
 * Shows a side-by-side comparison of goods. onResume requests the content through the API manager,
 * and the GetComparisonContentEvent handler builds an ordered map from goods to characteristics,
 * computes the column width and fills the layout. fillScrollView creates a horizontal head list, a
 * seller row and one row per distinct characteristic title, and collects them all in mRecycles. A
 * gesture on the overlay or the scroll view then scrolls or flings every row together and nudges
 * them toward column boundaries. App bar offsets drive the head animation, and head actions add to
 * cart, add to a wish list or delete a column.
 */
package ua.com.eldera.shop.ui.fragment.comparison;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.GetComparisonContentEvent;
import ua.com.eldera.shop.ui.adapter.ComparisonCharAdapter;
import ua.com.eldera.shop.ui.adapter.ComparisonHeadAdapter;
import ua.com.eldera.shop.ui.adapter.ComparisonSellerAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.view.FlingRecyclerView;
import ua.com.eldera.shop.ui.widget.WrapContentLinearLayoutManager;
import ua.com.eldera.shop.utils.Callback;
import ua.com.eldera.shop.utils.Utils;

/**
 * Fragment with information about selected for comparison items
 */
public class ComparisonFragment extends BaseFragmentNew {

    /**
     * Matches the create-wish-list activity result in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 0x43;

    @BindView(R.id.ll_layout)
    LinearLayout vLayout;
    @BindView(R.id.ns_scroll)
    NestedScrollView vNestedScrollView;
    @BindView(R.id.rv_compare_head)
    FlingRecyclerView vHeadRecyclerView;
    @BindView(R.id.overlay_view)
    FrameLayout vOverlayLayout;
    @BindView(R.id.collapsing_compare)
    CollapsingToolbarLayout vCollapsingCompare;
    @BindView(R.id.app_bar_compare)
    AppBarLayout vAppBarCompare;

    /**
     * Set after the content event has been processed, so later resumes rebuild from mInfoMap
     * instead of requesting again.
     */
    private boolean mIsDataLoaded;
    /**
     * True while a finger is down or moving on the scroll view; it stops the scroll-change
     * listener from auto-expanding the app bar during a drag.
     */
    private boolean mScrollViewFocused;
    /**
     * A new instance is added in each fillScrollView and removed in onPause, so the head never
     * keeps stale listeners.
     */
    private ScrollListener mScrollListener;
    private List<Integer> mComparisonGoodsIds;
    private ComparisonHeadAdapter mHeadAdapter;
    /**
     * Insertion order follows mComparisonGoodsIds, which fixes the column order of every row.
     */
    private LinkedHashMap<Goods, List<Characteristic>> mInfoMap;
    /**
     * True when the last offset change moved the app bar toward expanded; release handlers pass it
     * to setExpanded so the bar settles in the direction it was moving.
     */
    private boolean mCollapse;
    private int mPrevCollapseOffset;
    private AppBarLayout.OnOffsetChangedListener mOffsetListener;
    private int mMinHeight;
    private static final int DIRECTION_HORIZONTAL = -1;
    private static final int DIRECTION_VERTICAL = 1;
    /**
     * 0 means undecided; the first scroll or fling of a gesture sets it, and the scroll view's
     * up/cancel handling resets it.
     */
    private int mDirection;
    /**
     * Set by calculateColumnWidth; passed to every adapter and used as the snapping step together
     * with mColumnMargin.
     */
    private int mColumnWidth;
    /**
     * Every horizontal row, head first, that must stay scrolled in step.
     */
    private List<FlingRecyclerView> mRecycles;
    /**
     * Set by a horizontal fling so the release handlers skip the column snap.
     */
    private boolean mWasFling;
    private List<Goods> mCompareGoods;
    /**
     * Remembered on a wish click so the offer can be added after the choose dialog or the create
     * activity answers.
     */
    private int mOfferIdToAddInWishList;
    private int mColumnMargin;

    /**
     * Copies the ids into an ArrayList so they can be stored as Serializable under the class's
     * simple name, the same key onCreate reads back.
     */
    public static ComparisonFragment getInstance(List<Integer> comparisonGoodsIds) {
        ComparisonFragment comparisonFragment = new ComparisonFragment();
        Bundle args = new Bundle();
        args.putSerializable(ComparisonFragment.class.getSimpleName(), new ArrayList<>(comparisonGoodsIds));
        comparisonFragment.setArguments(args);

        return comparisonFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mComparisonGoodsIds = getArguments().getIntegerArrayList(ComparisonFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comparison, container, false);
    }

    /**
     * Loading is shown in both branches: cached data is laid out again directly, otherwise the
     * request's answer arrives later as GetComparisonContentEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsDataLoaded) {
            showLoading(R.string.loading);
            fillScrollView();
        } else {
            showLoading(R.string.loading);
            App.API_MANAGER.getComparisonContent(mComparisonGoodsIds);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        vHeadRecyclerView.removeOnScrollListener(mScrollListener);
    }

    /**
     * Rebuilds every row from mInfoMap and needs mColumnWidth to be set first; it runs on each
     * content event and on each resume after loading.
     */
    private void fillScrollView() {
        mMinHeight = getResources().getDimensionPixelOffset(R.dimen.comparison_head_min_height);
        vCollapsingCompare.setMinimumHeight(mMinHeight);
        // Clearing first keeps repeated rebuilds from stacking duplicate rows.
        vLayout.removeAllViews();
        ArrayList<Goods> goodsList = new ArrayList<>(mInfoMap.keySet());
        ArrayList<Characteristic> charsList = new ArrayList<>();
        mRecycles = new ArrayList<>();

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        vHeadRecyclerView.setLayoutManager(layoutManager);

        ComparisonHeadAdapter.OnClickListener menuClickListener = new ComparisonHeadAdapter.OnClickListener() {
            @Override
            public void onToCartClick(Goods offer) {
                App.getInstance().getGoodsManager().addGoodsToCart(offer);
            }

            @Override
            public void onWishClick(Goods offer) {
                // A logged-in user picks a list in a dialog whose choice returns as
                // ChooseWishListEvent; otherwise the offer goes to list id 0 through the goods
                // manager only.
                if (App.DATA_MANAGER.isUserLogged()) {
                    mOfferIdToAddInWishList = offer.getId();
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager());
                } else {
                    App.getInstance().getGoodsManager().addOfferToWishList(0, offer.getId());
                }
            }

            @Override
            public void onDeleteClick(Goods offer, int position) {
                // Every row adapter is cast to OnDeleteItem, so each must implement it; columns
                // are removed only while more than one remains.
                if (vHeadRecyclerView.getAdapter().getItemCount() > 1) {
                    for (FlingRecyclerView recycle : mRecycles) {
                        ((OnDeleteItem) recycle.getAdapter()).onDeleteItem(position);
                    }
                }
                // Keeping the map and the id list in step means a rebuild on a later resume leaves
                // the deleted goods out.
                mInfoMap.remove(offer);
                // Removing by the index found here avoids List.remove(int) treating the id value
                // as a position.
                int indexInIdsList = mComparisonGoodsIds.indexOf(offer.getId());
                if (indexInIdsList > -1) {
                    mComparisonGoodsIds.remove(indexInIdsList);
                }
                App.getInstance().getGoodsManager().removeItemFromComparison(offer);
                // Fewer than two remaining columns close the screen.
                checkComparisonItemCount();
            }
        };

        mHeadAdapter = new ComparisonHeadAdapter(vHeadRecyclerView, new ArrayList<>(goodsList), menuClickListener, mColumnWidth, mMinHeight);
        mScrollListener = new ScrollListener();
        vHeadRecyclerView.addOnScrollListener(mScrollListener);
        vHeadRecyclerView.setAdapter(mHeadAdapter);
        // The head goes into mRecycles so horizontal gestures move it with the other rows.
        mRecycles.add(vHeadRecyclerView);

        TextView titleSellerView = (TextView) View.inflate(getContext(), R.layout.item_comparison_char_title, null);
        // Title rows span the full screen width rather than one column.
        titleSellerView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        titleSellerView.setText(R.string.goods_seller);

        vLayout.addView(titleSellerView);
        FlingRecyclerView sellerRecycler = (FlingRecyclerView) View.inflate(getContext(), R.layout.item_comparison, null);
        WrapContentLinearLayoutManager sellerManager = new WrapContentLinearLayoutManager(getContext());
        sellerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sellerRecycler.setLayoutManager(sellerManager);
        ComparisonSellerAdapter comparisonSellerAdapter = new ComparisonSellerAdapter(new ArrayList<>(goodsList), mColumnWidth);
        sellerRecycler.setAdapter(comparisonSellerAdapter);
        vLayout.addView(sellerRecycler);
        mRecycles.add(sellerRecycler);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) vAppBarCompare.getLayoutParams();
        // Replaces the app bar behavior so releasing a touch on the bar snaps it open or closed.
        params.setBehavior(new HeadBehavior());
        // The previous listener is dropped before a new one is made, so rebuilds keep exactly one.
        vAppBarCompare.removeOnOffsetChangedListener(mOffsetListener);
        mOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset != mPrevCollapseOffset) {
                    // Fraction collapsed: offset -150 with a range of 300 gives 0.5; the second
                    // value also counts mMinHeight plus 16, e.g. 150 / (300 + 100 + 16) ≈ 0.36.
                    float percentage = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                    float percentageAbsolute = (float) Math.abs(verticalOffset) / (appBarLayout.getTotalScrollRange() + mMinHeight + 16);

                    // Values above 1 are logged to Crashlytics when Fabric is initialized, then
                    // clamped to 1 for the animation.
                    if (percentage > 1) {
                        if (Fabric.isInitialized()) {
                            Crashlytics.setInt("verticalOffset", verticalOffset);
                            Crashlytics.setInt("TotalScrollRange", appBarLayout.getTotalScrollRange());
                            Crashlytics.log("Bad percentage  is " + percentage);
                        }
                        percentage = 1;
                    }
                    // The second progress drops to 0 once percentageAbsolute reaches 1.
                    mHeadAdapter.setAnimationProgress(percentage, (1 - percentageAbsolute) > 0 ? percentageAbsolute : 0);
                    // Offsets are 0 when expanded and negative when collapsed, so a rise of more
                    // than one pixel (or a return to 0) counts as expanding.
                    mCollapse = mPrevCollapseOffset < (verticalOffset == 0 ? 0 : verticalOffset - 1);
                    mPrevCollapseOffset = verticalOffset;
                }
            }
        };
        vAppBarCompare.addOnOffsetChangedListener(mOffsetListener);
        // Merges the characteristic titles of all goods into one list without duplicates,
        // inserting a new title at its position in that goods' own list, clamped to the end. With
        // [A,B] then [A,C,B], C is inserted at 1, giving [A,C,B].
        for (Map.Entry<Goods, List<Characteristic>> entry : mInfoMap.entrySet()) {
            int position = 0;
            for (Characteristic characteristic : entry.getValue()) {
                boolean isContain = false;
                for (Characteristic charc : charsList) {
                    if (characteristic.getTitle().equals(charc.getTitle())) {
                        isContain = true;
                    }
                }
                if (!isContain) {
                    if (position > charsList.size()) {
                        position = charsList.size();
                    }
                    charsList.add(position, characteristic);
                }
                position++;
            }
        }
        // Shared by the overlay and the scroll view. The touch listeners invert its result:
        // returning false (horizontal) makes the view consume the event, while true (vertical)
        // lets the NestedScrollView scroll normally.
        GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean consumed = true;
                if (mDirection == 0) {
                    // The axis with the larger distance on the first scroll event decides the
                    // whole gesture.
                    mDirection = Math.abs(distanceX) > Math.abs(distanceY) ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL;
                }
                switch (mDirection) {
                    case DIRECTION_HORIZONTAL:

                        // Smooth scrolling is turned off while moving horizontally and turned back
                        // on for vertical gestures.
                        if (vNestedScrollView.isSmoothScrollingEnabled()) {
                            vNestedScrollView.setSmoothScrollingEnabled(false);
                        }
                        // Rows move only when the horizontal distance exceeds half the vertical
                        // one, filtering diagonal jitter.
                        if (Math.abs(distanceX) > Math.abs(distanceY / 2f)) {
                            for (FlingRecyclerView recycle : mRecycles) {
                                recycle.scrollBy((int) distanceX, 0);
                            }
                        }
                        consumed = false;
                        break;
                    case DIRECTION_VERTICAL:
                        if (!vNestedScrollView.isSmoothScrollingEnabled()) {
                            vNestedScrollView.setSmoothScrollingEnabled(true);
                        }
                        break;
                }
                return consumed;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean consumed = true;
                if (mDirection == 0) {
                    // The horizontal velocity must be more than twice the vertical one to count as
                    // a sideways fling.
                    mDirection = Math.abs(velocityX / 2f) > Math.abs(velocityY) ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL;
                }
                switch (mDirection) {
                    case DIRECTION_HORIZONTAL:
                        mWasFling = true;
                        for (FlingRecyclerView recycle : mRecycles) {
                            // Negated because finger velocity and content scroll run in opposite
                            // directions.
                            recycle.fling(-(int) velocityX, 0);
                        }
                        consumed = false;
                        break;
                    default:
                        break;
                }

                return consumed;
            }
        };

        final GestureDetectorCompat compat = new GestureDetectorCompat(vOverlayLayout.getContext(), gestureListener);
        vOverlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // After a horizontal drag without a fling, the rows are nudged toward a
                        // column boundary. With a step of 500 and offset 1200, the remainder 200
                        // gives direction 50 and fling(-50) back toward the start. Offset 1400
                        // gives remainder 400, direction -150 and fling(150) forward.
                        if (mDirection == DIRECTION_HORIZONTAL && !mWasFling) {
                            int offsetX = vHeadRecyclerView.computeHorizontalScrollOffset();
                            int offsetRemains = offsetX % (mColumnWidth - mColumnMargin);
                            if (offsetRemains != 0) {
                                int direction = ((mColumnWidth - mColumnMargin) / 2) - offsetRemains;
                                for (FlingRecyclerView recycle : mRecycles) {
                                    recycle.fling(-direction, 0);
                                }
                            }
                        }
                        break;
                }
                // An event the detector did not handle is consumed by this view.
                if (!compat.onTouchEvent(event)) {
                    consumed = true;
                }
                return consumed;
            }
        });

        vNestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                // The detector sees every event before focus tracking and release handling.
                if (!compat.onTouchEvent(event)) {
                    res = true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mScrollViewFocused = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mScrollViewFocused = false;
                        if (mDirection == DIRECTION_VERTICAL) {
                            // Posted so the app bar settles after the scroll view has finished
                            // handling the release.
                            vAppBarCompare.post(new Runnable() {
                                @Override
                                public void run() {
                                    vAppBarCompare.setExpanded(mCollapse, true);
                                }
                            });
                        }

                        if (mDirection == DIRECTION_HORIZONTAL && !mWasFling) {
                            int offsetX = vHeadRecyclerView.computeHorizontalScrollOffset();
                            int offsetRemains = offsetX % (mColumnWidth - mColumnMargin);
                            if (offsetRemains != 0) {
                                int direction = ((mColumnWidth - mColumnMargin) / 2) - offsetRemains;
                                for (FlingRecyclerView recycle : mRecycles) {
                                    recycle.fling(-direction, 0);
                                }
                            }
                        }
                        // Per-gesture state is cleared here, so the next gesture decides its
                        // direction afresh.
                        mWasFling = false;
                        mDirection = 0;
                        break;
                }
                return res;
            }
        });

        vNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reaching the top by momentum rather than by a held finger expands the app bar.
                if (scrollY == 0 && oldScrollY > 0 && !mScrollViewFocused) {
                    vAppBarCompare.setExpanded(true, true);
                }
            }
        });

        // One title and one row per merged characteristic. Values follow the goods column order,
        // with "-" where a goods lacks that title; the last matching entry wins.
        for (final Characteristic charItem : charsList) {
            TextView titleView = (TextView) View.inflate(getContext(), R.layout.item_comparison_char_title, null);
            titleView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            titleView.setText(Utils.fromHtml(charItem.getTitle()));
            vLayout.addView(titleView);
            ArrayList<String> chars = new ArrayList<>();
            for (Goods goods : goodsList) {
                int index = -1;
                for (final Characteristic characteristic : mInfoMap.get(goods)) {
                    if (charItem.getTitle().equals(characteristic.getTitle())) {
                        index = mInfoMap.get(goods).indexOf(characteristic);
                    }
                }
                if (index > -1) {
                    chars.add(mInfoMap.get(goods).get(index).getValue());
                } else {
                    chars.add("-");
                }
            }
            FlingRecyclerView charView = (FlingRecyclerView) View.inflate(getContext(), R.layout.item_comparison, null);
            WrapContentLinearLayoutManager charLayoutManager = new WrapContentLinearLayoutManager(getContext());
            charLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            charView.setLayoutManager(charLayoutManager);
            ComparisonCharAdapter comparisonCharAdapter = new ComparisonCharAdapter(mColumnWidth);
            comparisonCharAdapter.setData(chars);
            charView.setAdapter(comparisonCharAdapter);
            vLayout.addView(charView);
            mRecycles.add(charView);
        }
        // Hides the loading indicator shown in onResume once all rows are built.
        showLoading(false);
    }

    /**
     * On a 1080-pixel screen, two goods give columns of 540 with no margin; any other count gives
     * a margin of 36, a width of 504 and a snap step of 468.
     */
    private void calculateColumnWidth() {
        if (mInfoMap.size() == 2) {
            mColumnWidth = Utils.getScreenWidth() / 2;
            mColumnMargin = 0;
        } else {
            mColumnMargin = Utils.getScreenWidth() / 30;
            mColumnWidth = (Utils.getScreenWidth() / 2) - mColumnMargin;
        }
    }

    /**
     * Below two columns the activity finishes; at exactly two the width and margin are recomputed
     * for the two-column layout.
     */
    private void checkComparisonItemCount() {
        if (vHeadRecyclerView.getAdapter().getItemCount() < 2) {
            getActivity().finish();
        } else if (vHeadRecyclerView.getAdapter().getItemCount() == 2) {
            calculateColumnWidth();
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(GetComparisonContentEvent event) {
        mInfoMap = new LinkedHashMap<>();
        mCompareGoods = new ArrayList<>();
        for (Integer comparisonGoodsId : mComparisonGoodsIds) {
            Goods goods = new Goods();
            goods.setId(comparisonGoodsId);
            int index = event.getOffersInfoResult.getResult().getRecords().indexOf(goods);
            if (index < 0) {
                continue;
            }
            Goods puttingGoods = event.getOffersInfoResult.getResult().getRecords().get(index);
            mCompareGoods.add(puttingGoods);
            mInfoMap.put(puttingGoods, event.characteristicsByOfferResults.get(comparisonGoodsId).getResult().getRecords());
        }
        calculateColumnWidth();
        fillScrollView();
        mIsDataLoaded = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(ChooseWishListEvent event) {
        // Id -1 means the user chose to create a new list; its result returns through
        // onActivityResult.
        if (event.wishList.getId() == -1) {
            App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
        } else {
            addOfferToWishList(event.wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful create-wish-list result adds the remembered offer to the new list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CREATE_WISH_LIST) {
                WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
                addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
            }
        }
    }

    private void addOfferToWishList(int wishListId, int offerId) {
        // The goods manager is updated before the request. Success needs code 0 and at least one
        // record: the head is redrawn and the first returned list is saved. Otherwise a toast
        // shows if the fragment is still attached.
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult result) {
                if (result.getCode() == 0 && result.getResult() != null && result.getResult().getRecords() != null && result.getResult().getRecords().size() > 0) {
                    mHeadAdapter.notifyDataSetChanged();
                    App.getInstance().getGoodsManager().saveWishList(result.getResult().getRecords().get(0));
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Implemented by every row adapter so a deleted column can be removed from all rows at the
     * same position.
     */
    public interface OnDeleteItem {
        void onDeleteItem(int position);
    }

    /**
     * On a release over the app bar, the bar settles using mCollapse.
     */
    private class HeadBehavior extends AppBarLayout.Behavior {
        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                vAppBarCompare.setExpanded(mCollapse, true);
            }
            return super.onTouchEvent(parent, child, ev);
        }
    }

    /**
     * Attached only to the head. From DRAGGING until IDLE, including any fling in between, it
     * mirrors the head's movement to the other rows, skipping the source so it isn't scrolled
     * twice.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        boolean mScrollState;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mScrollState = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mScrollState = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (mScrollState) {
                for (FlingRecyclerView recycle : mRecycles) {
                    if (recycle != recyclerView) {
                        recycle.scrollBy(dx, dy);
                    }
                }
            }
        }
    }
}
