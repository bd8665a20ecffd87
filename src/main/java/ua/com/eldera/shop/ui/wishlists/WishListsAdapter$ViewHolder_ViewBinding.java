/*
 * Connects a wish-list row holder to its views and releases them again. The constructor finds each
 * of six ids in the row view as a required view of the stated type and stores it in the matching
 * holder field. unbind sets those fields and the kept target back to null. Create it on the UI
 * thread before the holder is used.
 */
package ua.com.eldera.shop.ui.wishlists;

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

public class WishListsAdapter$ViewHolder_ViewBinding<T extends WishListsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WishListsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_wishlist, "field 'vLayout'", LinearLayout.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vTotalOffers = Utils.findRequiredViewAsType(source, R.id.tv_total_offers, "field 'vTotalOffers'", TextView.class);
    target.vIsDefault = Utils.findRequiredViewAsType(source, R.id.tv_is_default, "field 'vIsDefault'", TextView.class);
    target.vMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vMenu'", ImageView.class);
    target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_wishlists_offers, "field 'vListOffers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so a second call fails here instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vTitle = null;
    target.vTotalOffers = null;
    target.vIsDefault = null;
    target.vMenu = null;
    target.vListOffers = null;

    this.target = null;
  }
}
