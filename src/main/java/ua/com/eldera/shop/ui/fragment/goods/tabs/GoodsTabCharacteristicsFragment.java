/*
 * Shows the characteristics of a goods offer in a vertical list, filled from two kinds of event
 * that both carry a characteristics-by-offer result. The adapter is created in onViewCreated, so
 * the event handlers depend on the view having been created first. The plain goods event fills the
 * list only while it is empty, so its first successful result stays; the groups event replaces the
 * list every time. Before display, entries whose value contains the TARGET text are removed.
 */
package ua.com.eldera.shop.ui.fragment.goods.tabs;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse.Characteristic;
import ua.com.eldera.shop.model.eventbus.GetGoodsContentEventNew;
import ua.com.eldera.shop.model.eventbus.GetGoodsGroupsContentEvent;
import ua.com.eldera.shop.ui.adapter.CharacteristicsAdapterNew;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

public class GoodsTabCharacteristicsFragment extends BaseFragmentNew {

  /**
   * Matched as a case-sensitive substring of each characteristic's value, not as the whole value.
   */
  private static final String TARGET = "target";

  @BindView(R.id.rv_characteristics)
  RecyclerView vRecyclerView;

  private CharacteristicsAdapterNew mAdapter;

  /**
   * Attaches an empty argument bundle. Nothing in this class reads arguments back.
   */
  public static GoodsTabCharacteristicsFragment newInstance() {
    GoodsTabCharacteristicsFragment fragment = new GoodsTabCharacteristicsFragment();

    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_goods_tab_characteristics, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new adapter is created on every view creation, so after the view is recreated the list
    // starts empty and the next plain goods event can fill it again.
    mAdapter = new CharacteristicsAdapterNew();
    vRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    vRecyclerView.setAdapter(mAdapter);
    // The list does not scroll on its own within an enclosing scrolling parent.
    vRecyclerView.setNestedScrollingEnabled(false);
  }

  /**
   * Acts only on result code 0 with a non-null result and non-null records. Any other code, or a
   * missing payload, leaves the list as it was.
   */
  public void onEvent(GetGoodsContentEventNew event) {
    if (event.getCharacteristicsByOfferResult.getCode() == 0) {
      if ((event.getCharacteristicsByOfferResult.getResult() != null) && (event.getCharacteristicsByOfferResult.getResult().getRecords() != null)) {
        // Once the list has items, later plain goods events are ignored.
        if (mAdapter.getItemCount() == 0) {
          showCharacteristics(event.getCharacteristicsByOfferResult.getResult().getRecords());
        }
      }
    }
  }

  /**
   * Unlike the handler above, this one does not check for an empty list, so each successful groups
   * event replaces whatever is shown.
   */
  public void onEvent(GetGoodsGroupsContentEvent event) {
    if (event.getCharacteristicsByOfferResult.getCode() == 0) {
      if ((event.getCharacteristicsByOfferResult.getResult() != null) && (event.getCharacteristicsByOfferResult.getResult().getRecords() != null)) {
        showCharacteristics(event.getCharacteristicsByOfferResult.getResult().getRecords());
      }
    }
  }

  /**
   * Copies the kept records into a new list and hands that list to the adapter. For example,
   * values "red" and "target_x" leave only "red". Empty records give an empty list.
   */
  private void showCharacteristics(List<Characteristic> characteristics) {
    List<Characteristic> characteristicsList = new ArrayList<>();
    for (Characteristic characteristic : characteristics) {
      if (!characteristic.getValue().contains(TARGET)) {
        characteristicsList.add(characteristic);
      }
    }
    mAdapter.setItems(characteristicsList);
  }
}
