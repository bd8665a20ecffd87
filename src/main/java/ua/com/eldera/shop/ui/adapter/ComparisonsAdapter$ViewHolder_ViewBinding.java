/*
 * Connects a ComparisonsAdapter.ViewHolder to its row layout: the constructor looks up five views
 * by id in the inflated row and stores them in the holder's fields, and unbind later clears them.
 * A view that is missing from the layout or has another type makes the lookup throw, so the layout
 * ids and the holder fields must change together.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ComparisonsAdapter$ViewHolder_ViewBinding<T extends ComparisonsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ComparisonsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vTotalOffers = Utils.findRequiredViewAsType(source, R.id.tv_total_offers, "field 'vTotalOffers'", TextView.class);
    target.vComparisonsImages = Utils.findRequiredViewAsType(source, R.id.rv_comparisons_images, "field 'vComparisonsImages'", RecyclerView.class);
    target.vLayoutComparison = Utils.findRequiredViewAsType(source, R.id.ll_comparison, "field 'vLayoutComparison'", LinearLayout.class);
    target.vMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vTitle = null;
    target.vTotalOffers = null;
    target.vComparisonsImages = null;
    target.vLayoutComparison = null;
    target.vMenu = null;

    this.target = null;
  }
}
