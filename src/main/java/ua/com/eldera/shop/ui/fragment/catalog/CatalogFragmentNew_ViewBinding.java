/*
 * Connects CatalogFragmentNew's four view fields to views in its inflated layout and clears them
 * again on unbind. The constructor fills each field through findRequiredViewAsType, which throws
 * when an id is missing or a view has another type. Unbind nulls the fields and the target.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;
import ua.com.eldera.shop.ui.view.CounterView;

public class CatalogFragmentNew_ViewBinding<T extends CatalogFragmentNew> implements Unbinder {
  protected T target;

  @UiThread
  public CatalogFragmentNew_ViewBinding(T target, View source) {
    this.target = target;

    target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_offers, "field 'vListOffers'", RecyclerView.class);
    target.vFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container_catalog, "field 'vFragmentContainer'", FrameLayout.class);
    target.vCounter = Utils.findRequiredViewAsType(source, R.id.counter_view, "field 'vCounter'", CounterView.class);
    target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Because the first unbind clears target, any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vListOffers = null;
    target.vFragmentContainer = null;
    target.vCounter = null;
    target.vBottomBar = null;

    this.target = null;
  }
}
