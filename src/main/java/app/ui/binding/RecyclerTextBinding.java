/*
 * Binds a LinearLayout-rooted layout with a RecyclerView and a TextView, also exposing the root as
 * contentLayout. bind looks up both children and throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

public final class RecyclerTextBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final RecyclerView recyclerView;

  public final TextView textView;

  private RecyclerTextBinding(LinearLayout rootView, LinearLayout contentLayout,
      RecyclerView recyclerView, TextView textView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.textView = textView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static RecyclerTextBinding bind(View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast first, so a root of another type throws ClassCastException before any
      // lookup.
      LinearLayout contentLayout = (LinearLayout) rootView;
      // list_recycler_view, not recycler_view, is the id required here.
      id = R.id.list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Both lookups succeeded; contentLayout and the private root are the same object.
      return new RecyclerTextBinding((LinearLayout) rootView, contentLayout, recyclerView,
          textView);
    }
    // Resolves the id left from the failed lookup to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
