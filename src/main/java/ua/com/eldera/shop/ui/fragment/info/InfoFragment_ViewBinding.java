/*
 * Binds InfoFragment's listView to the ListView with id list_container in the given view, and
 * fails at once if that view is missing or has another type. unbind clears the field again, so the
 * fragment holds no view afterward.
 */
package ua.com.eldera.shop.ui.fragment.info;

import android.view.View;
import android.widget.ListView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class InfoFragment_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.info.InfoFragment> implements Unbinder {
  protected T target;

  public InfoFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.list_container, "field 'listView'");
    target.listView = Utils.castView(view, R.id.list_container, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    target.listView = null;
  }
}
