/*
 * Shows the goods of one wishlist, with a bottom bar counting the buyable goods and summing their
 * prices, and buttons to buy everything and share the list. A list with id 0 is a local list: its
 * goods ids come from GoodsManager and their details from getOffersInfo. Any other id loads goods
 * from the server by list id. Either way, loadData refills the adapter and mirrors the ids into
 * the local store. Server deletes and moves answer through event-bus onEvent handlers, which
 * update the adapter, switch to the empty-state fragment when no items remain and recompute the
 * bottom bar. Data reloads on every onResume and on swipe refresh.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GoodsManager;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.dto.result.GetOffersByWishListIdResult;
import ua.com.eldera.shop.model.dto.result.GetOffersInfoResult;
import ua.com.eldera.shop.model.eventbus.ChooseWishListEvent;
import ua.com.eldera.shop.model.eventbus.DeleteGoodsFromWishListEvent;
import ua.com.eldera.shop.model.eventbus.MoveWishListGoodsEvent;
import ua.com.eldera.shop.ui.adapter.WishListAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.wishlist.WishListEmptyFragment;
import ua.com.eldera.shop.utils.Callback;

public class WishListFragmentNew extends BaseFragmentNew {

    /**
     * Request code for the new-wishlist screen opened when the user moves goods to a list that
     * does not exist yet.
     */
    private static final int REQUEST_CODE_CREATE_WISHLIST = 69;

    @BindView(R.id.rv_wishlist_goods)
    RecyclerView vRecyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout vSwipeRefreshLayout;
    @BindView(R.id.fragment_container_wishlist_goods)
    FrameLayout vFragmentContainer;
    @BindView(R.id.tv_count)
    TextView vCount;
    @BindView(R.id.tv_cost)
    TextView vSum;
    @BindView(R.id.iv_basket)
    ImageView vBasket;
    @BindView(R.id.fl_share)
    FrameLayout vShare;

    private WishList mWishList;
    private WishListAdapter mAdapter;

    public static WishListFragmentNew newInstance(WishList wishList) {
        WishListFragmentNew fragment = new WishListFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WishList.class.getSimpleName(), wishList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWishList = (WishList) getArguments().getSerializable(WishList.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wishlist, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // A stored layout type of 2 gives a two-column grid; any other value gives a vertical
        // list. The same value is handed to the adapter.
        int mGoodsViewType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();

        vRecyclerView.setLayoutManager(mGoodsViewType == 2 ? new GridLayoutManager(getContext(), 2) : new LinearLayoutManager(getContext()));
        vRecyclerView.setHasFixedSize(true);
        // The adapter is built only once, so its items survive when the view is recreated.
        if (mAdapter == null) {
            mAdapter = new WishListAdapter(mGoodsViewType, new WishListAdapter.OnClickListener() {
                @Override
                public void onMoveClick(Goods goods) {
                    // The choice made in the dialog comes back as a ChooseWishListEvent.
                    App.DIALOG_MEDIATOR.showChooseWishListDialog(getFragmentManager(), goods, mWishList.getId());
                }

                @Override
                public void onDeleteClick(Goods goods) {
                    // A logged-in user's delete goes to the server, and the item is removed in
                    // DeleteGoodsFromWishListEvent. Otherwise it is removed at once from local
                    // list 0 and from the screen.
                    if (App.DATA_MANAGER.isUserLogged()) {
                        showLoader(getString(R.string.data_sending));
                        App.API_MANAGER.deleteOffersFromWishList(mWishList.getId(), goods);
                    } else {
                        App.getInstance().getGoodsManager().deleteOfferFromWishList(0, goods.getId());
                        mAdapter.removeItem(goods.getId());
                        if (mAdapter.getItemCount() == 0) {
                            replaceFragment(WishListEmptyFragment.newInstance());
                        }
                        refreshBottomBar();
                    }
                    // The tag event is sent for both the server and the local delete.
                    App.getInstance().getTagManager().sendEventWishListRemoveClick(goods);
                }

                @Override
                public void onToBasketClick() {
                    // Called by the adapter after a basket change, so the totals and basket icon
                    // follow the cart.
                    refreshBottomBar();
                }
            });
        }
        vRecyclerView.setAdapter(mAdapter);

        vSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the load path without showing the loader; the callbacks stop the
                // spinner.
                getOffersByWishListId();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every branch of getOffersByWishListId, and loadData, hides this loader again.
        showLoader(getString(R.string.loading));
        getOffersByWishListId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_WISHLIST) {
            if (resultCode == Activity.RESULT_OK) {
                // -1 is used if the extra is missing. The goods ids are the ones passed when
                // creation started, and they are moved from this list to the new one. The reply
                // arrives as MoveWishListGoodsEvent.
                Integer wishListId = data.getIntExtra("wishlist_id", -1);
                List<Integer> goodsIds = data.getIntegerArrayListExtra("goods_ids");
                App.API_MANAGER.moveWishListGoods(mWishList.getId(), wishListId, goodsIds);
            }
        }
    }

    public void getOffersByWishListId() {
        // Id 0 is the local list kept in GoodsManager rather than on the server.
        if (mWishList.getId() == 0) {
            List<Integer> goodsIds = App.getInstance().getGoodsManager().getWishListGoodsIds(mWishList.getId());

            // An empty local list switches straight to the empty-state fragment without a request.
            if (goodsIds.size() > 0) {
                // Downloading goods_ids saved in local DB
                App.API_MANAGER.getOffersInfo(new Callback<GetOffersInfoResult>() {
                    @Override
                    public void callback(GetOffersInfoResult result) {
                        if (result.getCode() == 0 && result.getResult() != null &&
                                ((BaseListResult) result.getResult()).getRecords() != null) {
                            loadData(((BaseListResult) result.getResult()).getRecords());
                        } else {
                            if (vSwipeRefreshLayout != null) {
                                vSwipeRefreshLayout.setRefreshing(false);
                            }
                            showLoader(false);
                        }
                    }
                }, goodsIds);
            } else {
                replaceFragment(WishListEmptyFragment.newInstance());
                vSwipeRefreshLayout.setRefreshing(false);
                showLoader(false);
            }
        } else {
            // Loading goods inside wishlist, from API
            App.API_MANAGER.getOffersByWishListId(mWishList.getId(), new Callback<GetOffersByWishListIdResult>() {
                @Override
                public void callback(GetOffersByWishListIdResult result) {
                    if (result.getCode() == 0 && result.getResult() != null &&
                            ((BaseListResult) result.getResult()).getRecords() != null) {
                        // The local copy of this list is cleared before loadData re-adds the
                        // server ids, so the local store matches the server.
                        App.getInstance().getGoodsManager().deleteWishListGoods(mWishList.getId());
                        loadData(((BaseListResult) result.getResult()).getRecords());
                    } else {
                        if (vSwipeRefreshLayout != null) {
                            vSwipeRefreshLayout.setRefreshing(false);
                        }
                        showLoader(false);
                    }
                }
            });
        }
    }

    private void loadData(List<? extends Goods> records) {
        // The adapter is cleared first, so a refresh replaces the items instead of appending to
        // them.
        mAdapter.clear();
        for (Goods goods : records) {
            mAdapter.addItem(goods);
            App.getInstance().getGoodsManager().addOfferToWishList(mWishList.getId(), goods.getId());
        }
        // An empty result still falls through to stop the spinner, hide the loader and reset the
        // bottom bar to zero.
        if (records.size() == 0) {
            replaceFragment(WishListEmptyFragment.newInstance());
        }
        if (vSwipeRefreshLayout != null) {
            vSwipeRefreshLayout.setRefreshing(false);
        }
        showLoader(false);
        refreshBottomBar();
    }

    /**
     * The item leaves the adapter only when the server reports code 0; otherwise the item stays
     * and a retry message is shown.
     */
    public void onEvent(DeleteGoodsFromWishListEvent event) {
        showLoader(false);
        if (event.result.getCode() == 0) {
            mAdapter.removeItem(event.goods.getId());
            if (mAdapter.getItemCount() == 0) {
                replaceFragment(WishListEmptyFragment.newInstance());
            }
        } else {
            Toast.makeText(getActivity(), R.string.complaint_review_try_later, Toast.LENGTH_LONG).show();
        }
        refreshBottomBar();
    }

    /**
     * Handles the wishlist chosen in the move dialog.
     */
    public void onEvent(ChooseWishListEvent event) {
        // Id -1 is the create-new-list choice. It opens the creation screen with this one goods
        // id, and the result is handled in onActivityResult.
        if (event.wishlist.getId() == -1) {
            // Call to activity for creating new wishlist
            App.ACTIVITY_MEDIATOR.showNewWishListActivityForResult(this, new WishList(), Arrays.asList(event.goods.getId()), REQUEST_CODE_CREATE_WISHLIST);
        } else {
            // Move selected offers to chosen wishlist
            showLoader(getString(R.string.loading));
            // The reply comes back as MoveWishListGoodsEvent.
            App.API_MANAGER.moveWishListGoods(mWishList.getId(), event.wishlist.getId(), Arrays.asList(event.goods.getId()));

        }
    }

    public void onEvent(MoveWishListGoodsEvent event) {
        showLoader(false);
        // Success is judged by the code of the delete from this list, and every moved id is then
        // removed from the adapter.
        if (event.deleteOffersFromWishlistResult.getCode() == 0) {
            for (int goodsId : event.goodsIds) {
                mAdapter.removeItem(goodsId);
            }
            if (mAdapter.getItemCount() == 0) {
                replaceFragment(WishListEmptyFragment.newInstance());
            }
        } else {
            Toast.makeText(getActivity(), R.string.complaint_review_try_later, Toast.LENGTH_LONG).show();
        }
        refreshBottomBar();
    }

    /**
     * The fragment shown in the goods container is swapped, and nothing happens when the container
     * view is not bound.
     */
    private void replaceFragment(Fragment fragment) {
        if (vFragmentContainer != null && fragment != null) {
            getFragmentManager().beginTransaction().replace(vFragmentContainer.getId(), fragment).commit();
        }
    }

    /**
     * Only offers passing isBuyAvailable add to cost and count, but the currency comes from the
     * last item whatever its availability, and stays empty for an empty list. Example: buyable
     * offers priced 1200 and 350 give count 2 and cost 1550, shown with French digit grouping as
     * "1 550" followed by the currency.
     */
    private void refreshBottomBar() {
        int cost = 0;
        int count = 0;
        String currency = "";
        for (Goods offer : mAdapter.getItems()) {
            if (GoodsManager.isBuyAvailable(offer)) {
                cost += offer.getPrice();
                count++;
            }
            currency = offer.getCurrency();
        }

        // The views are checked because this also runs from callbacks that can arrive when the
        // views are not bound.
        if (vCount != null && vSum != null && vBasket != null && vShare != null) {
            vCount.setText(String.valueOf(count));
            vSum.setText(String.format(Locale.FRANCE, "%,d %s", cost, currency));
            // The full-basket icon shows when no buyable offer is missing from the cart, which
            // includes an empty list.
            vBasket.setImageResource(isAllGoodsInBasket() ? R.drawable.ic_basket : R.drawable.ic_basket_empty);
            vShare.setVisibility(App.DATA_MANAGER.isUserLogged() ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.fl_basket)
    void onBasketClick() {
        // Opens the basket once everything buyable is in the cart; otherwise adds the missing
        // goods.
        if (isAllGoodsInBasket()) {
            App.ACTIVITY_MEDIATOR.showBasketActivity(getActivity());
        } else {
            addAllGoodsToBasket();
        }
    }

    @OnClick(R.id.fl_share)
    void onShareClick() {
        App.ACTIVITY_MEDIATOR.shareHref(getActivity(), mWishList.getHref());
    }

    /**
     * Offers that are not buyable are ignored, so a list with only unavailable goods also counts
     * as all in the basket.
     */
    private boolean isAllGoodsInBasket() {
        boolean isAllGoodsInBasket = true;
        for (Goods offer : mAdapter.getItems()) {
            if (GoodsManager.isBuyAvailable(offer) && !App.getInstance().getGoodsManager().isCartContainsOffer(offer.getId())) {
                isAllGoodsInBasket = false;
            }
        }
        return isAllGoodsInBasket;
    }

    private void addAllGoodsToBasket() {
        int count = 0;
        // Only buyable offers not already in the cart are added, and count records how many were
        // added to choose the toast text.
        for (Goods offer : mAdapter.getItems()) {
            if (GoodsManager.isBuyAvailable(offer) && !App.getInstance().getGoodsManager().isCartContainsOffer(offer.getId())) {
                App.getInstance().getGoodsManager().addGoodsToCart(offer);
                count++;
            }
        }
        // All rows are redrawn so each item shows its new cart state.
        mAdapter.notifyDataSetChanged();
        refreshBottomBar();
        Toast.makeText(getActivity(), count > 0 ? R.string.add_all_goods_to_cart : R.string.add_goods_to_cart, Toast.LENGTH_SHORT).show();
        App.getInstance().getTagManager().sendEventWishListBuyAllClick();
    }
}
