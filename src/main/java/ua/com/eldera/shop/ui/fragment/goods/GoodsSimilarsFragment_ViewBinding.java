/*
 * Looks up the photo, title and similar-goods list views of a GoodsSimilarsFragment layout, stores
 * them in its fields, and nulls them on unbind. Every lookup is required and checked against the
 * expected class, so a missing or mistyped view makes Utils.findRequiredViewAsType fail with the
 * field name. onViewCreated dereferences these fields, so binding has to come first.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class GoodsSimilarsFragment_ViewBinding<T extends GoodsSimilarsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsSimilarsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_similar_goods, "field 'vListOffers'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // unbind throws when repeated, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPhoto = null;
    target.vTitle = null;
    // onPause checks vListOffers for null before clearing scroll listeners, so it depends on this
    // field being nulled here.
    target.vListOffers = null;

    this.target = null;
  }
}
