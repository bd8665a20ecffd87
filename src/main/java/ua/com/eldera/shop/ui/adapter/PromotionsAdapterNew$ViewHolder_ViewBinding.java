/*
 * Finds a promotion card's layout, image and text by resource id and stores them in a
 * PromotionsAdapterNew.ViewHolder. The constructor fills all three, and unbind sets them back to
 * null.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class PromotionsAdapterNew$ViewHolder_ViewBinding<T extends PromotionsAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  public PromotionsAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // A missing id, or image not being a LoadableImageView, fails with a message naming the quoted
    // field.
    view = Utils.findRequiredView(source, R.id.ll_promotion, "field 'layout'");
    target.layout = Utils.castView(view, R.id.ll_promotion, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.image, "field 'image'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.text, "field 'text'");
    target.text = Utils.castView(view, R.id.text, "field 'text'", TextView.class);
  }

  @Override public void unbind() {
    target.layout = null;
    target.image = null;
    target.text = null;
  }
}
