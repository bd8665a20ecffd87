/*
 * Shows one product's photo and title above a list of offers for it from other sellers, and lets
 * the user add any offer to a wish list. The product arrives as a serializable argument. The
 * offers are requested through API_MANAGER on the first resume and come back later as a
 * GetSellersOffersByOfferIdEvent, which appends them to the adapter. The adapter and mIsDataLoaded
 * outlive view recreation, so a returning view only redraws cached rows. Wish-list additions go to
 * the local goods manager and, for an existing list, to the server; choosing a new list first goes
 * through the wish-list editor.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.ExtendedGoods;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.WishList;
import ua.com.eldera.shop.model.dto.result.WishListsResult;
import ua.com.eldera.shop.model.eventbus.GetSellersOffersByOfferIdEvent;
import ua.com.eldera.shop.ui.adapter.GoodsOtherSellersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.utils.Callback;

public class GoodsOtherSellersFragment extends BaseFragmentNew {
    @BindView(R.id.iv_photo)
    LoadableImageView vPhoto;
    @BindView(R.id.tv_title)
    TextView vTitle;
    @BindView(R.id.rv_other_sellers_offers)
    RecyclerView vRecyclerView;

    /**
     * Marks results that come back from the wish-list editor in onActivityResult.
     */
    private static final int REQUEST_CODE_CREATE_WISH_LIST = 65;

    private GoodsOtherSellersAdapter mAdapter;
    private ExtendedGoods mGoods;
    private boolean mIsDataLoaded;
    /**
     * Offer chosen before the wish-list editor opens, kept until the editor's result arrives so it
     * can be added to the new list.
     */
    private int mOfferIdToAddInWishList;

    /**
     * The product is stored under ExtendedGoods' simple class name, the same key onCreate reads
     * back.
     */
    public static GoodsOtherSellersFragment newInstance(ExtendedGoods goods) {
        GoodsOtherSellersFragment fragment = new GoodsOtherSellersFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ExtendedGoods.class.getSimpleName(), goods);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGoods = (ExtendedGoods) getArguments().getSerializable(ExtendedGoods.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_sellers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vPhoto.loadResizeImage(mGoods.getImage());
        vTitle.setText(mGoods.getTitle());

        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Reused when the view is recreated, so rows already loaded stay in place and onResume can
        // skip the request.
        if (mAdapter == null) {
            mAdapter = new GoodsOtherSellersAdapter(mGoods, new GoodsOtherSellersAdapter.OnClickListener() {
                @Override
                public void addOfferToWishList(int wishListId, int offerId) {
                    // A wish-list id of 0 updates only the local goods manager, with no server
                    // call.
                    if (wishListId == 0) {
                        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);
                    } else if (wishListId == -1) {
                        mOfferIdToAddInWishList = offerId;
                        App.ACTIVITY_MEDIATOR.showAddEditWishListActivityForResult(GoodsOtherSellersFragment.this, new WishList(), REQUEST_CODE_CREATE_WISH_LIST);
                    } else {
                        GoodsOtherSellersFragment.this.addOfferToWishList(wishListId, offerId);
                    }
                }
            });
        }

        vRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // With data already loaded, the adapter only rebinds its rows, for example after returning
        // from the wish-list editor.
        if (mIsDataLoaded) {
            mAdapter.notifyDataSetChanged();
        } else {
            showLoading(R.string.loading);
            App.API_MANAGER.getSellersOffersByOfferId(mGoods.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CREATE_WISH_LIST && resultCode == Activity.RESULT_OK) {
            // The created list comes back as a serializable extra keyed by WishList's simple class
            // name, and its id becomes the target list.
            WishList wishList = (WishList) data.getSerializableExtra(WishList.class.getSimpleName());
            addOfferToWishList(wishList.getId(), mOfferIdToAddInWishList);
        }
    }

    private void addOfferToWishList(final int wishListId, final int offerId) {
        // The local manager is updated before the request, so the app reflects the addition
        // whatever the server answers.
        App.getInstance().getGoodsManager().addOfferToWishList(wishListId, offerId);

        App.API_MANAGER.addOfferToWishList(wishListId, offerId, new Callback<WishListsResult>() {
            @Override
            public void callback(WishListsResult baseResult) {
                // Success needs code 0 and at least one record; the first record is taken as the
                // updated wish list and saved.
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

    /* Event Bus */

    public void onEvent(GetSellersOffersByOfferIdEvent event) {
        // When the result or its records are null, mIsDataLoaded stays false, so the next onResume
        // requests again; the loading indicator is hidden either way.
        if (event.result.getResult() != null && event.result.getResult().getRecords() != null) {
            for (Goods goods : event.result.getResult().getRecords()) {
                mAdapter.addItem(goods);
            }
            mIsDataLoaded = true;
        }

        showLoading(false);
    }
}
