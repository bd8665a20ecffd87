/*
 * Shows the empty-catalog message: a filter-specific subtitle with two buttons when results were
 * filtered, or a default subtitle with the buttons hidden otherwise. The flag comes through the
 * newInstance arguments, is read in onCreate and applied in onViewCreated. The button clicks only
 * post SimpleEvent codes on the default EventBus, and the receivers decide what happens.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.model.eventbus.SimpleEvent;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;
import ua.com.eldera.shop.ui.widget.MaterialButton;

public class CatalogNoGoodsFragment extends BaseFragmentNew {
  private static final String IS_FILTERED = "isFiltered";

  @BindView(R.id.subtitle) TextView subtitle;
  @BindView(R.id.b_clear_filter) MaterialButton b_clear_filter;
  @BindView(R.id.b_change_filter) MaterialButton b_change_filter;

  boolean isFiltered;

  public static CatalogNoGoodsFragment newInstance(boolean isFiltered) {
    CatalogNoGoodsFragment fragment = new CatalogNoGoodsFragment();
    Bundle args = new Bundle();
    args.putBoolean(IS_FILTERED, isFiltered);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isFiltered = getArguments().getBoolean(IS_FILTERED);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_no_goods, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (isFiltered) {
      subtitle.setText(R.string.catalog_zero_by_filter);
    } else {
      subtitle.setText(R.string.catalog_zero_default);
      // INVISIBLE rather than GONE keeps the buttons' space in the layout.
      b_clear_filter.setVisibility(View.INVISIBLE);
      b_change_filter.setVisibility(View.INVISIBLE);
    }
  }

  @OnClick(R.id.b_clear_filter)
  public void onClearFilterClick() {
    // The clear button posts code 0 and the change button code 1; subscribers tell them apart by
    // that code.
    EventBus.getDefault().post(new SimpleEvent(0));
  }

  @OnClick(R.id.b_change_filter)
  public void onChangeFilterClick() {
    EventBus.getDefault().post(new SimpleEvent(1));
  }
}
