/*
 * Binds the group row holder's views by id: the outer layout, a big icon and title pair, a small
 * icon, title and arrow set, the clickable title area, two dividers and the nested links list.
 * unbind clears each field and then the target, after which another unbind throws
 * IllegalStateException.
 */
package ua.com.eldera.shop.ui.portal;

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

public class PortalGroupsAdapter$ViewHolder_ViewBinding<T extends PortalGroupsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PortalGroupsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A typed lookup throws if its view is missing or not of the requested class, so the layout
    // and the field types must stay in step.
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'vLayout'", LinearLayout.class);
    target.vGroupIconBig = Utils.findRequiredViewAsType(source, R.id.iv_group_icon_big, "field 'vGroupIconBig'", ImageView.class);
    target.vGroupTitleBig = Utils.findRequiredViewAsType(source, R.id.tv_group_title_big, "field 'vGroupTitleBig'", TextView.class);
    target.vGroupIconSmall = Utils.findRequiredViewAsType(source, R.id.iv_group_icon_small, "field 'vGroupIconSmall'", ImageView.class);
    target.vGroupTitleSmall = Utils.findRequiredViewAsType(source, R.id.tv_group_title_small, "field 'vGroupTitleSmall'", TextView.class);
    target.vGroupArrowSmall = Utils.findRequiredViewAsType(source, R.id.iv_arrow_small, "field 'vGroupArrowSmall'", ImageView.class);
    // The title area is looked up under the id v_background as a plain View, matching the holder's
    // annotation; the three untyped fields accept any view class.
    target.vLayoutTitle = Utils.findRequiredView(source, R.id.v_background, "field 'vLayoutTitle'");
    target.vTitleDivider = Utils.findRequiredView(source, R.id.v_title_divider, "field 'vTitleDivider'");
    target.vListLinks = Utils.findRequiredViewAsType(source, R.id.rv_links, "field 'vListLinks'", RecyclerView.class);
    target.vGroupDivider = Utils.findRequiredView(source, R.id.v_group_divider, "field 'vGroupDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vGroupIconBig = null;
    target.vGroupTitleBig = null;
    target.vGroupIconSmall = null;
    target.vGroupTitleSmall = null;
    target.vGroupArrowSmall = null;
    target.vLayoutTitle = null;
    target.vTitleDivider = null;
    target.vListLinks = null;
    target.vGroupDivider = null;

    this.target = null;
  }
}
