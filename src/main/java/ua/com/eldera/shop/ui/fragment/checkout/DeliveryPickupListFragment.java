/*
 * Shows the pickup points available for the current grouped order's delivery service as a
 * searchable list and returns the one the user taps. onCreate computes the full list from the
 * checkout data in the arguments. onViewCreated fills the adapter and subscribes a debounced
 * filter to a subject that onCityTextChanged feeds, so text changes must not arrive before it
 * runs. A tap writes the pickup id into the order's delivery and finishes the activity with that
 * delivery as the result.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.CheckoutDataNew;
import ua.com.eldera.shop.model.dto.result.checkout.Pickup;
import ua.com.eldera.shop.ui.adapter.DeliveryPickupListAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class DeliveryPickupListFragment extends BaseFragmentNew {

  @BindView(R.id.et_branch) MaterialEditText vBranch;
  @BindView(R.id.rv_branches) RecyclerView vRecyclerView;
  @BindView(R.id.tv_not_found) TextView vNotFound;
  private DeliveryPickupListAdapter mAdapter;
  private PublishSubject<String> mPublishSubject;
  private Subscription mTextWatchSubscription;
  private CheckoutDataNew mCheckoutData;
  private List<Pickup> mPickups;


  /**
   * The checkout data is stored under its class's simple name, the key onCreate reads back.
   */
  public static Fragment newInstance(CheckoutDataNew checkoutData) {
    Fragment fragment = new DeliveryPickupListFragment();
    Bundle bundle = new Bundle();
    bundle.putSerializable(CheckoutDataNew.class.getSimpleName(), checkoutData);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mCheckoutData = (CheckoutDataNew) getArguments().getSerializable(CheckoutDataNew.class.getSimpleName());
    // The pickups are chosen by the current grouped order id and its delivery's service id; every
    // filter pass starts from this full list.
    mPickups = mCheckoutData.getAvailablePickups(mCheckoutData.getCurrentGroupedOrderId(), mCheckoutData.getCurrentGroupedOrder().getDelivery().getServiceId());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_delivery_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    vRecyclerView.setHasFixedSize(true);
    // The adapter is kept across view recreation, so it is created only on the first pass.
    if (mAdapter == null) mAdapter = new DeliveryPickupListAdapter();
    vRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(new DeliveryPickupListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(Pickup pickup) {
        LOG.e("pickup "+pickup.getNumber()+" "+pickup.getAddress());
        mCheckoutData.getCurrentGroupedOrder().getDelivery().setSelfReceiptId(pickup.getId());
        Intent intent = new Intent();
        // The result extra is keyed by the Delivery class's simple name and carries the delivery
        // with the new self-receipt id.
        intent.putExtra(CheckoutDataNew.OrderItem.Delivery.class.getSimpleName(), mCheckoutData.getCurrentGroupedOrder().getDelivery());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    });
    mAdapter.setItems(mPickups);

    // onViewCreated can run again for the same fragment, so any earlier filter subscription is
    // dropped before a new subject replaces the old one.
    if (mTextWatchSubscription != null && !mTextWatchSubscription.isUnsubscribed()) mTextWatchSubscription.unsubscribe();
    mPublishSubject = PublishSubject.create();
    // Only the last text typed within 700 ms is filtered; debounce emits on a background
    // scheduler, so filtering runs off the main thread and observeOn brings the result back to it.
    mTextWatchSubscription = mPublishSubject.
        debounce(700, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io())
        .map(new Func1<String, List<Pickup>>() {
          @Override
          public List<Pickup> call(String s) {
            List<Pickup> pickups;
            // Empty text restores the full list; otherwise a pickup matches if its number contains
            // the text as typed or its address contains it ignoring case, so typing 12 keeps
            // number 123, while pickups with an empty address are dropped.
            if (s.length() == 0) {
              pickups = mPickups;
            } else {
              pickups = new ArrayList<>();
              for (Pickup pickup : mPickups) {
                if (!TextUtils.isEmpty(pickup.getAddress()) &&
                    (pickup.getNumber().contains(s) ||
                    pickup.getAddress().toLowerCase().contains(s.toLowerCase())))
                  pickups.add(pickup);
              }
            }
            return pickups;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Pickup>>() {
          @Override
          public void call(List<Pickup> list) {
            // An empty match shows the not-found text and an error on the search field; any match
            // clears both.
            if (list.isEmpty()) {
              vBranch.setError(getString(R.string.delivery_pickup_check));
              vNotFound.setVisibility(View.VISIBLE);
            } else {
              vBranch.setError(null);
              vNotFound.setVisibility(View.INVISIBLE);
            }
            mAdapter.setItems(list);
          }
        });

    // The search field is hidden when there are five or fewer pickups, counted from the full list
    // just set.
    if (mAdapter.getItemCount() <= 5) vBranch.setVisibility(View.GONE);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mTextWatchSubscription != null && !mTextWatchSubscription.isUnsubscribed()) mTextWatchSubscription.unsubscribe();
  }

  @OnTextChanged(R.id.et_branch)
  public void onCityTextChanged(CharSequence s) {
    mPublishSubject.onNext(s.toString());
  }

}
