/*
 * Wraps a LinearLayout root and its one ArrowButtonView child, which bind finds by id. If that
 * child is absent, bind throws a NullPointerException naming its id instead of returning a
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.ArrowButtonView;

public final class ArrowButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ArrowButtonView arrowButton;

  private ArrowButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ArrowButtonView arrowButton) {
    this.root = rootView;
    this.arrowButton = arrowButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ArrowButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.arrowButton;
      ArrowButtonView arrowButton = ViewBindings.findChildViewById(rootView, id);
      if (arrowButton == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout; otherwise ClassCastException is raised
      // here, after the child was already found.
      return new ArrowButtonBinding((LinearLayout) rootView, arrowButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
