/*
 * Binds one text view under a LinearLayout root, which is exposed both through getRoot and as
 * containerLayout. bind casts the root first, then looks up R.id.text_5 among its children and
 * throws with that id's name if it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ua.com.eldera.shop.R;

public final class LinearSingleTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final TextView textView;

  private LinearSingleTextBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull TextView textView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearSingleTextBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The child search skips rootView itself, so the root cannot be found by id and is cast
      // instead. A root of another type throws ClassCastException before the lookup runs.
      LinearLayout containerLayout = (LinearLayout) rootView;

      id = R.id.text_5;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new LinearSingleTextBinding((LinearLayout) rootView, containerLayout, textView);
    }
    // The only way to reach this line is a missing text_5, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
