/*
 * Lets the user pick a city by typing part of its name and choosing from a filtered list. Each
 * text change goes into a debounced subject, which calls getLocalities. That shows the progress
 * bar and asks App.API_MANAGER for matches, and onEvent later fills the adapter and shows or hides
 * the not-found state. Tapping a city puts it into the host activity's result and finishes that
 * activity. onViewCreated must run before any text change reaches onCityTextChanged, because it
 * creates the subject, and onResume sends a request with the current text.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.dto.Address;
import ua.com.eldera.shop.model.dto.result.BaseListResult;
import ua.com.eldera.shop.model.eventbus.GetLocalitiesEvent;
import ua.com.eldera.shop.ui.adapter.ChooseCityAdapter;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.utils.Utils;

public class ChooseCityFragmentNew extends BaseFragmentNew {

  @BindView(R.id.et_city) MaterialEditText vCity;
  @BindView(R.id.rv_cities) RecyclerView vRecyclerView;
  @BindView(R.id.progress_bar) ProgressBar vProgressBar;
  @BindView(R.id.tv_not_found) TextView vNotFound;

  /**
   * Created only once, so the same adapter and its items survive when the view is recreated.
   */
  private ChooseCityAdapter mAdapter;

  /**
   * Replaced with a new instance in each onViewCreated, and the previous pipeline is unsubscribed
   * first.
   */
  private PublishSubject<String> mPublishSubject;
  private Subscription mTextWatchSubscription;

  public static ChooseCityFragmentNew newInstance() {
    return new ChooseCityFragmentNew();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_choose_city, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Set up recycler view
    vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    vRecyclerView.setHasFixedSize(true);
    // Reused if it already exists, and then reattached to the new RecyclerView.
    if (mAdapter == null) {
      mAdapter = new ChooseCityAdapter();
    }
    vRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(new ChooseCityAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(Address.City city) {
        Intent intent = new Intent();
        // The extra key is the simple class name, "City", so the caller must read the result with
        // that same key.
        intent.putExtra(Address.City.class.getSimpleName(), city);
        getActivity().setResult(Activity.RESULT_OK, intent);

        // Close keyboard
        Utils.hideKeyboard(getActivity());

        getActivity().finish();
      }
    });

    // When the view is recreated, the old pipeline is stopped so a pending debounce cannot fire a
    // second request.
    if (mTextWatchSubscription != null && !mTextWatchSubscription.isUnsubscribed()) {
      mTextWatchSubscription.unsubscribe();
    }
    mPublishSubject = PublishSubject.create();
    // A request starts only after 700 ms without typing. Typing "Kyi" and then "Kyiv" within that
    // window sends one request, for "Kyiv". RxJava's debounce emits on a background scheduler, so
    // observeOn moves the call back to the main thread because getLocalities changes views.
    mTextWatchSubscription = mPublishSubject
        .debounce(700, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<String>() {
          @Override
          public void call(String name) {
            getLocalities(name);
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Getting localities for the first time.
    getLocalities(vCity.getText().toString());
  }

  private void getLocalities(String name) {
    // Resets the result state before the asynchronous request. onEvent hides the progress bar when
    // the reply arrives.
    vNotFound.setVisibility(View.INVISIBLE);
    vProgressBar.setVisibility(View.VISIBLE);
    App.API_MANAGER.getLocalities(name);
  }

  @OnTextChanged(R.id.et_city)
  public void onCityTextChanged(CharSequence text) {
    // Pushes every change, and the debounce decides which one actually triggers a request.
    mPublishSubject.onNext(text.toString());
  }

  /**
   * Handles the localities reply: it casts the result to BaseListResult and uses its records as
   * the city list.
   */
  public void onEvent(GetLocalitiesEvent event) {
    vProgressBar.setVisibility(View.INVISIBLE);

    // Receive list
    List<Address.City> cityList = ((BaseListResult) event.result.getResult())
        .getRecords();
    mAdapter.setItems(cityList);

    // An empty result marks the field with an error and shows the not-found label. A non-empty
    // result clears both.
    if (cityList.isEmpty()) {
      vCity.setError(getString(R.string.choose_city_check));
      vNotFound.setVisibility(View.VISIBLE);
    } else {
      vCity.setError(null);
      vNotFound.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the pipeline so a pending debounce cannot call getLocalities after the fragment is
    // destroyed.
    if (mTextWatchSubscription != null && !mTextWatchSubscription.isUnsubscribed()) {
      mTextWatchSubscription.unsubscribe();
    }
  }
}
