/*
 * Binds a GroupsGoodsAdapter.ViewHolder's title, flow layout and divider fields to the views found
 * under the given root, and clears them again on unbind. The constructor fills the fields. unbind
 * nulls them and the stored target, so calling unbind a second time throws IllegalStateException.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.FlowLayout;

public class GroupsGoodsAdapter$ViewHolder_ViewBinding<T extends GroupsGoodsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GroupsGoodsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view with this id is missing from source or has another
    // type, so the row layout must contain all three ids.
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vVarDetailsLayout = Utils.findRequiredViewAsType(source, R.id.fl_var_details, "field 'vVarDetailsLayout'", FlowLayout.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vTitle = null;
    target.vVarDetailsLayout = null;
    target.vDivider = null;

    this.target = null;
  }
}
