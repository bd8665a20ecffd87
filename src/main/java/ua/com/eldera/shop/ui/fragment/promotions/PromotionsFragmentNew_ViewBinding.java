/*
 * Sets PromotionsFragmentNew's list, frame container and bottom bar from the given view by id.
 * Each lookup throws if its view is missing, and castView throws if the view has another type.
 */
package ua.com.eldera.shop.ui.fragment.promotions;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class PromotionsFragmentNew_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.promotions.PromotionsFragmentNew> implements Unbinder {
  protected T target;

  public PromotionsFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.rv_promotions, "field 'vRecyclerView'");
    target.vRecyclerView = Utils.castView(view, R.id.rv_promotions, "field 'vRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_container_promotions, "field 'vFragmentContainer'");
    target.vFragmentContainer = Utils.castView(view, R.id.fragment_container_promotions, "field 'vFragmentContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.bottom_bar, "field 'vBottomBar'");
    target.vBottomBar = Utils.castView(view, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
  }

  /**
   * Nulls the same three fields the constructor set, so the fragment keeps no reference to the
   * views of a destroyed layout; the target itself stays set.
   */
  @Override
  public void unbind() {
    target.vRecyclerView = null;
    target.vFragmentContainer = null;
    target.vBottomBar = null;
  }
}
