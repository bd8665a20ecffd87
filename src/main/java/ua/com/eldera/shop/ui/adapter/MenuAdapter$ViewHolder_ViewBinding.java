/*
 * Binds a MenuAdapter.ViewHolder's icon, title and badge fields to the views with the matching ids
 * under the given root, and fails at once if any is missing or has another type. unbind clears
 * those fields and the target, and it throws IllegalStateException if called again after the
 * bindings are cleared.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class MenuAdapter$ViewHolder_ViewBinding<T extends MenuAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MenuAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'vIcon'", ImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vBadge = Utils.findRequiredViewAsType(source, R.id.tv_badge, "field 'vBadge'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIcon = null;
    target.vTitle = null;
    target.vBadge = null;

    this.target = null;
  }
}
