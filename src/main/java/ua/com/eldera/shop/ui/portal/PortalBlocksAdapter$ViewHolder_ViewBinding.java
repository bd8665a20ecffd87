/*
 * Binds the block row holder's title, its nested groups list and its group-link text to views of
 * the row layout by id, and releases them on unbind.
 */
package ua.com.eldera.shop.ui.portal;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PortalBlocksAdapter$ViewHolder_ViewBinding<T extends PortalBlocksAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PortalBlocksAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type throws here, when the holder is built, rather
    // than later during binding.
    target.vBlockTitle = Utils.findRequiredViewAsType(source, R.id.tv_block_title, "field 'vBlockTitle'", TextView.class);
    target.vListGroups = Utils.findRequiredViewAsType(source, R.id.rv_groups, "field 'vListGroups'", RecyclerView.class);
    target.vTitleGroupHref = Utils.findRequiredViewAsType(source, R.id.tv_title_group_href, "field 'vTitleGroupHref'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so this check makes a repeated unbind fail
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBlockTitle = null;
    target.vListGroups = null;
    target.vTitleGroupHref = null;

    this.target = null;
  }
}
