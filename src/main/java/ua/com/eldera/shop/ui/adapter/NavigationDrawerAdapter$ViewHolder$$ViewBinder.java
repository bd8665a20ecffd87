package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds the icon, title and badge views of item_navigation_drawer. Every id is required.
 */
public class NavigationDrawerAdapter$ViewHolder$$ViewBinder<T extends NavigationDrawerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'vIcon'");
    target.vIcon = finder.castView(view, R.id.iv_icon, "field 'vIcon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.tv_badge, "field 'vBadge'");
    target.vBadge = finder.castView(view, R.id.tv_badge, "field 'vBadge'");
  }

  /**
   * Drops the view references held by the holder.
   */
  @Override public void unbind(T target) {
    target.vIcon = null;
    target.vTitle = null;
    target.vBadge = null;
  }
}
