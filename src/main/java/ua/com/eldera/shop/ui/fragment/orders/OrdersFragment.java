/*
 * Pages through the logged-in user's orders in a list with a progress footer. onResume loads the
 * first page or re-requests a page that was still pending, and the adapter's load-more callback
 * asks for the next offset. Results arrive in onEvent, which drops the footer, appends the orders,
 * and swaps in an empty-state screen when the very first page is empty. A user who is not logged
 * in is sent to an auth chooser, and if that does not return OK the activity finishes.
 */
package ua.com.eldera.shop.ui.fragment.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.GetOrdersEvent;
import ua.com.eldera.shop.ui.adapter.BaseRecyclerViewFooterAdapter;
import ua.com.eldera.shop.ui.adapter.OrdersAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class OrdersFragment extends BaseFragmentNew {

    private static final int REQUEST_CODE = 10;

    @BindView(R.id.rv_orders)
    RecyclerView vRecyclerView;

    /**
     * Kept across view recreation, so orders already loaded survive.
     */
    private OrdersAdapter mAdapter;
    /**
     * Set after the first page arrives, and decides between a first load and a resume.
     */
    private boolean mIsDataLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mAdapter == null) {
            mAdapter = new OrdersAdapter(vRecyclerView, null);
        }
        vRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsDataLoaded) {
            showLoading(R.string.loading);
            getOrders(0);
        } else {
            // A null footer still present means a page was pending. For example, with 20 orders
            // plus the footer, the footer is removed, the offset becomes 20, the footer is added
            // back and offset 20 is requested again.
            if (mAdapter.removeItem(null)) {
                int offset = mAdapter.getItemCount();
                mAdapter.addItem(null); // Add ProgressBar as footer
                getOrders(offset);
            }
        }
        mAdapter.setOnLoadMoreListener(vRecyclerView, new BaseRecyclerViewFooterAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemsCount) {
                getOrders(itemsCount);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving the auth chooser without RESULT_OK closes the whole screen.
        if ((requestCode == REQUEST_CODE) && (resultCode != Activity.RESULT_OK)) {
            getActivity().finish();
        }
    }

    /**
     * Load orders from the server
     *
     * @param offset offset
     */
    private void getOrders(int offset) {
        if (App.DATA_MANAGER.isUserLogged()) {
            App.API_MANAGER.getOrders(offset);
        } else {
            App.ACTIVITY_MEDIATOR.showAuthChooser(this, REQUEST_CODE);
        }
    }

    public void onEvent(GetOrdersEvent event) {
        int count = mAdapter.getItemCount();
        // Both counts are zero only on an empty first page, so the no-orders screen replaces this
        // one.
        if (count == 0 && event.getOrders().size() == 0) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new OrdersNoOrdersFragment())
                    .commit();
        }
        // The footer is dropped before the orders are appended so it does not stay in the middle
        // of the list.
        mAdapter.removeItem(null); // Remove ProgressBar
        mAdapter.addItems(event.getOrders());
        mAdapter.notifyItemRangeChanged(count, mAdapter.getItemCount());
        showLoading(false);
        mIsDataLoaded = true;
    }

}
