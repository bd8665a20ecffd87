/*
 * Shows one product's photo and title above an endlessly scrolling list of similar offers. The
 * list uses a plain or two-column grid layout, chosen from a saved preference. Pages are requested
 * through API_MANAGER by start offset and arrive as a SimilarsByOfferEvent; the handler removes
 * the null loading row and appends the page. A scroll listener, added in onResume and cleared in
 * onPause, asks for the next page and adds a null row as a loading marker. The adapter and
 * mIsDataLoaded survive view recreation. A wish-list addition updates the local goods manager,
 * then the server, and a new list first goes through the wish-list editor.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.SimilarsByOfferEvent;
import ua.com.eldera.shop.ui.adapter.OffersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.interfaces.EndlessScrollListener;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Callback;

public class GoodsSimilarsFragment extends BaseFragmentNew {
    @BindView(R.id.iv_photo)
    LoadableImageView vPhoto;
    @BindView(R.id.tv_title)
    TextView vTitle;
    @BindView(R.id.rv_similar_goods)
    RecyclerView vListOffers;

    /**
     * Identifies the wish-list editor's result in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 63;

    private ExtendedGoods mGoods;
    private OffersAdapter mAdapter;
    /**
     * Typed as LinearLayoutManager because GridLayoutManager extends it, so the scroll listener
     * and the visible-position lookups work for either layout.
     */
    private LinearLayoutManager mLayoutManager;
    private boolean mIsDataLoaded;
    /**
     * Offer picked before launching the wish-list editor, held until onActivityResult supplies the
     * new list.
     */
    private int mOfferIdToAddInWishList;

    public static GoodsSimilarsFragment newInstance(ExtendedGoods goods) {
        GoodsSimilarsFragment goodsSimilarsFragment = new GoodsSimilarsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtendedGoods.class.getSimpleName(), goods);
        goodsSimilarsFragment.setArguments(bundle);
        return goodsSimilarsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoods = (ExtendedGoods) getArguments().getSerializable(ExtendedGoods.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_similar_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vPhoto.loadResizeImage(mGoods.getImage());
        vTitle.setText(mGoods.getTitle());

        int viewLayoutType = App.getInstance().getPreferenceManager().restoreGoodsLayoutViewType();

        // layout type 2 is the grid view with two columns
        if (viewLayoutType == 2) {
            mLayoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            mLayoutManager = new LinearLayoutManager(getContext());
        }

        // Kept across view recreation so loaded pages survive; setOffersLayoutViewType runs only
        // when the adapter is first built.
        if (mAdapter == null) {
            mAdapter = new OffersAdapter(new OffersAdapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int wishListId, int offerId) {
                    // An id of 0 changes only local state, with no server call.
                    if (wishListId == 0) {
                        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
                    } else if (wishListId == -1) {
                        mOfferIdToAddInWishList = offerId;
                        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(GoodsSimilarsFragment.this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
                    } else {
                        GoodsSimilarsFragment.this.addOfferToWishList(wishListId, offerId);
                    }
                }
            });
            // Passes the same preference value to the adapter so its rows match the layout manager
            // chosen above.
            mAdapter.setOffersLayoutViewType(viewLayoutType);
        }

        vListOffers.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that adapter changes do not resize the list view itself, so it can
        // skip full layout passes.
        vListOffers.setHasFixedSize(true);
        vListOffers.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mIsDataLoaded) {
            // A true result means a null loading row was still present: a page had been requested
            // but its event had not yet been handled. That page is requested again from the
            // current count. Example: 20 goods plus the null row leave a count of 20 after
            // removal; a new null row is added and the request asks for items from 20.
            if (mAdapter.removeItem(null)) {
                int offset = mAdapter.getItemCount();
                mAdapter.addItem(null);
                getSimilarByOffer(offset);
            }

            // Rebinds only the rows currently on screen instead of the whole data set.
            mAdapter.notifyVisibleItemsChanged(
                    mLayoutManager.findFirstVisibleItemPosition(),
                    mLayoutManager.findLastVisibleItemPosition());
        } else {
            showLoading(R.string.loading);
            // The first load starts at offset 0 behind the loading indicator.
            getSimilarByOffer(0);
        }

        // Added on every resume; the matching clear in onPause keeps listeners from piling up.
        setListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK) {
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (vListOffers != null) {
            vListOffers.clearOnScrollListeners();
        }
    }

    private void getSimilarByOffer(int start) {
        App.API_MANAGER.getSimilarsByOffer(mGoods.getId(), start);
    }

    /* Event Bus */

    public void onEvent(SimilarsByOfferEvent event) {
        // Removing the sticky copy stops this page from being delivered again to a later sticky
        // subscriber, which would append duplicate rows.
        EventBus.getDefault().removeStickyEvent(event);
        // Drops the null loading row before the page is appended, so the row never sits between
        // pages.
        mAdapter.removeItem(null);

        for (Goods goods : event.result.getResult().getRecords()) {
            mAdapter.addItem(goods);
        }

        showLoading(false);
        // Set after any page, so later resumes continue paging instead of restarting at 0.
        mIsDataLoaded = true;
    }

    private void setListeners() {
        vListOffers.addOnScrollListener(new EndlessScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int offset) {
                // The offset comes from EndlessScrollListener; the null row added next shows a
                // loading item at the end until onEvent removes it.
                getSimilarByOffer(offset);
                mAdapter.addItem(null);
            }
        });
    }

    private void addOfferToWishList(final int wishListId, final int offerId) {
        // Local state changes first; the server call follows, and only a failed reply shows a
        // toast.
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);

        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult baseResult) {
                // Code 0 plus at least one record counts as success; the first record is saved as
                // the updated wish list.
                if (baseResult.getCode() == 0
                        && baseResult.getResult() != null
                        && baseResult.getResult().getRecords() != null
                        && baseResult.getResult().getRecords().size() > 0) {
                    App.getInstance().getGoodsManager().saveWishList(baseResult.getResult().getRecords().get(0));
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
