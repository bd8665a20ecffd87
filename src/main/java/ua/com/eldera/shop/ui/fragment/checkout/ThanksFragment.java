/*
 * Shows the orders placed at checkout and drives their online payment. The orders arrive as a
 * serialized list, and onViewCreated builds the list adapter, wires each row's pay button to the
 * payment screen and opens payment for the first eligible order. When a payment screen returns
 * RESULT_OK, the order is requested again by id, and the GetOrderInfoByIdEvent handler refreshes
 * its row and opens the next eligible order. mTryToOpenOnlinePaymentOrderIds keeps each order from
 * being opened automatically more than once.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.dto.v1.Order;
import ua.com.eldera.shop.model.dto.orders.OrderInfo;
import ua.com.eldera.shop.model.eventbus.GetOrderInfoByIdEvent;
import ua.com.eldera.shop.ui.adapter.ThanksAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class ThanksFragment extends BaseFragmentNew {

    public static final String ARGUMENT_ORDERS = "orders";
    /**
     * Used by both manual pay clicks and automatic opens, so both kinds of result arrive in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_ONLINE_PAYMENT = 38;

    @BindView(R.id.rv_thanks_orders)
    RecyclerView vRecyclerView;

    private ArrayList<OrderInfo> mOrders;
    private ThanksAdapter mAdapter;
    /**
     * Ids of orders already opened automatically; the list starts empty in onCreate and is read
     * and filled only by openFirstPossibleOnlinePayment.
     */
    private List<Integer> mTryToOpenOnlinePaymentOrderIds;

    public static ThanksFragment newInstance(ArrayList<OrderInfo> orders) {
        ThanksFragment fragment = new ThanksFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_ORDERS, orders);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrders = (ArrayList<OrderInfo>) getArguments().getSerializable(ARGUMENT_ORDERS);
        mTryToOpenOnlinePaymentOrderIds = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thanks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vRecyclerView.setFocusable(false);
        vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        vRecyclerView.setNestedScrollingEnabled(false);
        // An existing adapter is reused when the view is created again, so refreshed rows survive;
        // the listener is attached again each time because the click handler refers to this
        // fragment.
        if(mAdapter == null){
            mAdapter = new ThanksAdapter(mOrders);
        }
        mAdapter.setListener(new ThanksAdapter.OnClickListener() {
            @Override
            public void onPayClick(Order order) {
                App.ACTIVITY_MEDIATOR.showOnlinePaymentForResult(ThanksFragment.this, order, REQUEST_CODE_ONLINE_PAYMENT);
                GtmManager.getInstance().sendEventThanksPayButtonClick(order);
            }
        });
        vRecyclerView.setAdapter(mAdapter);
        // Runs on every view creation, but ids already tried are skipped, so a recreated view does
        // not reopen the same order.
        openFirstPossibleOnlinePayment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled payment leaves the list as it is and
        // does not move on to the next order.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ONLINE_PAYMENT:
                    showLoading(true);
                    // The payment screen returns the order id under the simple name of Integer; a
                    // missing extra yields 0.
                    int orderId = data.getIntExtra(Integer.class.getSimpleName(), 0);
                    App.API_MANAGER.getOrderInfoById(orderId);
                    break;
            }
        }
    }

    @OnClick(R.id.b_home)
    public void onHomeClick() {
        App.ACTIVITY_MEDIATOR.showHome(getActivity());
    }

    public void onEvent(GetOrderInfoByIdEvent event) {
        // Only code 0 with at least one non-null record counts as success, and the first record
        // then replaces its row. The loading indicator is hidden in every case.
        if (event.result.getCode() == 0 && event.result.getResult() != null &&
            event.result.getResult().getRecords() != null && event.result.getResult().getRecords().size() > 0 &&
            event.result.getResult().getRecords().get(0) != null){
            mAdapter.refreshItem(event.result.getResult().getRecords().get(0));
            openFirstPossibleOnlinePayment();
        }
        showLoading(false);
    }

    // Opens payment for an unpaid order not tried yet, preferring orders whose first item is from merchant 1
    private void openFirstPossibleOnlinePayment() {
        // An order qualifies here when it has not been tried, its status name is "unpaid" or
        // "order_change_must_surcharge" (ignoring case), and its first purchase's offer, or else
        // its first kit's first unit, has merchant id 1. With order A (merchant 2, unpaid) and
        // order B (merchant 1, unpaid), this pass opens B, and the call made after B's result
        // opens A in the second pass.
        for (Order order : mOrders) {
            if (!mTryToOpenOnlinePaymentOrderIds.contains(order.getId()) &&
                    (    (order.getPurchases().size() > 0 && order.getPurchases().get(0).getOffer().getMerchantId() == 1)
                      || (order.getKits().size() > 0 && order.getKits().get(0).getUnits().get(0).getPurchase().getOffer().getMerchantId() == 1))
                    && (("unpaid".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName()))
                    || "order_change_must_surcharge".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName()))) {
                // The id is recorded before opening, so later calls skip this order even if it is
                // still unpaid.
                mTryToOpenOnlinePaymentOrderIds.add(order.getId());
                App.ACTIVITY_MEDIATOR.showOnlinePaymentForResult(this, order, REQUEST_CODE_ONLINE_PAYMENT);
                return;
            }
        }

        // The second pass drops the merchant check. If no untried order has a matching status,
        // nothing opens and the chain of automatic openings ends.
        for (OrderInfo order : mOrders) {
            if (!mTryToOpenOnlinePaymentOrderIds.contains(order.getId()) &&
                    (("unpaid".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName()))
                            || "order_change_must_surcharge".equalsIgnoreCase(order.getOnlinePayment().getStatus().getName()))) {
                mTryToOpenOnlinePaymentOrderIds.add(order.getId());
                App.ACTIVITY_MEDIATOR.showOnlinePaymentForResult(this, order, REQUEST_CODE_ONLINE_PAYMENT);
                return;
            }
        }


    }

}
