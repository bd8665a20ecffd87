/*
 * Typed holder for a single clear button under a LinearLayout root. bind finds the button by id or
 * throws with that id's resource name, and getRoot returns the root the lookup ran under.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ua.com.eldera.shop.R;

/**
 * Holds the views of layout item_search_suggest_clear.
 */
public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bClear;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button bClear) {
    this.rootView = rootView;
    this.bClear = bClear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress, for the error when that view is absent.
    int id;
    missingId: {
      id = R.id.b_clear;
      Button bClear = ViewBindings.findChildViewById(rootView, id);
      if (bClear == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other type throws ClassCastException.
      return new ButtonBarBinding((LinearLayout) rootView, bClear);
    }
    // With one lookup, the only id this can name is b_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
