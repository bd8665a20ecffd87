package ua.com.eldera.shop.ui.fragment.info;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds listView to R.id.list_container. A missing id makes bind fail instead of leaving the field
 * null.
 */
public class InfoFragment$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.info.InfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_container, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_container, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the view reference when the view is unbound.
    target.listView = null;
  }
}
