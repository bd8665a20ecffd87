/*
 * Shows one promotion as a header row followed by a paged list of its offers. The arguments carry
 * the promotion, and the adapter is created once and kept when the view is rebuilt. onResume
 * either starts loading from offset 0 or repeats an interrupted page. Each request goes through
 * the API manager with the promotion id and an offset, and a GetPromotionContentEvent sets the
 * header once and appends the offers. isDataLoaded marks that at least one page of offers arrived
 * successfully.
 */
package ua.com.eldera.shop.ui.fragment.promotions;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;

import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Goods;
import ua.com.eldera.shop.model.dto.Promotion;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.AddOffersToWishListEvent;
import ua.com.eldera.shop.model.eventbus.GetPromotionContentEvent;
import ua.com.eldera.shop.ui.adapter.BaseRecyclerViewHeaderFooterAdapter;
import ua.com.eldera.shop.ui.adapter.PromotionAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class PromotionFragmentNew extends BaseFragmentNew{

    private PromotionAdapter mAdapter;

    @BindView(R.id.rv_promotion)
    RecyclerView recyclerView;
    @BindView(R.id.fragment_container_promotion)
    FrameLayout fragmentContainerPromotion;

    private Promotion mPromotion;
    private boolean isDataLoaded;

    public static PromotionFragmentNew newInstance(Promotion promotion) {
        PromotionFragmentNew fragment = new PromotionFragmentNew();
        Bundle args = new Bundle();
        // Stored under the class's simple name, the same key onCreate reads it back with.
        args.putSerializable(Promotion.class.getSimpleName() , promotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPromotion = (Promotion) getArguments().getSerializable(Promotion.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_promotion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Reusing the adapter when the view is rebuilt keeps the header and loaded offers, so
        // onResume can continue from them instead of starting over.
        if (mAdapter == null) {
            mAdapter = new PromotionAdapter(recyclerView , null);
        }
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isDataLoaded) {
            // A null item is the loading footer. If it is still present, its page never arrived,
            // so the footer is re-added and the page is requested again. The offset is the
            // adapter's item count less the header row and the footer.
            if (mAdapter.removeItem(null)) {
                mAdapter.addItem(null);
                getPromotionContent(mAdapter.getItemCount() - 2);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            showLoader(getString(R.string.loading));
            getPromotionContent(0);
        }

        // The listener is set again on each resume, binding it to the current RecyclerView; each
        // call requests the page at the offset the adapter passes in.
        mAdapter.setOnLoadMoreListener(recyclerView, new BaseRecyclerViewHeaderFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int offset) {
                getPromotionContent(offset);
            }
        });
    }

    private void getPromotionContent(int offset) {
        App.API_MANAGER.getPromotionContent(mPromotion.getId() , offset);
    }

    public void onEvent(GetPromotionContentEvent event) {
        // The loading footer is taken out before new offers are appended, so it does not stay in
        // the list between them.
        mAdapter.removeItem(null);

        // The header comes from the first info record and is set only before the first successful
        // page, so later pages leave it unchanged.
        if (event.getPromotionInfoResult.getCode() == 0 && event.getPromotionInfoResult.getResult() != null && event.getPromotionInfoResult.getResult().getRecords() != null && !event.getPromotionInfoResult.getResult().getRecords().isEmpty() && !isDataLoaded) {
            mAdapter.setHeader(event.getPromotionInfoResult.getResult().getRecords().get(0));
        }

        // A non-zero code or missing records shows a toast and leaves isDataLoaded as it was; the
        // loader is hidden in both cases.
        if(event.getPromotionOffersResult.getCode() == 0 && event.getPromotionOffersResult.getResult() != null && event.getPromotionOffersResult.getResult().getRecords() != null) {

            for (Goods goods :event.getPromotionOffersResult.getResult().getRecords()) {
                mAdapter.addItem(goods);
            }
            isDataLoaded = true;
        } else {
            Toast.makeText(getActivity(), R.string.request_failure, Toast.LENGTH_LONG).show();
        }

        showLoader(false);
    }

    /**
     * Only failures are reported; a zero code raises no message.
     */
    public void onEvent(AddOffersToWishListEvent event) {
        if(event.addOffersToWishlistResult.getCode() != 0) {
            Toast.makeText(getActivity(), R.string.wishlists_error_to_add, Toast.LENGTH_LONG).show();
        }
    }
}
