/*
 * Binds a view holder's three view fields to views found by id in its item layout. Unbinding
 * clears them again so the holder drops its view references.
 */
package ua.com.eldera.shop.ui.portal;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PortalLinksAdapter$ViewHolder_ViewBinding<T extends PortalLinksAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PortalLinksAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source, so a layout lacking any of these views
    // fails as soon as the holder is built.
    target.vBackground = Utils.findRequiredView(source, R.id.v_background, "field 'vBackground'");
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already nulled and throws, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vTitle = null;
    target.vDivider = null;

    this.target = null;
  }
}
