/*
 * Finds a navigation drawer row's icon, title and badge by resource id and stores them in a
 * NavigationDrawerAdapter.ViewHolder. The constructor fills all three, and unbind sets them back
 * to null.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class NavigationDrawerAdapter$ViewHolder_ViewBinding<T extends NavigationDrawerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * The layout must hold all three ids; a missing one fails with a message naming the quoted
   * field.
   */
  public NavigationDrawerAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'vIcon'");
    target.vIcon = Utils.castView(view, R.id.iv_icon, "field 'vIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_badge, "field 'vBadge'");
    target.vBadge = Utils.castView(view, R.id.tv_badge, "field 'vBadge'", TextView.class);
  }

  /**
   * The holder's three view fields read as null after this.
   */
  @Override public void unbind() {
    target.vIcon = null;
    target.vTitle = null;
    target.vBadge = null;
  }
}
