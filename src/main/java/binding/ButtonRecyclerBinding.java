/*
 * Typed holder for a list with a show-more button under a LinearLayout root. bind finds the
 * RecyclerView first, then the button, and builds the binding only when both exist. Otherwise it
 * throws, naming the first missing id.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_section_sections.
 */
public final class ButtonRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialButton bShowMore;

  private ButtonRecyclerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView list, @NonNull MaterialButton bShowMore) {
    this.rootView = rootView;
    this.list = list;
    this.bShowMore = bShowMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRecyclerBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.list;
      // If the list is absent, the button is never looked up and the error names list.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.b_show_more;
      MaterialButton bShowMore = ViewBindings.findChildViewById(rootView, id);
      if (bShowMore == null) {
        break missingId;
      }

      // The cast requires the root to be the layout's LinearLayout; any other type throws
      // ClassCastException.
      return new ButtonRecyclerBinding((LinearLayout) rootView, list, bShowMore);
    }
    // Reached only by a break; getResourceName turns the failed id into package:type/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
