/*
 * Connects a CategoriesAdapter.ViewHolder to the views of its row: the constructor looks up each
 * row view by id in the source view and stores it in the holder's fields, and unbind clears those
 * fields and the held target so the views can be released.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CategoriesAdapter$ViewHolder_ViewBinding<T extends CategoriesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CategoriesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'vLayout'", LinearLayout.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'vText'", TextView.class);
    target.vBottomDivider = Utils.findRequiredView(source, R.id.v_bottom_divider, "field 'vBottomDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vText = null;
    target.vBottomDivider = null;

    this.target = null;
  }
}
